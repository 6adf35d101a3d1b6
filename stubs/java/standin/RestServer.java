// Stand-in for the app's REST backend (services/API through ServerServices), the self-study content server
// (SelfStudyApi) and the more-apps list: one JDK HttpServer on loopback with /api/ (the API paths and the
// uploaded avatars and ad images under public/images/), /study/ (api_v2.php and the icon and audio files)
// and /more_app/api.php. The state is the shared Store; start() also starts the translation stand-in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RestServer {
    public final Store store;
    /** Values for the system properties hellolingo.api_url, study_url, moreapps_url and translate_url. */
    public final String apiUrl;
    public final String studyUrl;
    public final String moreAppsUrl;
    public final String translateUrl;

    private final File dataDir;
    private final JsonArray roomTopics;
    private final JsonObject ads;
    private final StudyContent study;
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** Clicks per in-house ad id (click_ads); read it under the store's lock. */
    public final Map<Integer, Integer> adClicks = new HashMap<>();
    private final byte[] videoSecret = new byte[32];
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer http;
    private final TranslateServer translate;

    private interface Endpoint {
        JsonObject call(Call c) throws Refused;
    }

    /** An answer with a non-zero error_code (TypeReponse), and the data the app still reads. */
    private static class Refused extends Exception {
        final int code;
        final JsonElement data;

        Refused(int code, String message) {
            this(code, message, null);
        }

        Refused(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: query and form parameters, body, and the trailing path part of "click_ads/{id}". */
    private static class Call {
        final HttpExchange exchange;
        final Map<String, String> params;
        final byte[] body;
        final String pathParam;

        Call(HttpExchange exchange, String pathParam) throws IOException {
            this.exchange = exchange;
            this.pathParam = pathParam;
            body = readAll(exchange.getRequestBody());
            params = parseForm(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name) throws Refused {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                throw new Refused(-1, "invalid parameter " + name);
            }
        }

        JsonObject json() throws Refused {
            try {
                return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused(-1, "invalid body");
            }
        }
    }

    private RestServer(File dataDir, int port, int translatePort) throws IOException {
        this.dataDir = dataDir;
        store = Store.load(dataDir);
        JsonObject config = new JsonParser().parse(Store.read(new File(dataDir, "config.json"))).getAsJsonObject();
        roomTopics = config.getAsJsonArray("room_topics");
        ads = config.getAsJsonObject("ads");
        study = new StudyContent(dataDir);
        new java.security.SecureRandom().nextBytes(videoSecret);
        addRoutes();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api(exchange);
            }
        });
        http.createContext("/study/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                study(exchange);
            }
        });
        http.createContext("/more_app/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(dataDir, "moreapps.json"));
            }
        });
        http.setExecutor(daemonPool());
        http.start();
        translate = TranslateServer.start(dataDir, translatePort);

        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        apiUrl = base + "/api/";
        studyUrl = base + "/study/";
        moreAppsUrl = base + "/more_app/api.php";
        translateUrl = "https://127.0.0.1:" + translate.server.getAddress().getPort() + TranslateServer.PATH;
    }

    /**
     * Starts the servers on loopback (port 0 = a free port), seeded from dataDir (stubs/data), and makes
     * this JVM's HttpsURLConnection trust the translation stand-in.
     */
    public static RestServer start(File dataDir, int port, int translatePort) throws IOException {
        return new RestServer(dataDir, port, translatePort);
    }

    /** Points the app's server addresses at these stand-ins; call before the app's classes load. */
    public void setSystemProperties() {
        System.setProperty("hellolingo.api_url", apiUrl);
        System.setProperty("hellolingo.study_url", studyUrl);
        System.setProperty("hellolingo.moreapps_url", moreAppsUrl);
        System.setProperty("hellolingo.translate_url", translateUrl);
    }

    public void stop() {
        http.stop(0);
        translate.server.stop(0);
    }

    // ---- the API ----

    private void addRoutes() {
        routes.put("load_config", c -> ok(store.config));
        routes.put("login_as_anonymous_new", c -> {
            device(c);
            // user_id 0 (a fresh install) or an id the server does not know makes a new user.
            Store.User u = store.users.get(c.intParam("user_id"));
            if (u == null) {
                u = store.newUser();
            }
            u.packageName = c.param("package_name");
            u.versionCode = c.intParam("version_code");
            return signIn(u);
        });
        routes.put("login_with_social_media", c -> {
            device(c);
            JsonObject body = c.json();
            String type = str(body, "tp_type");
            String id = str(body, "tp_id");
            String token = str(body, "tp_access_token");
            if (blank(type) || blank(id) || id.equals("0") || blank(token) || token.equals("unknown")) {
                throw new Refused(-1, "third-party id or token missing");
            }
            Store.User u = store.findByThirdParty(type, id);
            if (u == null) {
                u = store.newUser();
                u.tpType = type;
                u.tpId = id;
            }
            if (!blank(str(body, "package_name"))) {
                u.packageName = str(body, "package_name");
            }
            if (body.has("version_code")) {
                u.versionCode = body.get("version_code").getAsInt();
            }
            return signIn(u);
        });
        routes.put("update_profile_v2", c -> {
            Store.User u = caller(c);
            JsonObject body = c.json();
            String name = str(body, "user_name");
            if (name != null && name.trim().isEmpty()) {
                throw new Refused(-1, "empty user name");
            }
            // Only the profile fields; coins, keys and the like in the body are not taken.
            if (name != null) u.userName = name.trim();
            if (str(body, "gender") != null) u.gender = str(body, "gender");
            if (str(body, "birthday") != null) u.birthday = str(body, "birthday");
            if (str(body, "country") != null) u.country = str(body, "country");
            if (str(body, "about_me") != null) u.aboutMe = str(body, "about_me");
            return ok(userInfo(u));
        });
        routes.put("upload_avatar", c -> {
            Store.User u = caller(c);
            byte[] image = filePart(c, "avatar");
            if (image == null || image.length == 0) {
                throw new Refused(-1, "no avatar part");
            }
            String name = "avatar_" + u.userId + "_" + System.currentTimeMillis() / 1000 + ".jpg";
            avatars.put(name, image);
            u.avatar = name;
            JsonObject data = new JsonObject();
            data.addProperty("filename", name);
            return ok(data);
        });
        // Billing always answers unpaid.
        routes.put("check_inapp", c -> {
            caller(c);
            throw new Refused(1, "purchase not paid");
        });
        routes.put("buy_diamond", c -> {
            Store.User u = caller(c);
            throw new Refused(1, "payment not completed", new JsonPrimitive(u.diamond));
        });
        routes.put("update_noti_id", c -> {
            caller(c).notiId = c.param("noti_id");
            return ok(null);
        });
        routes.put("logout", c -> {
            Store.User u = caller(c);
            u.accessToken = null;
            u.notiId = null;
            return ok(null);
        });
        routes.put("get_all_ads", c -> {
            caller(c);
            return ok(ads);
        });
        routes.put("click_ads/{}", c -> {
            caller(c);
            for (JsonElement e : ads.getAsJsonArray("data")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("id").getAsString().equals(c.pathParam)) {
                    int id = ad.get("id").getAsInt();
                    adClicks.put(id, adClicks.containsKey(id) ? adClicks.get(id) + 1 : 1);
                    return ok(ad.get("link"));
                }
            }
            throw new Refused(-1, "unknown ad");
        });
        routes.put("user_friend_profile", c -> {
            Store.User u = caller(c);
            Store.User friend = user(c.intParam("friend_id"));
            JsonObject data = new JsonObject();
            data.add("user_info", userJson(friend, friend == u));
            return ok(data);
        });
        routes.put("get_current_topic_v2", c -> {
            caller(c);
            return ok(currentTopic());
        });
        routes.put("review_conversation/v2", c -> {
            Store.User u = caller(c);
            JsonObject body = c.json();
            Store.User target = user(intOf(body, "user_id"));
            int rate = intOf(body, "rate");
            if (target == u || rate < 1 || rate > 5) {
                throw new Refused(-1, "invalid review");
            }
            Store.Review review = new Store.Review();
            review.reviewer = u.userId;
            review.target = target.userId;
            review.rate = rate;
            review.comment = str(body, "comment");
            review.time = System.currentTimeMillis() / 1000;
            store.reviews.add(review);
            return ok(null);
        });
        routes.put("get_all_review", c -> {
            caller(c);
            return ok(reviewsOf(user(c.intParam("user_id")).userId));
        });
        routes.put("report_review", c -> {
            Store.User u = caller(c);
            JsonObject body = c.json();
            Store.Report report = new Store.Report();
            report.reporter = u.userId;
            report.userId = user(intOf(body, "user_id")).userId;
            report.message = str(body, "message");
            report.time = System.currentTimeMillis() / 1000;
            store.reports.add(report);
            return ok(null);
        });
        routes.put("buy_key_using_coin", c -> {
            Store.User u = caller(c);
            int price = store.price("BUY_KEY");
            if (u.coin < price) {
                throw new Refused(1, "not enough coins", userInfo(u));
            }
            u.coin -= price;
            u.keyRoom++;
            return ok(userInfo(u));
        });
        routes.put("get_coin_from_videoads", c -> {
            Store.User u = caller(c);
            int today = Store.today();
            if (u.videoAdsDay != today) {
                u.videoAdsDay = today;
                u.videoAdsCount = 0;
            }
            if (u.videoAdsCount >= store.settings.get("video_ads_per_day").getAsInt()) {
                throw new Refused(1, "enough coins today", userInfo(u));
            }
            u.videoAdsCount++;
            u.coin += store.price("GET_COIN");
            return ok(userInfo(u));
        });
        routes.put("get_coin_from_conversation", c -> {
            Store.User u = caller(c);
            int conversation = c.intParam("conversation");
            if (!study.hasConversation(conversation)) {
                throw new Refused(-1, "unknown conversation");
            }
            int today = Store.today();
            int given = 0;
            for (int day : u.conversationRewards.values()) {
                if (day == today) given++;
            }
            Integer day = u.conversationRewards.get(conversation);
            if ((day != null && day == today) || given >= store.configInt("MAX_COIN_CONS")) {
                throw new Refused(1, "no more coins for this today", coinAdd(0));
            }
            int coins = store.settings.get("coin_per_conversation").getAsInt();
            u.coin += coins;
            u.conversationRewards.put(conversation, today);
            return ok(coinAdd(coins));
        });
        routes.put("charge_video_call", c -> {
            // The app reads data.user_info.coin from every answer.
            Store.User u;
            try {
                u = caller(c);
            } catch (Refused r) {
                throw new Refused(r.code, r.getMessage(), userInfo(null));
            }
            int price = store.price("VIDEO_CALL");
            if (u.coin < price) {
                throw new Refused(1, "not enough coins", userInfo(u));
            }
            u.coin -= price;
            return ok(userInfo(u));
        });
        routes.put("get_token_video", c -> {
            Store.User u = caller(c);
            String room = c.param("room_name");
            String[] ids = room == null ? new String[0] : room.split("_");
            String me = String.valueOf(u.userId);
            if (ids.length != 2 || !(ids[0].equals(me) || ids[1].equals(me))) {
                throw new Refused(1, "not in this room");
            }
            user(Integer.parseInt(ids[0].equals(me) ? ids[1] : ids[0]));
            return ok(new JsonPrimitive(videoToken(room, u.userId)));
        });
        routes.put("get_teachers", c -> {
            caller(c);
            JsonArray list = new JsonArray();
            for (Store.User t : store.users.values()) {
                if (t.isTeacher == 1 && t.bannedUntil <= System.currentTimeMillis() / 1000) {
                    list.add(userJson(t, false));
                }
            }
            return ok(list);
        });
        routes.put("get_list_friends/v2", c -> {
            Store.User u = caller(c);
            List<Store.Relation> mine = new ArrayList<>();
            for (Store.Relation r : store.relations.values()) {
                if ((r.a == u.userId || r.b == u.userId) && r.status != 3) {
                    mine.add(r);
                }
            }
            Collections.sort(mine, new Comparator<Store.Relation>() {
                @Override
                public int compare(Store.Relation x, Store.Relation y) {
                    return Long.compare(y.time, x.time);
                }
            });
            JsonArray list = new JsonArray();
            for (Store.Relation r : mine) {
                list.add(friendJson(r, u.userId));
            }
            return ok(list);
        });
        routes.put("update_status_friend", c -> {
            Store.User u = caller(c);
            Store.User friend = user(c.intParam("friend_id"));
            int status = c.intParam("status");
            if (friend == u || status < 0 || status > 3) {
                throw new Refused(-1, "invalid parameter");
            }
            Store.Relation r = store.relations.get(Store.pair(u.userId, friend.userId));
            if (r != null && r.status == 4) {
                throw new Refused(9, "blocked");
            }
            if (status == 1 && friend.isTeacher == 1) {
                throw new Refused(10, "the user is a teacher");
            }
            r = store.relation(u.userId, friend.userId);
            boolean theyAsked = r.status == 1 && r.requester == friend.userId;
            if ((status == 1 || status == 2) && theyAsked) {
                r.status = 2;
            } else if (status == 2 && r.status != 2) {
                throw new Refused(1, "no request to accept");
            } else if (status == 1 && r.status != 1 && r.status != 2) {
                int price = store.price("ADD_FRIEND");
                if (u.isVip == 0) {
                    if (u.coin < price) {
                        throw new Refused(1, "not enough coins");
                    }
                    u.coin -= price;
                }
                r.status = 1;
                r.requester = u.userId;
                r.message = c.param("message");
            } else if (status == 0 || status == 3) {
                r.status = status;
            }
            r.time = System.currentTimeMillis();
            return ok(friendJson(r, u.userId));
        });
        routes.put("ban_friend", c -> {
            Store.User u = caller(c);
            Store.User friend = user(c.intParam("friend_id"));
            if (friend == u) {
                throw new Refused(-1, "invalid parameter");
            }
            Store.Relation r = store.relation(u.userId, friend.userId);
            if (r.status == 4 && r.blocker != u.userId) {
                throw new Refused(9, "blocked by the other user");
            }
            r.status = 4;
            r.blocker = u.userId;
            r.time = System.currentTimeMillis();
            return ok(null);
        });
        routes.put("unban_friend", c -> {
            Store.User u = caller(c);
            Store.Relation r = store.relations.get(Store.pair(u.userId, user(c.intParam("friend_id")).userId));
            if (r != null && r.status == 4) {
                if (r.blocker != u.userId) {
                    throw new Refused(9, "blocked by the other user");
                }
                r.status = 0;
                r.blocker = 0;
                r.time = System.currentTimeMillis();
            }
            return ok(null);
        });
        routes.put("delete_message", c -> {
            Store.User u = caller(c);
            Store.User friend = user(c.intParam("friend_id"));
            Map<Integer, Long> mine = store.deletions.get(u.userId);
            if (mine == null) {
                mine = new HashMap<>();
                store.deletions.put(u.userId, mine);
            }
            mine.put(friend.userId, System.currentTimeMillis());
            return ok(null);
        });
    }

    /** get_user_online_v2 (no credentials): the chat server's room counts, asked outside the store's lock. */
    private JsonObject onlineCounts() {
        Map<String, Integer> counts = store.onlineCounts();
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"partner_room", "public_room", "teacher_room", "open_room",
                "transfer_user", "level_3", "level_4"}) {
            answer.addProperty(key, counts.containsKey(key) ? counts.get(key) : 0);
        }
        answer.addProperty("message", "");
        return answer;
    }

    /** Checks the Basic user_id:access_token credentials. */
    private Store.User caller(Call c) throws Refused {
        String[] pair = basic(c);
        if (pair == null || !pair[0].matches("\\d+")) {
            throw new Refused(-2, "invalid auth header");
        }
        Store.User u = store.users.get(Integer.parseInt(pair[0]));
        if (u == null) {
            throw new Refused(3, "user not found");
        }
        if (u.accessToken == null || !u.accessToken.equals(pair[1])) {
            throw new Refused(4, "access token wrong");
        }
        store.refreshKeys(u);
        return u;
    }

    /** Login calls carry device-id:hash and the CERTIFICATE header. */
    private static void device(Call c) throws Refused {
        String[] pair = basic(c);
        if (pair == null || pair[0].isEmpty() || pair[1].isEmpty() || blank(c.header("CERTIFICATE"))) {
            throw new Refused(-2, "invalid auth header");
        }
    }

    private static String[] basic(Call c) {
        String header = c.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        try {
            String text = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = text.indexOf(':');
            return colon < 0 ? null : new String[]{text.substring(0, colon), text.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Store.User user(int id) throws Refused {
        Store.User u = store.users.get(id);
        if (u == null) {
            throw new Refused(3, "user not found");
        }
        return u;
    }

    /**
     * A token, refreshed keys and the reward: the daily one (once per UTC day), plus the level-up one
     * (type 1) when the chat time reached a higher medal than last rewarded (the app's 600 and 60000 minutes).
     */
    private JsonObject signIn(Store.User u) {
        if (u.accessToken == null) {
            u.accessToken = store.newToken();
        }
        store.refreshKeys(u);
        JsonObject reward = new JsonObject();
        int coins = 0;
        if (u.rewardDay != Store.today()) {
            u.rewardDay = Store.today();
            coins = store.settings.get("daily_coin").getAsInt();
        }
        int level = u.durationChat < 600 * 60 ? 0 : u.durationChat < 60000 * 60 ? 1 : 2;
        boolean levelUp = level > u.rewardLevel;
        if (levelUp) {
            u.rewardLevel = level;
            coins += store.settings.get("level_coin").getAsInt();
        }
        u.coin += coins;
        reward.addProperty("code_result", coins > 0 ? 0 : 1);
        reward.addProperty("message", levelUp ? store.settings.get("level_message").getAsString()
                : coins > 0 ? store.settings.get("daily_message").getAsString() : "");
        reward.addProperty("coin_reward", coins);
        reward.addProperty("type_reward", levelUp ? 1 : 0);
        JsonObject data = userInfo(u);
        data.add("reward", reward);
        return ok(data);
    }

    private JsonObject userInfo(Store.User u) {
        JsonObject data = new JsonObject();
        data.add("user_info", u == null ? new JsonObject() : userJson(u, true));
        return data;
    }

    /** The app's UserHelloLingo keys; the wallet, token and third-party ids only for the user's own info. */
    private JsonObject userJson(Store.User u, boolean own) {
        JsonObject j = new JsonObject();
        j.addProperty("user_id", u.userId);
        j.addProperty("user_name", u.userName);
        j.addProperty("avatar", u.avatar);
        j.addProperty("cover", u.cover);
        j.addProperty("gender", u.gender);
        j.addProperty("birthday", u.birthday);
        j.addProperty("country", u.country);
        j.addProperty("about_me", u.aboutMe);
        j.addProperty("status", 0);
        j.addProperty("is_teacher", u.isTeacher);
        j.addProperty("version_code", u.versionCode);
        j.addProperty("is_vip", u.isVip);
        j.addProperty("vip_expire", u.vipExpire);
        j.addProperty("duration_chat", u.durationChat);
        JsonArray reviews = reviewsOf(u.userId);
        j.addProperty("avg_rate", Math.round(store.averageRate(u.userId)));
        j.addProperty("count_rate", String.valueOf(reviews.size()));
        j.add("user_review", reviews);
        JsonArray days = new JsonArray();
        for (Map.Entry<String, Integer> e : u.chatDays.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date_start", e.getKey());
            day.addProperty("duration", e.getValue());
            days.add(day);
        }
        j.add("conversations", days);
        if (own) {
            j.addProperty("access_token", u.accessToken);
            j.addProperty("coin", u.coin);
            j.addProperty("key_room", u.keyRoom);
            j.addProperty("diamond", u.diamond);
            j.addProperty("time_update_key", u.timeUpdateKey);
            j.addProperty("email", u.email);
            j.addProperty("package_name", u.packageName);
            j.addProperty("tp_type", u.tpType);
            j.addProperty("tp_id", u.tpId);
        }
        return j;
    }

    /** Newest first; user_id is the reviewer. */
    private JsonArray reviewsOf(int target) {
        JsonArray list = new JsonArray();
        for (int i = store.reviews.size() - 1; i >= 0; i--) {
            Store.Review r = store.reviews.get(i);
            if (r.target == target) {
                Store.User reviewer = store.users.get(r.reviewer);
                JsonObject j = new JsonObject();
                j.addProperty("user_id", r.reviewer);
                j.addProperty("user_name", reviewer == null ? "" : reviewer.userName);
                j.addProperty("avatar", reviewer == null ? "" : reviewer.avatar);
                j.addProperty("rate", r.rate);
                j.addProperty("comment", r.comment);
                j.addProperty("time", r.time);
                list.add(j);
            }
        }
        return list;
    }

    /** The other user of the pair, with friend_id (that user's id), status and my_request as seen by "me". */
    private JsonObject friendJson(Store.Relation r, int me) {
        Store.User other = store.users.get(r.other(me));
        JsonObject j = userJson(other, false);
        j.addProperty("friend_id", other.userId);
        // The blocked side sees no relation.
        j.addProperty("status", r.status == 4 && r.blocker != me ? 0 : r.status);
        j.addProperty("my_request", r.requester == me ? 1 : 0);
        return j;
    }

    /** The room topics take turns, each for its time_show seconds. */
    private JsonObject currentTopic() {
        long now = System.currentTimeMillis() / 1000;
        int total = 0;
        for (JsonElement e : roomTopics) {
            total += e.getAsJsonObject().get("time_show").getAsInt();
        }
        long at = now % total;
        for (JsonElement e : roomTopics) {
            JsonObject topic = e.getAsJsonObject();
            int show = topic.get("time_show").getAsInt();
            if (at < show) {
                JsonObject j = new JsonObject();
                j.add("id", topic.get("id"));
                j.add("content", topic.get("content"));
                j.addProperty("count_down", show - at);
                j.addProperty("count_show", now / total + 1);
                j.addProperty("time_expire", now + show - at);
                j.addProperty("time_show", show);
                return j;
            }
            at -= show;
        }
        return null;
    }

    private static JsonObject coinAdd(int coins) {
        JsonObject data = new JsonObject();
        data.addProperty("coin_add", coins);
        return data;
    }

    /** room:user:expiry signed with this server's secret. */
    private String videoToken(String room, int userId) {
        String claims = room + ":" + userId + ":" + (System.currentTimeMillis() / 1000 + 3600);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(videoSecret, "HmacSHA256"));
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            return b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(mac.doFinal(claims.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "", data);
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject j = new JsonObject();
        j.addProperty("error_code", code);
        j.addProperty("message", message);
        if (data != null) {
            j.add("data", data);
        }
        return j;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject body, String key) throws Refused {
        try {
            return body.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Refused(-1, "invalid parameter " + key);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The content of the multipart/form-data part with that name. */
    private static byte[] filePart(Call c, String name) {
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void api(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/api/".length());
        if (rest.startsWith("public/images/users/")) {
            byte[] image;
            synchronized (store) {
                image = avatars.get(rest.substring("public/images/users/".length()));
            }
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/jpeg");
            return;
        }
        if (rest.startsWith("public/images/ads/")) {
            sendFile(exchange, new File(new File(dataDir, "ads"), rest.substring("public/images/ads/".length())));
            return;
        }
        if (rest.equals("get_user_online_v2")) {
            sendJson(exchange, 200, onlineCounts());
            return;
        }
        Endpoint endpoint = routes.get(rest);
        String pathParam = null;
        int slash = rest.lastIndexOf('/');
        if (endpoint == null && slash > 0) {
            endpoint = routes.get(rest.substring(0, slash) + "/{}");
            pathParam = rest.substring(slash + 1);
        }
        if (endpoint == null) {
            sendJson(exchange, 404, envelope(-1, "unknown endpoint " + rest, null));
            return;
        }
        Call call = new Call(exchange, pathParam);
        JsonObject answer;
        synchronized (store) {
            try {
                answer = endpoint.call(call);
            } catch (Refused r) {
                answer = envelope(r.code, r.getMessage(), r.data);
            } catch (RuntimeException e) {
                answer = envelope(-1, "invalid parameter", null);
            }
        }
        sendJson(exchange, 200, answer);
    }

    private void study(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/study/".length());
        if (rest.equals("api_v2.php/") || rest.equals("api_v2.php")) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String task = query.get("task");
            String key = "gettopics".equals(task) ? "version" : "getconversations".equals(task) ? "topicid" : "convsid";
            JsonObject answer = null;
            try {
                answer = study.answer(task, Integer.parseInt(query.get(key)));
            } catch (RuntimeException e) {
                // a missing or bad number
            }
            if (answer == null) {
                sendJson(exchange, 400, envelope(-1, "invalid parameter", null));
            } else {
                sendJson(exchange, 200, answer);
            }
        } else {
            sendFile(exchange, new File(new File(dataDir, "study"), rest));
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || file.getName().startsWith(".") || file.getPath().contains("..")) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(exchange, 200, Files.readAllBytes(file.toPath()), type);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "standin-http");
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
