/*
 * Robolectric tests that drive MainActivity against the REST server returned by StandIns.start()
 * and the chat server reached through SmartFox on the port in the hellolingo.sfs_port system
 * property. Each test first saves a profile into SharedPre, then builds the activity directly or
 * through Splash. Network replies arrive on other threads, so results are polled with
 * StandIns.waitFor. The main looper clock is advanced with idleFor to fire the activity's timed
 * polls and reconnect checks. Process-wide state such as the Singleton reward and Constant.CONFIG
 * is cleared or restored around tests.
 */
package vn.lanvetra.hellolingo.activities.mainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.chatActivity.ChatActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.Config;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.localService.HellolingoInstanceIDService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the stand-ins: tabs and live room counts, the load_config notices, the login
 * reward, the chat-server connection (reconnect, wrong token, ban), the push token and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Server handle whose store is also touched by server threads; the writes here hold the
     * store's monitor.
     */
    private RestServer rest;
    /**
     * The activity under test; start and the Splash helper assign it so tearDown can finish it.
     */
    private MainActivity main;
    /**
     * A second chat connection opened by some tests, disconnected in tearDown so its session does
     * not outlive the test.
     */
    private SmartFox other;

    @Before
    public void setUp() {
        rest = StandIns.start();
        // A reward left from an earlier login in this process would show again.
        Singleton.getInstance().setReward(null);
    }

    @After
    public void tearDown() {
        // Several tests end with the activity already finishing (double back, forced update,
        // restart through Splash), so finish is called only when it is not.
        if (main != null && !main.isFinishing()) main.finish();
        if (other != null) other.disconnect();
        // Cleared again so a reward set by this test's login does not reach the next test.
        Singleton.getInstance().setReward(null);
    }

    /** Saves a signed-in profile as Splash and Login do. */
    public static void saveProfile(int id, String name, String token) {
        // The JSON is built by concatenation with no escaping, so name and token must not contain
        // quotes or backslashes; is_vip is 1 only for id 2, e.g. saveProfile(2, ...) writes
        // "is_vip":1, which is why user 2 gets no ads.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":" + id + ",\"user_name\":\"" + name
                + "\",\"access_token\":\"" + token + "\",\"is_vip\":" + (id == 2 ? 1 : 0) + "}");
    }

    /** A named user of the REST stand-in, who has not signed in today, with the profile saved. */
    public static int newUser(RestServer rest, String name, int durationChat) {
        int id;
        synchronized (rest.store) {
            Store.User u = rest.store.newUser();
            u.userName = name;
            // The token takes the form token-<id>, the same string saved in the profile below.
            u.accessToken = "token-" + u.userId;
            // durationChat is in seconds: rewardsAfterLogin passes 600 * 60 for 600 minutes.
            u.durationChat = durationChat;
            id = u.userId;
        }
        saveProfile(id, name, "token-" + id);
        return id;
    }

    private MainActivity start(int id, String name, String token) {
        saveProfile(id, name, token);
        // The profile is saved before building because the activity reads the signed-in user as it
        // is created; setup() takes it through create, start and resume.
        return main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    static void waitForLogin(MainActivity activity) {
        // Both conditions are required: an SFS user id above 0 alone can be left over from a
        // connection that has since dropped.
        StandIns.waitFor("chat login", () -> activity.myUser.getUserIdSfs() > 0 && SFS.getIsn().isConnected());
    }

    /** The showing dialog whose tv_message reads the given text. */
    static Dialog shownDialog(String message) {
        // One-element array so the lambda can hand the match back.
        Dialog[] found = new Dialog[1];
        StandIns.waitFor("dialog " + message, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also keeps dialogs that were dismissed, so only showing ones
                // with a tv_message view are compared.
                if (dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null
                        && message.equals(text(dialog, R.id.tv_message))) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Dialog dialog, int id) {
        // Assumes the view exists and is a TextView; otherwise this throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Opens a separate session that logs in as the given user once the connection event arrives
     * and records every event type in events; callers pass a CopyOnWriteArrayList because
     * listeners run on the client's threads.
     */
    private SmartFox client(final int id, final String token, final List<String> events) {
        final SmartFox sfs = new SmartFox();
        for (String type : new String[]{"connection", "login", "connectionLost", "roomJoin"}) {
            sfs.addEventListener(type, (BaseEvent e) -> {
                events.add(e.getType());
                if (e.getType().equals("connection")) {
                    // Sending from the connection event means the login goes out only after the
                    // socket is up.
                    sfs.send(new LoginRequest(String.valueOf(id), token, "BasicExamples"));
                }
            });
        }
        // Integer.getInteger returns null when the property is unset, and unboxing that null
        // throws.
        sfs.connect("127.0.0.1", Integer.getInteger("hellolingo.sfs_port"));
        // Returns only after a successful login; a rejected login makes the wait time out.
        StandIns.waitFor("second user login", () -> events.contains("login"));
        return sfs;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Past partners in the local history, so that every friends list has rows enough for an ad. */
    private static void addHistories() {
        // Three past partners, added before the activity starts so its friends list loads them.
        MessageSQLite database = new MessageSQLite(RuntimeEnvironment.getApplication());
        database.addFriend(new FriendInfo(4, "Yuki", 0, 0));
        database.addFriend(new FriendInfo(5, "Emma", 0, 0));
        database.addFriend(new FriendInfo(6, "David", 0, 0));
    }

    /** The first in-house ad row of the friends list, or null when it has none. */
    private static View adRow(RecyclerView friends) {
        // The view is not laid out by a window here, so measuring and laying it out at 1080x1920
        // creates the child rows; only rows that fit in that area are searched.
        friends.measure(0, 0);
        friends.layout(0, 0, 1080, 1920);
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (friends.getChildAt(i).findViewById(R.id.tv_ads_title) != null) {
                return friends.getChildAt(i);
            }
        }
        return null;
    }

    private static View onlineRoom(MainActivity activity, int position) {
        // Position 0 is the partner room tile and position 1 the public room tile, as the tests
        // below use them.
        ListView rooms = activity.findViewById(R.id.lv_online_rooms);
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1920);
        return rooms.getChildAt(position);
    }

    @Test
    public void tabsAndLiveRoomCounts() {
        MainActivity activity = start(1, "Anna", "token-anna-1");
        waitForLogin(activity);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager_contain);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        // Tab 1 carries a custom view with the tv_notify badge.
        assertNotNull(tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_notify));

        // Minh, Anna's friend, comes online and enters the public room; the next 30 s poll of
        // get_user_online_v2 shows him there.
        List<String> events = new CopyOnWriteArrayList<>();
        other = client(2, "token-minh-2", events);
        StandIns.waitFor("Minh online", () -> Singleton.getInstance().getBuddiesOnline().containsKey(2));
        other.send(new JoinRoomRequest("PublicRoom"));
        StandIns.waitFor("Minh in the public room", () -> events.contains("roomJoin"));
        // Advancing the looper clock 30 seconds fires the poll, but its reply is still
        // asynchronous, hence the wait that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandIns.waitFor("public room count", () ->
                "1".equals(((TextView) onlineRoom(activity, 1).findViewById(R.id.tv_room_online)).getText().toString()));
        assertEquals("0", ((TextView) onlineRoom(activity, 0).findViewById(R.id.tv_room_online)).getText().toString());

        // The partner room tile opens the partner chat while connected.
        ((ListView) activity.findViewById(R.id.lv_online_rooms)).performItemClick(null, 0, 0);
        // getNextStartedActivity also removes the intent, so later checks see only newer starts.
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back twice within a second leaves.
        activity.onBackPressed();
        // The first back press only shows the toast.
        assertEquals(activity.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configNoticesFromLoadConfig() {
        // Constant.CONFIG changes on every loop pass, so it is saved here, restored in finally,
        // and the server's CONFIG is set to 0 so later starts in this process do not load the last
        // value set here.
        Config before = Constant.CONFIG;
        try {
            configNotices();
        } finally {
            Constant.CONFIG = before;
            synchronized (rest.store) {
                rest.store.config.addProperty("CONFIG", 0);
            }
        }
    }

    private void configNotices() {
        newUser(rest, "Lan", 0);
        // Index 0 is unused: config runs from 1 to 3, so messages[config] lines up with it.
        String[] messages = {"", "A new version is out", "Please update now", "Down for maintenance"};
        for (int config = 1; config <= 3; config++) {
            synchronized (rest.store) {
                rest.store.config.addProperty("CONFIG", config);
                rest.store.config.addProperty("MEASSAGE_CONFIG", messages[config]);
                rest.store.config.addProperty("LINK_UPDATE", "market://details?id=vn.lanvetra.hellolingo");
            }
            // The full Splash flow is needed so load_config is fetched.
            main = StandIns.startFromSplash();
            assertEquals(config, Constant.CONFIG.getConfig());
            Dialog dialog = shownDialog(messages[config]);
            View cancel = dialog.findViewById(R.id.tv_action_negative);
            // Only config 1 offers the cancel action.
            assertEquals(config == 1, cancel.getVisibility() == View.VISIBLE);
            dialog.findViewById(R.id.tv_action_positive).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            // The positive action of config 3 opens no link; configs 1 and 2 open LINK_UPDATE.
            if (config == 3) {
                assertNull(link);
            } else {
                assertEquals("market://details?id=vn.lanvetra.hellolingo", link.getDataString());
            }
            // Only the forced update closes the app.
            assertEquals(config == 2, main.isFinishing());
            // Closes a screen still open before the next pass starts a new one.
            if (!main.isFinishing()) main.finish();
        }
    }

    @Test
    public void rewardsAfterLogin() {
        // The first login of the day carries the daily reward.
        newUser(rest, "Lan", 0);
        main = StandIns.startFromSplash();
        Dialog dialog = shownDialog("Daily bonus");
        // Daily reward: 2 coins and no achievement row.
        assertEquals("2", text(dialog, R.id.tv_give_coin));
        assertEquals(View.GONE, dialog.findViewById(R.id.view_achievement).getVisibility());
        main.finish();

        // 600 minutes of chat reach the silver medal: a level-up reward with the medal.
        ((HellolingoApplication) main.getApplication()).setMyUser(null);
        newUser(rest, "Lin", 600 * 60);
        main = StandIns.startFromSplash();
        dialog = shownDialog("New medal!");
        // The level-up reward gives 7 coins and shows the achievement row.
        assertEquals("7", text(dialog, R.id.tv_give_coin));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_achievement).getVisibility());
        assertEquals(main.getString(R.string.silver_medal), text(dialog, R.id.tv_achievement));
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        saveProfile(1, "Anna", "token-anna-1");
        // The controller is kept so the screen can be destroyed later without finish.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = main = screen.get();
        waitForLogin(activity);
        // A new login yields a different SFS id, which shows that a fresh login happened.
        int firstSfsId = activity.myUser.getUserIdSfs();
        // Anna signing in elsewhere makes the server drop the app's connection.
        List<String> events = new CopyOnWriteArrayList<>();
        // Same id and token as the app, on a second connection.
        other = client(1, "token-anna-1", events);
        StandIns.waitFor("app disconnected", () -> !SFS.getIsn().isConnected());
        // The 10 s check reconnects and logs in again, which in turn drops the other connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StandIns.waitFor("app logged in again", () -> SFS.getIsn().isConnected() && activity.myUser.getUserIdSfs() != firstSfsId);
        StandIns.waitFor("other connection dropped", () -> events.contains("connectionLost"));
        // Read by reflection from the private dialogNpc field; after recovery it must not be
        // showing.
        assertFalse(((DialogNpc) field(activity, "dialogNpc")).isShowing());

        // Destroyed without finish (as on rotation), the screen's reconnect loop stops with it.
        screen.destroy();
        // The current client object is captured; the same instance after a further 10 seconds
        // shows that no reconnect created a new one.
        Object client = field(SFS.getIsn(), "sfsClient");
        ((SmartFox) client).disconnect();
        StandIns.waitFor("app disconnected", () -> !SFS.getIsn().isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(client, field(SFS.getIsn(), "sfsClient"));
    }

    @Test
    public void wrongTokenShowsTheErrorAndDoesNotReconnect() throws Exception {
        MainActivity activity = start(1, "Anna", "not-the-token");
        Dialog dialog = shownDialog(activity.getString(R.string.text_exit_room));
        // The server drops the failed login; the app stays off the chat server.
        StandIns.waitFor("disconnected", () -> !SFS.getIsn().isConnected());
        Object client = field(SFS.getIsn(), "sfsClient");
        // The looper clock jumps 30 seconds, then a real 300 ms sleep lets background threads post
        // their work, and idle() runs whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(client, field(SFS.getIsn(), "sfsClient"));
        assertFalse(SFS.getIsn().isConnected());
        // OK restarts the app through Splash.
        dialog.findViewById(R.id.tv_action_positive).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannedUserSeesTheBanAndBlockedRooms() {
        // User 7 is refused by the server as banned.
        MainActivity activity = start(7, "Spammer", "token-spam-7");
        Dialog dialog = shownDialog(activity.getString(R.string.error_user_ban));
        // Back closes it as OK does: a room tap shows it again.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Both room tiles, positions 0 and 1, must reopen the dialog and start nothing.
        for (int position = 0; position < 2; position++) {
            ((ListView) activity.findViewById(R.id.lv_online_rooms)).performItemClick(null, position, 0);
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Closing it lets the next pass check that the tap reopens it.
            dialog.findViewById(R.id.tv_action_positive).performClick();
        }
    }

    @Test
    public void pushTokenRegistration() {
        // This token must later appear as notiId on the server's user.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Every start of the main screen sends the token; the answer is not kept.
        int id = newUser(rest, "Lan", 0);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StandIns.waitFor("update_noti_id", () -> token.equals(rest.store.findUser(id).notiId));
        SharedPre sharedPre = new SharedPre(RuntimeEnvironment.getApplication());
        // The send from the main screen does not store the token locally; only the service path
        // below does.
        assertNull(sharedPre.getNotiID());
        // A token refresh reaches the service the manifest declares, which sends the token and keeps it.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(main.getPackageName());
        // Resolving the refresh action through the package manager checks that the manifest routes
        // it to the service.
        ResolveInfo service = main.getPackageManager().resolveService(event, 0);
        assertEquals(HellolingoInstanceIDService.class.getName(), service.serviceInfo.name);
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(HellolingoInstanceIDService.class, event).create().startCommand(0, 1);
        StandIns.waitFor("token kept", () -> token.equals(sharedPre.getNotiID()));
    }

    @Test
    public void adsForNonVipUsers() throws Exception {
        addHistories();
        // Clearing the manager makes the next wait depend on this start's get_all_ads reply.
        Singleton.getInstance().setMyAdvertisingManager(null);
        MainActivity activity = start(1, "Anna", "token-anna-1");
        waitForLogin(activity);
        StandIns.waitFor("get_all_ads", () -> Singleton.getInstance().getMyAdvertisingManager() != null);
        FrameLayout banner = activity.findViewById(R.id.banner_ads);
        // Non-VIP users get an AdView in the banner frame.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // An interstitial after a partner chat of a minute (the return also reloads the friends list).
        InterstitialAd interstitial = (InterstitialAd) field(activity, "interstitialAd");
        StandIns.waitFor("interstitial loaded", interstitial::isLoaded);
        ((ListView) activity.findViewById(R.id.lv_online_rooms)).performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // Delivers the chat result with TIME_CHAT 60, a one-minute chat.
        shadowOf(activity).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra(Constant.TIME_CHAT, 60));
        // Showing the interstitial consumes it, so it reads as not loaded until the next one
        // loads.
        assertFalse(interstitial.isLoaded());
        StandIns.waitFor("next interstitial loaded", interstitial::isLoaded);

        // In-house ads from get_all_ads in the friends list; a click is counted by click_ads.
        RecyclerView friends = activity.findViewById(R.id.rv_friends);
        StandIns.waitFor("ad row", () -> adRow(friends) != null);
        View ad = adRow(friends);
        assertEquals("Word Quest", ((TextView) ad.findViewById(R.id.tv_ads_title)).getText().toString());
        int clicks;
        synchronized (rest.store) {
            // Baseline count; the map has no entry for a user with no clicks yet.
            clicks = rest.adClicks.containsKey(1) ? rest.adClicks.get(1) : 0;
        }
        ad.performClick();
        assertEquals("market://details?id=vn.lanvetra.wordquest", shadowOf(activity).getNextStartedActivity().getDataString());
        StandIns.waitFor("click counted", () -> {
            synchronized (rest.store) {
                // Exactly one more click than the baseline.
                return rest.adClicks.containsKey(1) && rest.adClicks.get(1) == clicks + 1;
            }
        });
    }

    @Test
    public void noAdsForVipUsers() throws Exception {
        addHistories();
        MainActivity activity = start(2, "Minh", "token-minh-2");
        waitForLogin(activity);
        // A VIP user gets an empty banner frame, and the interstitial field is never set.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner_ads)).getChildCount());
        assertNull(field(activity, "interstitialAd"));
        RecyclerView friends = activity.findViewById(R.id.rv_friends);
        // With three partners added, at least four rows must be present before the lack of an ad
        // row counts.
        StandIns.waitFor("friend rows", () -> adRow(friends) == null && friends.getChildCount() >= 4);
    }
}
