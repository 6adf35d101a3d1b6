// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The client's view of a room: its users and variables, kept up to date by SmartFox from
 * roomJoin, userEnterRoom, userExitRoom and roomVariablesUpdate.
 */
public class SFSRoom {
    private final String name;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User.Variable> variables = new HashMap<>();

    public SFSRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A copy, so it can be read while the reader thread updates the room. */
    public synchronized List<User> getUserList() {
        return new ArrayList<>(users);
    }

    public synchronized User.Variable getVariable(String name) {
        return variables.get(name);
    }

    public synchronized void addUser(User user) {
        removeUser(user.getId());
        users.add(user);
    }

    public synchronized void removeUser(int userId) {
        for (Iterator<User> it = users.iterator(); it.hasNext(); ) {
            if (it.next().getId() == userId) {
                it.remove();
            }
        }
    }

    /** Sets each given variable; a null value removes it. */
    public synchronized void setVariables(ISFSObject changes) {
        User.Variable.merge(variables, changes);
    }
}
