// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.User;
import sfs2x.client.requests.BaseRequest;

/**
 * Chat client over TCP. Every frame is SFSObject.writeFrame/readFrame (int length + one object,
 * see SFSObject for the value encoding). Events go to the listeners on the client's own reader
 * thread.
 *
 * Client to server: {"c": kind, ...}
 *   login          userName utf, password utf (may be null), zoneName utf
 *   logout
 *   extension      cmd utf, params object
 *   joinRoom       room utf, roomToLeave utf (the last joined room; absent if none or the same)
 *   leaveRoom      room utf (the last joined room; absent if none)
 *   publicMessage  message utf, params object, room utf (the last joined room; absent if none)
 *   privateMessage message utf, recipient int (SFS user id), params object
 *   initBuddyList
 *   addBuddy       buddyName utf
 *
 * Server to client: {"e": event type, then the event's arguments under their own names}.
 * Arguments other than the four below pass to the listener as they are (keep their types:
 * errorCode short, errorMessage utf, cmd utf, params object, message utf, data object).
 *   user, sender   user object {"id": int, "name": utf, "vars": object of user variables}
 *   room           room object {"name": utf, "vars": object of room variables,
 *                  "users": array of user objects (roomJoin only)}
 *   buddy          {"name": utf, "online": bool}
 *   buddyList      array of buddy objects
 * Events and their arguments:
 *   login {user}   loginError {errorCode, errorMessage}   logout {}
 *   roomJoin {room with users}   userEnterRoom {room, user}   userExitRoom {room, user}
 *   roomVariablesUpdate {room with the changed vars; a null value removes a variable}
 *   publicMessage {room, sender, message, data}   privateMessage {sender, message, data}
 *   extensionResponse {cmd, params}
 *   buddyListInit {buddyList}   buddyAdd {buddy}   buddyOnlineStateChange {buddy}
 *   buddyError {errorMessage}
 * The client itself makes "connection" {success: Boolean} and "connectionLost"
 * {reason: "manual" after disconnect(), else "unknown"}; the server just closes the socket.
 */
public class SmartFox {
    private static final int CONNECT_TIMEOUT = 5000;

    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private final BuddyManager buddyManager = new BuddyManager();
    private volatile boolean connected;
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private volatile boolean closing;
    private volatile User mySelf;
    private volatile SFSRoom lastJoinedRoom;

