// Stand-in for the SmartFox 2X chat server that handleSFS/SFS talks to (zone BasicExamples): login checked
// against Store's users and tokens, buddy lists from Store's friends, the rooms HelloLingo (partner chat)
// and PublicRoom, teacher rooms, and every extension command the app sends or handles, relayed between the
// connected users. The frames are those described in sfs2x.client.SmartFox. State is kept in memory.
package standin;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChatServer {
    private static final String ZONE = "BasicExamples";
    private static final String PARTNER_ROOM = "HelloLingo";
    private static final String PUBLIC_ROOM = "PublicRoom";
    /** The waiting circle shown while a partner is searched for, and how often it is resent (ms). */
    private static final int CIRCLE_DURATION = 30000;
    private static final int CIRCLE_UPDATE = 10000;
    /** Public messages per SysMessagesPublic page. */
    private static final int PAGE = 20;
    /** A ban vote stays open as long as the app shows its banner (s). */
    private static final int VOTE_SECONDS = 60;
    private static final int REPORT_INTERVAL = 300;
    private static final int BAN_SECONDS = 3600;
    private static final int VOTES_NEEDED = 3;
    /** A partner is a good member from this average review rate. */
    private static final float GOOD_MEMBER_RATE = 4;
    private static final byte[] CLOSE = new byte[0];

    /** One connection; userId is 0 until login. */
    private static class Session {
        final Socket socket;
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        int userId;
        int sfsId;
        Store.User user;
        /** friend_id (the partner's app id while chatting, else 0) and user_joinroom {user_name, avatar}. */
        final SFSObject vars = new SFSObject();
        /** A user is in one room at a time. */
        String room;
        /** The RequestPartner params while waiting for a partner. */
        SFSObject request;
        long waitingSince;
        Session partner;
        long pairedAt;

        Session(Socket socket) {
            this.socket = socket;
        }
    }

    /** A ban vote on a user, kept as the ban once enough votes came. */
    private static class Vote {
        SFSObject data;
        long opened;
        long bannedUntil;
        final Set<Integer> voters = new HashSet<>();
    }

    private final Store store;
    private int lastSfsId;
    private int lastCallId;
    private long lastMessageId;
    /** Logged-in sessions by app user id. */
    private final Map<Integer, Session> users = new HashMap<>();
    /** Room members; read without the lock for Store's online counts. */
    private final Map<String, List<Session>> rooms = new HashMap<>();
    /** Student app id to the teacher whose room the student joined. */
    private final Map<Integer, Integer> teacherOf = new ConcurrentHashMap<>();
    /** Buddies added with AddBuddyRequest, besides Store's friends. */
    private final Map<Integer, Set<Integer>> addedBuddies = new HashMap<>();
    private final List<SFSObject> buddyMessages = new ArrayList<>();
    /** Buddy messages that arrived while their receiver was away, sent as LastMessages. */
    private final Map<Integer, List<SFSObject>> awayMessages = new HashMap<>();
    private final List<SFSObject> publicMessages = new ArrayList<>();
    /** Open ban votes by the reported user's id. */
    private final Map<Integer, Vote> votes = new HashMap<>();
    /** Reporter id to the time of the last report (ms). */
    private final Map<Integer, Long> lastReport = new HashMap<>();
    /** Bans from the public room by user id. */
    private final Map<Integer, Vote> publicBans = new HashMap<>();
    private int sentChatting = -1;
    private int sentWaiting = -1;

    private ChatServer(Store store) {
        this.store = store;
        rooms.put(PARTNER_ROOM, new CopyOnWriteArrayList<Session>());
        rooms.put(PUBLIC_ROOM, new CopyOnWriteArrayList<Session>());
    }

    /**
     * Starts the server on host:port (0 = a free port) with daemon threads and makes Store's
     * online counts come from its rooms. Returns the bound port.
     */
    public static int start(Store store, String host, int port) throws IOException {
        final ChatServer chat = new ChatServer(store);
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        store.setOnlineCounts(() -> {
            Map<String, Integer> counts = new HashMap<>();
            counts.put("partner_room", chat.rooms.get(PARTNER_ROOM).size());
            counts.put("public_room", chat.rooms.get(PUBLIC_ROOM).size());
            counts.put("teacher_room", chat.teacherOf.size());
            return counts;
        });
        daemon("ChatServer accept", () -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    socket.setTcpNoDelay(true);
                    final Session s = new Session(socket);
                    daemon("ChatServer reader", () -> chat.read(s));
                    daemon("ChatServer writer", () -> write(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ChatServer circle");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(chat::sendCircles, CIRCLE_UPDATE, CIRCLE_UPDATE, TimeUnit.MILLISECONDS);
        return server.getLocalPort();
    }

    private static void daemon(String name, Runnable runnable) {
        Thread t = new Thread(runnable, name);
        t.setDaemon(true);
        t.start();
    }

    private void read(Session s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.socket.getInputStream()));
            while (true) {
                SFSObject frame = SFSObject.readFrame(in);
                synchronized (this) {
                    try {
                        handle(s, frame);
                    } catch (RuntimeException e) {
                        // A request the server can't read is dropped; the connection stays.
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Closed by either side, or an unreadable frame: the connection ends.
        }
        synchronized (this) {
            logout(s);
        }
        s.out.add(CLOSE);
    }

    /** Writes the queued frames (int length + SFSObject binary, as SFSObject.writeFrame). */
    private static void write(Session s) {
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.socket.getOutputStream()));
            for (byte[] bytes = s.out.take(); bytes != CLOSE; bytes = s.out.take()) {
                out.writeInt(bytes.length);
                out.write(bytes);
                if (s.out.isEmpty()) {
                    out.flush();
                }
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // The reader sees the closed socket and cleans up.
        }
        try {
            s.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(Session s, SFSObject frame) {
        String kind = frame.getUtfString("c");
        if (kind.equals("login")) {
            login(s, frame.getUtfString("userName"), frame.getUtfString("password"), frame.getUtfString("zoneName"));
            return;
        }
        if (s.userId == 0) {
            return;
        }
        SFSObject params = copy((SFSObject) frame.getSFSObject("params"));
        switch (kind) {
            case "logout":
                logout(s);
                send(s, event("logout"));
                break;
            case "joinRoom":
                // roomToLeave is the room the user is in, which join leaves anyway.
                join(s, frame.getUtfString("room"));
                break;
            case "leaveRoom":
                leave(s);
                break;
            case "publicMessage":
                publicMessage(s, frame.getUtfString("message"), params);
                break;
            case "privateMessage":
                privateMessage(s, frame.getUtfString("message"), frame.getInt("recipient"), params);
                break;
            case "initBuddyList":
                initBuddyList(s);
                break;
            case "addBuddy":
                addBuddy(s, frame.getUtfString("buddyName"));
                break;
            case "extension":
                extension(s, frame.getUtfString("cmd"), params);
                break;
        }
    }

    // ---- connection, login, buddies ----

    private void login(Session s, String name, String password, String zone) {
        int id;
        try {
            id = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            id = -1;
        }
        short code = 0;
        if (!ZONE.equals(zone)) {
            code = 28;
        } else if (!store.checkToken(id, password)) {
            code = 3;
        } else if (store.isBanned(id)) {
            code = 4;
        }
        if (code != 0) {
            SFSObject error = event("loginError");
            error.putShort("errorCode", code);
            error.putUtfString("errorMessage", code == 3 ? "Wrong user name or password"
                    : code == 4 ? "User banned" : "Zone not found");
            send(s, error);
            // The server drops a connection whose login failed.
            s.out.add(CLOSE);
            return;
        }
        logout(s);
        Session old = users.get(id);
        if (old != null) {
            // The same user logging in again replaces the older connection.
            logout(old);
            old.out.add(CLOSE);
        }
        s.userId = id;
        s.sfsId = ++lastSfsId;
        s.user = store.findUser(id);
        SFSObject joinRoom = new SFSObject();
        joinRoom.putUtfString("user_name", s.user.userName);
        joinRoom.putUtfString("avatar", s.user.avatar == null ? "" : s.user.avatar);
        s.vars.putInt("friend_id", 0);
        s.vars.putSFSObject("user_joinroom", joinRoom);
        users.put(id, s);
        SFSObject login = event("login");
        login.putSFSObject("user", userObject(s));
        send(s, login);
        notifyBuddies(s, true);
    }

    /** Ends the session's login: it leaves its room and teacher room, and its buddies see it offline. */
    private void logout(Session s) {
        if (s.userId == 0) {
            return;
        }
        leave(s);
        leaveTeacherRoom(s);
        closeTeacherRoom(s);
        users.remove(s.userId);
        notifyBuddies(s, false);
        s.userId = 0;
    }

    private Set<Integer> buddiesOf(int id) {
        Set<Integer> ids = new LinkedHashSet<>(store.friendsOf(id));
        Set<Integer> added = addedBuddies.get(id);
        if (added != null) {
            ids.addAll(added);
        }
        return ids;
    }

    private void notifyBuddies(Session s, boolean online) {
        for (Session other : users.values()) {
            if (other != s && buddiesOf(other.userId).contains(s.userId)) {
                SFSObject change = event("buddyOnlineStateChange");
                change.putSFSObject("buddy", buddy(s.userId));
                send(other, change);
            }
        }
    }

    private SFSObject buddy(int id) {
        SFSObject buddy = new SFSObject();
        buddy.putUtfString("name", String.valueOf(id));
        buddy.putBool("online", users.containsKey(id));
        return buddy;
    }

    /** The buddy list, then the buddy messages that arrived while the user was away. */
    private void initBuddyList(Session s) {
        SFSArray list = new SFSArray();
        for (int id : buddiesOf(s.userId)) {
            list.addSFSObject(buddy(id));
        }
        SFSObject init = event("buddyListInit");
        init.putSFSArray("buddyList", list);
        send(s, init);
        SFSArray away = new SFSArray();
        List<SFSObject> messages = awayMessages.remove(s.userId);
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (notDeleted(s.userId, messages.get(i))) {
                away.addSFSObject(messages.get(i));
            }
        }
        SFSObject last = new SFSObject();
        last.putSFSArray("KEY_CONTENT", away);
        reply(s, "LastMessages", last);
    }

    private void addBuddy(Session s, String name) {
        int id;
        try {
            id = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id == s.userId || store.findUser(id) == null) {
            SFSObject error = event("buddyError");
            error.putUtfString("errorMessage", "Unknown user " + name);
            send(s, error);
            return;
        }
        addedBuddies.computeIfAbsent(s.userId, k -> new HashSet<Integer>()).add(id);
        SFSObject add = event("buddyAdd");
        add.putSFSObject("buddy", buddy(id));
        send(s, add);
    }

    // ---- rooms ----

    private void join(Session s, String name) {
        List<Session> members = rooms.get(name);
        if (members == null) {
            return;
        }
        if (!name.equals(s.room)) {
            leave(s);
            for (Session other : members) {
                SFSObject enter = event("userEnterRoom");
                enter.putSFSObject("room", roomObject(name, false));
                enter.putSFSObject("user", userObject(s));
                send(other, enter);
            }
            s.room = name;
            members.add(s);
        }
        SFSObject join = event("roomJoin");
        join.putSFSObject("room", roomObject(name, true));
        send(s, join);
        if (name.equals(PUBLIC_ROOM) && banLeft(s.userId) > 0) {
            bannedFromPublicRoom(s);
        }
        updateRoomVariables();
    }

    /** The others in the room see the user leave; a partner chat or search ends with it. */
    private void leave(Session s) {
        if (s.room == null) {
            return;
        }
        endPartnerChat(s, false);
        s.request = null;
        List<Session> members = rooms.get(s.room);
        members.remove(s);
        for (Session other : members) {
            send(other, exitRoom(s));
        }
        s.room = null;
        updateRoomVariables();
    }

    private SFSObject exitRoom(Session s) {
        SFSObject exit = event("userExitRoom");
        exit.putSFSObject("room", roomObject(s.room, false));
        exit.putSFSObject("user", userObject(s));
        return exit;
    }

    private SFSObject userObject(Session s) {
        SFSObject user = new SFSObject();
        user.putInt("id", s.sfsId);
        user.putUtfString("name", String.valueOf(s.userId));
        user.putSFSObject("vars", s.vars);
        return user;
    }

    private SFSObject roomObject(String name, boolean withUsers) {
        SFSObject room = new SFSObject();
        room.putUtfString("name", name);
        SFSObject vars = new SFSObject();
        if (name.equals(PARTNER_ROOM)) {
            vars.putInt("VAR_CHATTING", chatting());
            vars.putInt("VAR_WAITING", waiting());
        }
        room.putSFSObject("vars", vars);
        if (withUsers) {
            SFSArray list = new SFSArray();
            for (Session member : rooms.get(name)) {
                list.addSFSObject(userObject(member));
            }
            room.putSFSArray("users", list);
        }
        return room;
    }

    private int chatting() {
        int count = 0;
        for (Session member : rooms.get(PARTNER_ROOM)) {
            count += member.partner != null ? 1 : 0;
        }
        return count;
    }

    private int waiting() {
        int count = 0;
        for (Session member : rooms.get(PARTNER_ROOM)) {
            count += member.request != null ? 1 : 0;
        }
        return count;
    }

    /** Sends HelloLingo's VAR_CHATTING and VAR_WAITING to its users when they changed. */
    private void updateRoomVariables() {
        if (chatting() == sentChatting && waiting() == sentWaiting) {
            return;
        }
        sentChatting = chatting();
        sentWaiting = waiting();
        for (Session member : rooms.get(PARTNER_ROOM)) {
            SFSObject update = event("roomVariablesUpdate");
            update.putSFSObject("room", roomObject(PARTNER_ROOM, false));
            send(member, update);
        }
    }

    private void publicMessage(Session s, String text, SFSObject params) {
        if (!PUBLIC_ROOM.equals(s.room)) {
            return;
        }
        if (banLeft(s.userId) > 0) {
            bannedFromPublicRoom(s);
            return;
        }
        SFSObject message = fromSender(s, params);
        message.putUtfString("content", text);
        stamp(message);
        publicMessages.add(message);
        for (Session member : rooms.get(PUBLIC_ROOM)) {
            SFSObject event = event("publicMessage");
            event.putSFSObject("room", roomObject(PUBLIC_ROOM, false));
            event.putSFSObject("sender", userObject(s));
            event.putUtfString("message", text);
            event.putSFSObject("data", message);
            send(member, event);
        }
    }

    private void privateMessage(Session s, String text, int recipient, SFSObject params) {
        SFSObject event = event("privateMessage");
        event.putSFSObject("sender", userObject(s));
        event.putUtfString("message", text);
        event.putSFSObject("data", params);
        Session to = bySfsId(recipient);
        if (to != null && to != s) {
            send(to, event);
        }
        send(s, event);
    }

    // ---- extension commands ----

    private void extension(Session s, String cmd, SFSObject params) {
        switch (cmd) {
            case "Ping":
                reply(s, "Ping", new SFSObject());
                break;
            case "RequestPartner":
                requestPartner(s, params);
                break;
            case "UpdateStatus": {
                Session to = bySfsId(intOf(params, "id_chat"));
                if (to != null) {
                    SFSObject status = new SFSObject();
                    status.putInt("status", intOf(params, "status"));
                    reply(to, "UpdateStatus", status);
                }
                break;
            }
            case "PartnerChat":
                partnerChat(s, params);
                break;
            case "BuddyMessage":
                buddyMessage(s, params);
                break;
            case "SysMessages2":
                Long timestamp = params.getLong("timestamp");
                sysMessages(s, timestamp == null ? 0 : timestamp, intOf(params, "friend_id"));
                break;
            case "SysMessagesPublic":
                sysMessagesPublic(s, intOf(params, "idServer"));
                break;
            case "NOTIFICATION": {
                // Goes to USER_ID, which then names the sender.
                Session to = users.get(intOf(params, "USER_ID"));
                if (to != null) {
                    params.putInt("USER_ID", s.userId);
                    reply(to, "NOTIFICATION", params);
                }
                break;
            }
            case "CALL_VIDEO":
                callVideo(s, intOf(params, "TYPE_VIDEO"), intOf(params, "USER_ID"), intOf(params, "ID_CALL"));
                break;
            case "RequestBanUser":
                requestBan(s, params);
                break;
            case "GetTeacherOnline": {
                List<Integer> online = new ArrayList<>();
                for (Store.User teacher : store.teachers()) {
                    if (users.containsKey(teacher.userId)) {
                        online.add(teacher.userId);
                    }
                }
                SFSObject answer = new SFSObject();
                answer.putIntArray("teachers", online);
                reply(s, "GetTeacherOnline", answer);
                break;
            }
            case "JoinTeacherRoom":
                joinTeacherRoom(s, intOf(params, "teacher_id"));
                break;
            case "LeaveTeacherRoom":
                if (intOf(params, "teacher_id") == s.userId) {
                    closeTeacherRoom(s);
                } else {
                    leaveTeacherRoom(s);
                }
                reply(s, "LeaveTeacherRoom", new SFSObject());
                break;
        }
    }

    // ---- partner chat ----

    /** Matches the user with a waiting user in HelloLingo when each fits the other's filters. */
    private void requestPartner(Session s, SFSObject params) {
        if (!PARTNER_ROOM.equals(s.room)) {
            return;
        }
        endPartnerChat(s, true);
        s.request = params;
        s.waitingSince = System.currentTimeMillis();
        Session match = null;
        for (Session other : rooms.get(PARTNER_ROOM)) {
            if (other != s && other.request != null && fits(s, other) && fits(other, s)
                    && store.relationStatus(s.userId, other.userId) != 4) {
                match = other;
                break;
            }
        }
        if (match == null) {
            circleStatus(s);
        } else {
            SFSObject mine = s.request;
            SFSObject theirs = match.request;
            s.request = null;
            match.request = null;
            s.partner = match;
            match.partner = s;
            s.pairedAt = match.pairedAt = System.currentTimeMillis();
            s.vars.putInt("friend_id", match.userId);
            match.vars.putInt("friend_id", s.userId);
            reply(s, "ChatPartner", partnerInfo(s, match, theirs));
            reply(match, "ChatPartner", partnerInfo(match, s, mine));
        }
        updateRoomVariables();
    }

    /** Whether "other" is what "s" asked for: gender (1 male, 2 female), age band 1-5, good member. */
    private boolean fits(Session s, Session other) {
        int gender = intOf(s.request, "GENDER_REQUEST");
        String otherGender = other.request.getUtfString("GENDER");
        if (gender == 1 && !"male".equals(otherGender) || gender == 2 && !"female".equals(otherGender)) {
            return false;
        }
        int band = intOf(s.request, "AGE_REQUEST");
        int age = intOf(other.request, "BIRTHDAY");
        int otherBand = age < 18 ? 1 : age < 25 ? 2 : age < 35 ? 3 : age < 45 ? 4 : 5;
        if (band >= 1 && band <= 5 && band != otherBand) {
            return false;
        }
        return intOf(s.request, "MEMBER_REQUEST") == 0 || store.averageRate(other.userId) >= GOOD_MEMBER_RATE;
    }

    /** ChatPartner for "s": the partner as it described itself; s spends a room key. */
    private SFSObject partnerInfo(Session s, Session partner, SFSObject partnerRequest) {
        int keys = store.useKey(s.userId);
        SFSObject info = new SFSObject();
        info.putUtfString("NAME", partnerRequest.getUtfString("NAME"));
        info.putUtfString("GENDER", partnerRequest.getUtfString("GENDER"));
        info.putUtfString("user_name_sfs", String.valueOf(partner.userId));
        info.putInt("id_chat", partner.sfsId);
        info.putInt("key_room", Math.max(keys, 0));
        info.putInt("time_update_key", store.findUser(s.userId).timeUpdateKey);
        return info;
    }

    /** Ends the user's partner chat and counts its time for both; tellPartner when the user stays in the room. */
    private void endPartnerChat(Session s, boolean tellPartner) {
        Session partner = s.partner;
        if (partner == null) {
            return;
        }
        int seconds = (int) ((System.currentTimeMillis() - s.pairedAt) / 1000);
        store.addChatDuration(s.userId, seconds);
        store.addChatDuration(partner.userId, seconds);
        s.partner = null;
        partner.partner = null;
        s.vars.putInt("friend_id", 0);
        partner.vars.putInt("friend_id", 0);
        if (tellPartner) {
            send(partner, exitRoom(s));
        }
    }

    private void circleStatus(Session s) {
        SFSObject circle = new SFSObject();
        circle.putInt("circleElapsed", (int) ((System.currentTimeMillis() - s.waitingSince) % CIRCLE_DURATION));
        circle.putInt("circleDuration", CIRCLE_DURATION);
        circle.putInt("VAR_CHATTING", chatting());
        circle.putInt("VAR_WAITING", waiting());
        reply(s, "CircleStatus", circle);
    }

    private synchronized void sendCircles() {
        for (Session member : rooms.get(PARTNER_ROOM)) {
            if (member.request != null) {
                circleStatus(member);
            }
        }
    }

    /** Echoed to the sender with its idLocal and forwarded to the partner; a correction keeps its idServer. */
    private void partnerChat(Session s, SFSObject params) {
        SFSObject message = fromSender(s, params);
        if (!isCorrection(message)) {
            stamp(message);
            reply(s, "PartnerChat", message);
        }
        if (s.partner != null) {
            reply(s.partner, "PartnerChat", message);
        }
    }

    // ---- friend and teacher messages ----

    /** Stored, echoed to the sender and delivered to the receiver, or kept for LastMessages. */
    private void buddyMessage(Session s, SFSObject params) {
        SFSObject message = fromSender(s, params);
        int receiver = intOf(message, "receiver");
        // Between a student and the teacher whose room the student joined, the messages are TeacherChat.
        String cmd = Integer.valueOf(receiver).equals(teacherOf.get(s.userId))
                || Integer.valueOf(s.userId).equals(teacherOf.get(receiver)) ? "TeacherChat" : "BuddyMessage";
        Session to = users.get(receiver);
        if (isCorrection(message)) {
            long id = message.getLong("idServer") == null ? 0 : message.getLong("idServer");
            for (SFSObject old : buddyMessages) {
                if (old.getLong("idServer") == id && between(old, s.userId, receiver)) {
                    old.putUtfString("correct_message", message.getUtfString("correct_message"));
                }
            }
            if (to != null) {
                reply(to, cmd, message);
            }
            return;
        }
        stamp(message);
        buddyMessages.add(message);
        reply(s, cmd, message);
        if (to != null) {
            reply(to, cmd, message);
        } else {
            awayMessages.computeIfAbsent(receiver, k -> new ArrayList<SFSObject>()).add(message);
        }
    }

    /** The stored messages between the user and friend newer than timestamp (ms). */
    private void sysMessages(Session s, long timestamp, int friend) {
        SFSArray list = new SFSArray();
        for (SFSObject message : buddyMessages) {
            if (between(message, s.userId, friend) && message.getLong("timestamp") > timestamp
                    && notDeleted(s.userId, message)) {
                list.addSFSObject(message);
            }
        }
        SFSObject answer = new SFSObject();
        answer.putSFSArray("KEY_CONTENT", list);
        reply(s, "SysMessages2", answer);
    }

    private boolean notDeleted(int user, SFSObject message) {
        return message.getLong("timestamp") >= store.deletedBefore(user, message.getInt("sender") == user
                ? message.getInt("receiver") : message.getInt("sender"));
    }

    private static boolean between(SFSObject message, int a, int b) {
        int sender = message.getInt("sender");
        int receiver = intOf(message, "receiver");
        return sender == a && receiver == b || sender == b && receiver == a;
    }

    /** A page of public messages older than idServer (0 = the latest), newest first. */
    private void sysMessagesPublic(Session s, int idServer) {
        SFSArray list = new SFSArray();
        for (int i = publicMessages.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            if (idServer == 0 || publicMessages.get(i).getLong("idServer") < idServer) {
                list.addSFSObject(publicMessages.get(i));
            }
        }
        SFSObject answer = new SFSObject();
        answer.putSFSArray("KEY_CONTENT", list);
        reply(s, "SysMessagesPublic", answer);
    }

    // ---- calls ----

    /** 1 places a call (the callee gets 2 with a new call id), 3 accepts it, 4 ends it. */
    private void callVideo(Session s, int type, int other, int callId) {
        Session to = users.get(other);
        if (type == 1 && to == null) {
            // Nobody to ring: the call ends at once.
            reply(s, "CALL_VIDEO", call(other, 4, 0));
        } else if (type == 1) {
            reply(to, "CALL_VIDEO", call(s.userId, 2, ++lastCallId));
        } else if ((type == 3 || type == 4) && to != null) {
            reply(to, "CALL_VIDEO", call(s.userId, type, callId));
        }
    }

    private static SFSObject call(int userId, int type, int callId) {
        SFSObject call = new SFSObject();
        call.putInt("USER_ID", userId);
        call.putInt("TYPE_VIDEO", type);
        call.putInt("ID_CALL", callId);
        return call;
    }

    // ---- community ban in the public room ----

    /**
     * A report opens a vote shown to the others in the public room; the same request from them is a
     * vote. Enough votes ban the reported user from sending there for BAN_SECONDS.
     */
    private void requestBan(Session s, SFSObject params) {
        int target = intOf(params, "ban_id");
        if (target == s.userId) {
            return;
        }
        long now = System.currentTimeMillis();
        Vote vote = votes.get(target);
        if (vote != null && now - vote.opened > VOTE_SECONDS * 1000L) {
            votes.remove(target);
            vote = null;
        }
        if (vote == null) {
            Long last = lastReport.get(s.userId);
            if (last != null && now - last < REPORT_INTERVAL * 1000L) {
                SFSObject error = new SFSObject();
                error.putInt("time_sent_ban", (int) ((last + REPORT_INTERVAL * 1000L - now) / 1000));
                reply(s, "ErrorRequestBanUser", error);
                return;
            }
            lastReport.put(s.userId, now);
            vote = new Vote();
            vote.opened = now;
            vote.data = new SFSObject();
            vote.data.putInt("user_id", s.userId);
            vote.data.putInt("ban_id", target);
            vote.data.putUtfString("NAME", params.getUtfString("NAME"));
            vote.data.putUtfString("reason", params.getUtfString("reason"));
            votes.put(target, vote);
            for (Session member : rooms.get(PUBLIC_ROOM)) {
                if (member != s && member.userId != target) {
                    reply(member, "RequestBanUser", vote.data);
                }
            }
        }
        vote.voters.add(s.userId);
        int others = 0;
        for (Session member : rooms.get(PUBLIC_ROOM)) {
            others += member.userId != target ? 1 : 0;
        }
        if (vote.voters.size() >= Math.max(2, Math.min(VOTES_NEEDED, others))) {
            votes.remove(target);
            vote.bannedUntil = now / 1000 + BAN_SECONDS;
            publicBans.put(target, vote);
            Session banned = users.get(target);
            if (banned != null) {
                bannedFromPublicRoom(banned);
            }
        }
    }

    /** Seconds left of the user's public-room ban. */
    private long banLeft(int userId) {
        Vote ban = publicBans.get(userId);
        return ban == null ? 0 : ban.bannedUntil - System.currentTimeMillis() / 1000;
    }

    private void bannedFromPublicRoom(Session s) {
        SFSObject banned = copy(publicBans.get(s.userId).data);
        banned.putInt("time_left_ban", (int) banLeft(s.userId));
        reply(s, "UserBanned", banned);
    }

    // ---- teacher rooms ----

    private void joinTeacherRoom(Session s, int teacherId) {
        Session teacher = users.get(teacherId);
        boolean open = teacher != null && teacher != s && teacher.user.isTeacher == 1;
        if (open) {
            leaveTeacherRoom(s);
            teacherOf.put(s.userId, teacherId);
            // The student joins the teacher's friends, which the teacher's list reloads on HasUserJoinMyRoom.
            int status = store.relationStatus(s.userId, teacherId);
            if (status != 2 && status != 4) {
                store.setRelation(s.userId, teacherId, 2);
            }
            reply(teacher, "HasUserJoinMyRoom", new SFSObject());
        }
        SFSObject answer = new SFSObject();
        answer.putBool("StatusRoom", open);
        reply(s, "JoinTeacherRoom", answer);
    }

    /** A student leaves the teacher's room; the teacher is told. */
    private void leaveTeacherRoom(Session s) {
        Integer teacherId = teacherOf.remove(s.userId);
        Session teacher = teacherId == null ? null : users.get(teacherId);
        if (teacher != null) {
            reply(teacher, "TeacherLeftRoom", new SFSObject());
        }
    }

    /** The teacher leaves; each student in the room is told. */
    private void closeTeacherRoom(Session s) {
        for (Iterator<Map.Entry<Integer, Integer>> it = teacherOf.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (entry.getValue() == s.userId) {
                it.remove();
                Session student = users.get(entry.getKey());
                if (student != null) {
                    reply(student, "TeacherLeftRoom", new SFSObject());
                }
            }
        }
    }

    // ---- helpers ----

    private Session bySfsId(int sfsId) {
        for (Session s : users.values()) {
            if (s.sfsId == sfsId) {
                return s;
            }
        }
        return null;
    }

    /** A copy of a client's message object naming the session's user as sender. */
    private static SFSObject fromSender(Session s, SFSObject params) {
        SFSObject message = copy(params);
        message.putInt("sender", s.userId);
        if (message.getUtfString("sender_name") == null) {
            message.putUtfString("sender_name", s.user.userName);
        }
        return message;
    }

    /** Gives the message its server id, time and status sent. */
    private void stamp(SFSObject message) {
        long now = System.currentTimeMillis();
        message.putLong("idServer", ++lastMessageId);
        message.putLong("timestamp", now);
        message.putInt("date", (int) (now / 1000));
        message.putInt("status", 2);
    }

    private static boolean isCorrection(SFSObject message) {
        String correction = message.getUtfString("correct_message");
        return correction != null && !correction.trim().isEmpty();
    }

    private static int intOf(SFSObject object, String key) {
        Integer value = object.getInt(key);
        return value == null ? 0 : value;
    }

    private static SFSObject copy(SFSObject object) {
        return object == null ? new SFSObject() : SFSObject.newFromBinaryData(object.toBinary());
    }

    private static SFSObject event(String type) {
        SFSObject event = new SFSObject();
        event.putUtfString("e", type);
        return event;
    }

    private void reply(Session s, String cmd, SFSObject params) {
        SFSObject event = event("extensionResponse");
        event.putUtfString("cmd", cmd);
        event.putSFSObject("params", params);
        send(s, event);
    }

    /** Encoded now, under the lock, so later changes to shared objects don't reach a queued frame. */
    private static void send(Session s, SFSObject frame) {
        s.out.add(frame.toBinary());
    }
}
