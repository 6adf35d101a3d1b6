// Stand-in for the chat backend's database: the users (tokens, profile, coins, keys, VIP, teacher and ban
// flags), friend relations with blocks, reviews, reports and message deletions, kept in memory and seeded
// from stubs/data/users.json and config.json. Shared by RestServer and the chat-server stand-in; every
// public method is synchronized on the store, and RestServer runs each request under the same lock.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class Store {

    /** Fields named after the seed's snake_case keys (users.json). */
    public static class User {
        public int userId;
        public String accessToken;
        public String userName = "";
        public String gender = "";
        public String birthday = "";
        public String country = "";
        public String aboutMe = "";
        public String avatar = "";
        public String cover = "";
        public String email = "";
        public int coin;
        public int keyRoom;
        public int diamond;
        public int timeUpdateKey;
        public int isVip;
        public int vipExpire;
        public int isTeacher;
        /** Epoch seconds; 0 = not banned. */
        public long bannedUntil;
        public String tpType;
        public String tpId;
        public String notiId;
        public String packageName;
        public int versionCode;
        public int durationChat;
        /** "yyyy-MM-dd" (UTC) to seconds chatted that day. */
        public Map<String, Integer> chatDays = new TreeMap<>();
        int rewardDay;
        /** The medal (0 bronze, 1 silver, 2 gold) last given a level-up reward. */
        int rewardLevel;
        int videoAdsDay;
        int videoAdsCount;
        /** Conversation id to the epoch day its coins were given. */
        Map<Integer, Integer> conversationRewards = new HashMap<>();

        public User copy() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), User.class);
        }
    }

    /** One per pair of users, a < b. */
    static class Relation {
        int a;
        int b;
        int status;
        int requester;
        int blocker;
        String message;
        long time;

        int other(int id) {
            return id == a ? b : a;
        }
    }

    static class Review {
        int reviewer;
        int target;
        int rate;
        String comment;
        long time;
    }

    static class Report {
        int reporter;
        int userId;
        String message;
        long time;
    }

    private static class Seed {
        List<User> users;
        List<Relation> relations;
        List<Review> reviews;
    }

    /** The load_config answer; change it under the store's lock. */
    public final JsonObject config;
    final JsonObject settings;
    final TreeMap<Integer, User> users = new TreeMap<>();
    final Map<Long, Relation> relations = new HashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    /** user id to (other user id to epoch ms before which their messages are deleted for that user). */
    final Map<Integer, Map<Integer, Long>> deletions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Supplier<Map<String, Integer>> onlineCounts = new Supplier<Map<String, Integer>>() {
        @Override
        public Map<String, Integer> get() {
            return Collections.emptyMap();
        }
    };

    private Store(JsonObject configFile, Seed seed) {
        config = configFile.getAsJsonObject("config");
        settings = configFile.getAsJsonObject("server");
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            if (u.timeUpdateKey == 0) {
                u.timeUpdateKey = (int) (now / 1000);
            }
            users.put(u.userId, u);
        }
        for (Relation r : seed.relations) {
            r.time = now;
            relations.put(pair(r.a, r.b), r);
        }
        for (Review r : seed.reviews) {
            r.time = now / 1000;
            reviews.add(r);
        }
    }

    public static Store load(File dataDir) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Seed seed = gson.fromJson(read(new File(dataDir, "users.json")), Seed.class);
        return new Store(new JsonParser().parse(read(new File(dataDir, "config.json"))).getAsJsonObject(), seed);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- for the chat server ----

    /** A copy of the user, or null. */
    public synchronized User findUser(int id) {
        User u = users.get(id);
        if (u == null) {
            return null;
        }
        refreshKeys(u);
        return u.copy();
    }

    public synchronized boolean checkToken(int id, String token) {
        User u = users.get(id);
        return u != null && u.accessToken != null && u.accessToken.equals(token);
    }

    public synchronized boolean isBanned(int id) {
        User u = users.get(id);
        return u != null && u.bannedUntil > System.currentTimeMillis() / 1000;
    }

    /** Copies of the teachers. */
    public synchronized List<User> teachers() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.isTeacher == 1) {
                list.add(u.copy());
            }
        }
        return list;
    }

    /** Ids of the users that are friends (status 2) of the given user. */
    public synchronized List<Integer> friendsOf(int id) {
        List<Integer> list = new ArrayList<>();
        for (Relation r : relations.values()) {
            if ((r.a == id || r.b == id) && r.status == 2) {
                list.add(r.other(id));
            }
        }
        return list;
    }

    /** The status of the pair (TypeStatusFriend), 0 when they have none. */
    public synchronized int relationStatus(int a, int b) {
        Relation r = relations.get(pair(a, b));
        return r == null ? 0 : r.status;
    }

    /** Sets the pair's status as a change made by "from" (e.g. a student who joins a teacher's room). */
    public synchronized void setRelation(int from, int to, int status) {
        Relation r = relation(from, to);
        r.status = status;
        r.requester = from;
        r.time = System.currentTimeMillis();
    }

    /** Uses one room key; the keys left, or -1 when the user has none. */
    public synchronized int useKey(int id) {
        User u = users.get(id);
        if (u == null) {
            return -1;
        }
        refreshKeys(u);
        if (u.keyRoom <= 0) {
            return -1;
        }
        if (u.keyRoom >= configInt("MAX_KEY")) {
            // The refill clock starts when the user drops below the cap.
            u.timeUpdateKey = (int) (System.currentTimeMillis() / 1000);
        }
        return --u.keyRoom;
    }

    /** Adds a finished chat to the user's total and to today's entry of the 7-day chart. */
    public synchronized void addChatDuration(int id, int seconds) {
        User u = users.get(id);
        if (u != null) {
            u.durationChat += seconds;
            String day = LocalDate.now(ZoneOffset.UTC).toString();
            Integer old = u.chatDays.get(day);
            u.chatDays.put(day, (old == null ? 0 : old) + seconds);
        }
    }

    /** Epoch ms before which the messages between the two users are deleted for "user" (0 = none). */
    public synchronized long deletedBefore(int user, int other) {
        Map<Integer, Long> map = deletions.get(user);
        Long time = map == null ? null : map.get(other);
        return time == null ? 0 : time;
    }

    /**
     * The chat server's room counts for get_user_online_v2 (keys as in that answer: "partner_room",
     * "public_room", "teacher_room"...). Called without the store's lock held.
     */
    public void setOnlineCounts(Supplier<Map<String, Integer>> supplier) {
        onlineCounts = supplier;
    }

    Map<String, Integer> onlineCounts() {
        return onlineCounts.get();
    }

    // ---- used by RestServer under the store's lock ----

    static long pair(int a, int b) {
        return ((long) Math.min(a, b) << 32) | Math.max(a, b);
    }

    Relation relation(int a, int b) {
        Relation r = relations.get(pair(a, b));
        if (r == null) {
            r = new Relation();
            r.a = Math.min(a, b);
            r.b = Math.max(a, b);
            r.time = System.currentTimeMillis();
            relations.put(pair(a, b), r);
        }
        return r;
    }

    public User newUser() {
        User u = new User();
        u.userId = users.isEmpty() ? 1 : users.lastKey() + 1;
        u.coin = settings.get("new_user_coin").getAsInt();
        u.keyRoom = settings.get("new_user_key").getAsInt();
        u.timeUpdateKey = (int) (System.currentTimeMillis() / 1000);
        users.put(u.userId, u);
        return u;
    }

    String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    User findByThirdParty(String type, String id) {
        for (User u : users.values()) {
            if (type.equals(u.tpType) && id.equals(u.tpId)) {
                return u;
            }
        }
        return null;
    }

    int configInt(String key) {
        return config.get(key).getAsInt();
    }

    int price(String key) {
        return config.getAsJsonObject("PRICES").get(key).getAsInt();
    }

    static int today() {
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    /** A free key every TIME_UPDATE_KEY seconds, up to MAX_KEY. */
    void refreshKeys(User u) {
        int now = (int) (System.currentTimeMillis() / 1000);
        int max = configInt("MAX_KEY");
        int period = configInt("TIME_UPDATE_KEY");
        if (u.keyRoom >= max) {
            return;
        }
        int gained = (now - u.timeUpdateKey) / period;
        if (gained > 0) {
            u.keyRoom = Math.min(max, u.keyRoom + gained);
            u.timeUpdateKey = u.keyRoom >= max ? now : u.timeUpdateKey + gained * period;
        }
    }

    // ---- review rates (ChatServer's partner search "good members only", RestServer's avg_rate) ----

    /** The user's average review rate, 0 when nobody rated the user. */
    public synchronized float averageRate(int id) {
        int sum = 0;
        int count = 0;
        for (Review r : reviews) {
            if (r.target == id) {
                sum += r.rate;
                count++;
            }
        }
        return count == 0 ? 0 : (float) sum / count;
    }
}