    public void addEventListener(String type, IEventListener listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeAllEventListeners() {
        listeners.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public BuddyManager getBuddyManager() {
        return buddyManager;
    }

    /** Returns at once; "connection" tells the result from the reader thread. */
    public void connect(final String host, final int port) {
        closing = false;
        Thread reader = new Thread(() -> run(host, port), "SmartFox reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void disconnect() {
        synchronized (this) {
            closing = true;
            connected = false;
        }
        close(socket);
    }

    /** Requests are dropped while not connected. */
    public void send(BaseRequest request) {
        SFSObject frame = request.getData();
        String kind = frame.getUtfString("c");
        SFSRoom room = lastJoinedRoom;
        if (room != null) {
            if (kind.equals("joinRoom") && !room.getName().equals(frame.getUtfString("room"))) {
                frame.putUtfString("roomToLeave", room.getName());
            } else if (kind.equals("leaveRoom") || kind.equals("publicMessage")) {
                frame.putUtfString("room", room.getName());
            }
        }
        if (kind.equals("leaveRoom")) {
            lastJoinedRoom = null;
        }
        DataOutputStream stream = out;
        if (!connected || stream == null) {
            return;
        }
        try {
            synchronized (stream) {
                frame.writeFrame(stream);
            }
        } catch (IOException e) {
            // The reader thread sees the closed socket and reports connectionLost.
            close(socket);
        }
    }

    private void run(String host, int port) {
        Socket s = new Socket();
        DataInputStream in;
        try {
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                if (closing) {
                    close(s);
                    return;
                }
                socket = s;
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                connected = true;
            }
        } catch (IOException e) {
            close(s);
            fire("connection", "success", false);
            return;
        }
        fire("connection", "success", true);
        try {
            while (true) {
                handleFrame(SFSObject.readFrame(in));
            }
        } catch (Exception e) {
            // Closed by either side, or an unreadable frame: the connection ends.
        }
        connected = false;
        close(s);
        mySelf = null;
        lastJoinedRoom = null;
        fire("connectionLost", "reason", closing ? "manual" : "unknown");
    }

    private void handleFrame(SFSObject frame) {
        String type = frame.getUtfString("e");
        Map<String, Object> args = new HashMap<>();
        for (String key : frame.getKeys()) {
            args.put(key, frame.get(key));
        }
        args.remove("e");
        if (type.equals("login")) {
            mySelf = toUser(frame.getSFSObject("user"), true);
        } else if (type.equals("logout")) {
            mySelf = null;
            lastJoinedRoom = null;
        }
        if (frame.containsKey("user")) {
            args.put("user", toUser(frame.getSFSObject("user"), false));
        }
        if (frame.containsKey("sender")) {
            args.put("sender", toUser(frame.getSFSObject("sender"), false));
        }
        if (frame.containsKey("room")) {
            args.put("room", toRoom(frame.getSFSObject("room"), type.equals("roomJoin")));
        }
        if (frame.containsKey("buddy")) {
            Buddy buddy = toBuddy(frame.getSFSObject("buddy"));
            buddyManager.put(buddy);
            args.put("buddy", buddy);
        }
        if (frame.containsKey("buddyList")) {
            ISFSArray array = frame.getSFSArray("buddyList");
            List<Buddy> buddies = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                buddies.add(toBuddy(array.getSFSObject(i)));
            }
            buddyManager.setBuddies(buddies);
            args.put("buddyList", buddies);
        }
        SFSRoom room = (SFSRoom) args.get("room");
        User user = (User) args.get("user");
        if (room != null && user != null) {
            if (type.equals("userEnterRoom")) {
                room.addUser(user);
            } else if (type.equals("userExitRoom")) {
                room.removeUser(user.getId());
                if (user.isItMe() && room == lastJoinedRoom) {
                    lastJoinedRoom = null;
                }
            }
        }
        if (type.equals("extensionResponse") && args.get("params") == null) {
            args.put("params", new SFSObject());
        }
        if (type.endsWith("Message") && args.get("data") == null) {
            args.put("data", new SFSObject());
        }
        fire(type, args);
    }

    private User toUser(ISFSObject object, boolean itMe) {
        User me = mySelf;
        int id = object.getInt("id");
        return new User(id, object.getUtfString("name"), itMe || (me != null && me.getId() == id),
                object.getSFSObject("vars"));
    }

    /** The joined room's own object is kept and updated, so its user list stays current. */
    private SFSRoom toRoom(ISFSObject object, boolean joined) {
        String name = object.getUtfString("name");
        SFSRoom room = lastJoinedRoom;
        if (joined || room == null || !room.getName().equals(name)) {
            room = new SFSRoom(name);
        }
        room.setVariables(object.getSFSObject("vars"));
        ISFSArray users = object.getSFSArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            room.addUser(toUser(users.getSFSObject(i), false));
        }
        if (joined) {
            lastJoinedRoom = room;
        }
        return room;
    }

    private static Buddy toBuddy(ISFSObject object) {
        return new Buddy(object.getUtfString("name"), Boolean.TRUE.equals(object.getBool("online")));
    }

    private void fire(String type, String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        fire(type, args);
    }

    private void fire(String type, Map<String, Object> args) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        BaseEvent event = new BaseEvent(type, args);
        for (IEventListener listener : list) {
            try {
                listener.dispatch(event);
            } catch (Exception e) {
                // A failing listener must not end the connection.
                e.printStackTrace();
            }
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The buddy list as the server last sent it. It is updated before the buddy event is
     * dispatched.
     */
    public static class BuddyManager {
        private final List<Buddy> buddies = new ArrayList<>();

        /** A copy, so it can be read while the reader thread updates the list. */
        public synchronized List<Buddy> getBuddyList() {
            return new ArrayList<>(buddies);
        }

        /** Changes only this client's list; nothing is sent. */
        public synchronized Buddy removeBuddyByName(String name) {
            for (int i = 0; i < buddies.size(); i++) {
                if (buddies.get(i).getName().equals(name)) {
                    return buddies.remove(i);
                }
            }
            return null;
        }

        synchronized void setBuddies(List<Buddy> list) {
            buddies.clear();
            buddies.addAll(list);
        }

        /** Adds the buddy, or replaces the one with the same name. */
        synchronized void put(Buddy buddy) {
            for (int i = 0; i < buddies.size(); i++) {
                if (buddies.get(i).getName().equals(buddy.getName())) {
                    buddies.set(i, buddy);
                    return;
                }
            }
            buddies.add(buddy);
        }
    }
}
