// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A user as the server described it. Built by SmartFox from the events it receives.
 */
public class User {
    private final int id;
    private final String name;
    private final boolean itMe;
    private final Map<String, Variable> variables = new HashMap<>();

    public User(int id, String name, boolean itMe, ISFSObject variables) {
        this.id = id;
        this.name = name;
        this.itMe = itMe;
        Variable.merge(this.variables, variables);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isItMe() {
        return itMe;
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    /** Null when the user has no variable with this name. */
    public Variable getVariable(String name) {
        return variables.get(name);
    }

    /**
     * A user or room variable: one typed value under a name.
     */
    public static class Variable {
        private final Object value;

        Variable(Object value) {
            this.value = value;
        }

        public int getIntValue() {
            return (Integer) value;
        }

        public ISFSObject getSFSObjectValue() {
            return (ISFSObject) value;
        }

        /** Copies each value of changes into target; a null value removes the variable. */
        static void merge(Map<String, Variable> target, ISFSObject changes) {
            if (changes == null) {
                return;
            }
            for (String key : changes.getKeys()) {
                if (changes.get(key) == null) {
                    target.remove(key);
                } else {
                    target.put(key, new Variable(changes.get(key)));
                }
            }
        }
    }
}
