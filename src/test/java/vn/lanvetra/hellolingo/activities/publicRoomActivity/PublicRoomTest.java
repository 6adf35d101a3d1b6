package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.PublicMessageRequest;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.adapter.PublicMessageAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.dialogs.DialogReportUser;
import vn.lanvetra.hellolingo.fragment.PolicyFragment;
import vn.lanvetra.hellolingo.fragment.RequestBanFragment;
import vn.lanvetra.hellolingo.fragment.profileFragment.ProfileFragment;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public room entered from Home's public tile; other users are SmartFox clients driven by the test. */
@RunWith(RobolectricTestRunner.class)
public class PublicRoomTest {
    /**
     * Set by enter and read by open, which takes the intent the main screen started, so enter must
     * run before any open.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced each time open runs, so tearDown finishes only the latest room screen.
     */
    private PublicRoomActivity room;
    /**
     * Every client made through other() is kept here so tearDown can disconnect it.
     */
    private final List<Other> others = new ArrayList<>();

    /** Another user in the public room. */
    private static class Other {
        /**
         * Each Other has its own connection, separate from the app's SFS connection.
         */
        final SmartFox sfs = new SmartFox();
        /**
         * Copy-on-write because the listeners add from the client's event thread while has()
         * iterates on the test thread.
         */
        final List<BaseEvent> events = new CopyOnWriteArrayList<>();

        /**
         * Chains connection, then login, then join from inside the listeners, and blocks until
         * roomJoin is recorded, so a test that creates an Other continues only once that user is
         * in the room.
         */
        Other(int id, String token) {
            // Only these six event types are recorded, so has() can never find any other type.
            for (String type : new String[]{"connection", "login", "roomJoin", "publicMessage", "userExitRoom", "extensionResponse"}) {
                sfs.addEventListener(type, e -> {
                    events.add(e);
                    // The user id goes in as the login name and the token as the password, in the
                    // "BasicExamples" zone.
                    if (e.getType().equals("connection")) sfs.send(new LoginRequest(String.valueOf(id), token, "BasicExamples"));
                    if (e.getType().equals("login")) sfs.send(new JoinRoomRequest("PublicRoom"));
                });
            }
            // The port comes from the hellolingo.sfs_port system property.
            sfs.connect("127.0.0.1", Integer.getInteger("hellolingo.sfs_port"));
            // A null message matches any roomJoin event.
            StandIns.waitFor("join", () -> has("roomJoin", null));
        }

        /** Says text and waits for the server's echo. */
        void say(String text) {
            sfs.send(new PublicMessageRequest(text, new SFSObject()));
            // Waiting for the echo of each line before the next one keeps the server's order equal
            // to the calling order, which the numbered content checks in chat depend on.
            StandIns.waitFor("echo of " + text, () -> has("publicMessage", text));
        }

        /** An event of the type whose message (or extension cmd) is what, if any. */
        boolean has(String type, String what) {
            for (BaseEvent e : events) {
                // Extension responses are matched on their "cmd" argument and every other type on
                // "message"; for example has("extensionResponse", "RequestBanUser") compares the
                // event's cmd.
                Object arg = e.getArguments().get(type.equals("extensionResponse") ? "cmd" : "message");
                // With what null, any event of the type counts.
                if (e.getType().equals(type) && (what == null || what.equals(arg))) return true;
            }
            return false;
        }
    }

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() {
        // Runs what the clicks posted, ButterKnife's click re-enabling among them.
        shadowOf(Looper.getMainLooper()).idle();
        // Skips rooms the test already finished, such as the one the policy cancel closes.
        if (room != null && !room.isFinishing()) room.finish();
        // The main screen is finished after the room it opened.
        if (main != null) main.get().finish();
        for (Other other : others) other.sfs.disconnect();
    }

    private Other other(int id, String token) {
        // Registered so that tearDown disconnects it.
        Other other = new Other(id, token);
        others.add(other);
        return other;
    }

    /** Logs in and enters the public room. */
    private ActivityController<PublicRoomActivity> enter(int id, String name, String token) {
        // The JSON is built by concatenation without escaping, so name and token must not contain
        // quotes or backslashes.
        prefs().saveProfile("{\"user_id\":" + id + ",\"user_name\":\"" + name + "\",\"access_token\":\"" + token + "\"}");
        // setup() carries the main screen through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Both conditions must hold: a positive chat user id and an advertising manager in the
        // Singleton.
        StandIns.waitFor("login and ads", () -> main.get().myUser.getUserIdSfs() > 0 && Singleton.getInstance().getMyAdvertisingManager() != null);
        return open();
    }

    /** Taps Home's public tile and waits for the first history page. */
    private ActivityController<PublicRoomActivity> open() {
        ((ListView) main.get().findViewById(R.id.lv_online_rooms)).performItemClick(null, 1, 0);
        // Reads the activity that the item click started for a result and checks its request code.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(137, started.requestCode);
        // The room is built from the exact intent Home started, so its extras reach the room.
        ActivityController<PublicRoomActivity> screen = Robolectric.buildActivity(PublicRoomActivity.class, started.intent).setup();
        room = screen.get();
        // The room's message view going GONE is taken as the first history page having arrived.
        StandIns.waitFor("history", () -> room.findViewById(R.id.view_message).getVisibility() == View.GONE);
        return screen;
    }

    /** The message rows, laid out all at once. */
    private List<RecyclerView.ViewHolder> rows() {
        // Laid out at a height of 400000 so the RecyclerView binds every item; otherwise
        // findViewHolderForAdapterPosition returns null for positions off screen.
        RecyclerView list = room.findViewById(R.id.rv_messages);
        layout(list, 400000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i));
        return rows;
    }

    private static void layout(View view, int height) {
        // Both dimensions are EXACTLY, with a fixed width of 1000.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }

    private int count() {
        // Counts adapter items without a layout pass, ad rows included.
        return ((RecyclerView) room.findViewById(R.id.rv_messages)).getAdapter().getItemCount();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        TextView view = row.itemView.findViewById(id);
        // Returns null when the row has no such view, as with ad rows, which lets contents() skip
        // them.
        return view == null ? null : view.getText().toString();
    }

    /** The contents of the message rows starting with prefix, in list order. */
    private List<String> contents(String prefix) {
        List<String> found = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows()) {
            String content = text(row, R.id.tv_content);
            // Filtering on the test's prefix leaves out messages from other runs that remain in
            // the room's history.
            if (content != null && content.startsWith(prefix)) found.add(content);
        }
        return found;
    }

    private RecyclerView.ViewHolder row(String content) {
        // Returns the first row whose content equals the text exactly, or null when none does.
        for (RecyclerView.ViewHolder row : rows()) if (content.equals(text(row, R.id.tv_content))) return row;
        return null;
    }

    private static List<String> numbered(String prefix, int from, int to) {
        List<String> list = new ArrayList<>();
        // Both ends are inclusive: numbered("x", 6, 25) yields 20 entries, x6 to x25.
        for (int i = from; i <= to; i++) list.add(prefix + i);
        return list;
    }

    private void send(String text) {
        // Lets the last click's re-enabling run first.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) room.findViewById(R.id.ed_input_message)).setText(text);
        // Clicks the send view after the input has been filled, as a tap on it would.
        room.findViewById(R.id.view_send_message).performClick();
    }

    @Test
    public void chat() throws Exception {
        Other carlos = other(3, "token-carlos-3");
        // The nanosecond time makes the tag unique, so history left by earlier runs never matches
        // it.
        String tag = "h" + System.nanoTime() + "-";
        // Twenty-five lines are said before Anna enters; a 20-message history page then holds 6 to
        // 25.
        for (int i = 1; i <= 25; i++) carlos.say(tag + i);
        ActivityController<PublicRoomActivity> screen = enter(1, "Anna", "token-anna-1");
        // The latest page, oldest at the top.
        assertEquals(numbered(tag, 6, 25), contents(tag));

        // Blank text is not sent.
        send("   ");
        // Still the 20 history rows, so the blank text added no row.
        assertEquals(20, count());

        StandIns.waitFor("topic", () -> ((TextView) room.findViewById(R.id.tv_topic_content)).getText().length() > 0);
        String topic = ((TextView) room.findViewById(R.id.tv_topic_content)).getText().toString();
        // The topic must appear as a quoted string in stubs/data/config.json, read as UTF-8 from a
        // path relative to the working directory.
        assertTrue(new String(Files.readAllBytes(Paths.get("stubs/data/config.json")), "UTF-8").contains("\"" + topic + "\""));
        // Two digits, a colon and two digits, such as "04:59".
        assertTrue(((TextView) room.findViewById(R.id.tv_remaining_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        send("Hi all");
        // Right after the click, the new row's date reads "Sending"; it changes to "Sent" later,
        // which the next wait polls for.
        assertTrue(text(row("Hi all"), R.id.tv_date).startsWith("Sending"));
        StandIns.waitFor("sent", () -> text(row("Hi all"), R.id.tv_date).startsWith("Sent"));
        StandIns.waitFor("carlos hears", () -> carlos.has("publicMessage", "Hi all"));

        carlos.say("Hello Anna");
        StandIns.waitFor("anna hears", () -> row("Hello Anna") != null);
        RecyclerView.ViewHolder other = row("Hello Anna");
        assertEquals("Carlos", text(other, R.id.tv_name));
        other.itemView.findViewById(R.id.tv_name).performClick();
        // Tapping a sender's name fills the input with "@Name: ".
        assertEquals("@Carlos: ", ((EditText) room.findViewById(R.id.ed_input_message)).getText().toString());

        // Every 20th row is followed by an ad row: the first from the in-house list, the second a native ad.
        for (int i = 1; i <= 37; i++) carlos.say(tag + "live" + i);
        StandIns.waitFor("live", () -> row(tag + "live37") != null);
        List<RecyclerView.ViewHolder> rows = rows();
        // 20 history rows, "Hi all", "Hello Anna" and 37 live lines make 59 messages; with two ad
        // rows that is 61.
        assertEquals(61, rows.size());
        assertEquals("Word Quest", text(rows.get(40), R.id.tv_ads_title));
        assertTrue(rows.get(60) instanceof PublicMessageAdapter.AdvertisementHolder);
        // The native-ad stand-in fetches no creative, so that row stays hidden.
        assertEquals(View.GONE, rows.get(60).itemView.findViewById(R.id.ll_ads_unit).getVisibility());

        // Scrolling to the top loads the older page; the list is told of every row it adds.
        int[] inserted = {0};
        ((RecyclerView) room.findViewById(R.id.rv_messages)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int n) {
                inserted[0] += n;
            }
        });
        // Sets off the load of the older page.
        scrollToTop();
        StandIns.waitFor("older page", () -> count() > 61);
        // The whole growth past 61 must have been reported as inserts.
        assertEquals(count() - 61, inserted[0]);
        List<String> all = numbered(tag, 1, 25);
        all.addAll(numbered(tag + "live", 1, 37));
        // The five older lines come before the rest, so the full order is 1 to 25, then live1 to
        // live37.
        assertEquals(all, contents(tag));

        // Destroyed, the room stops its topic countdown.
        StandIns.countdownStopsAtDestroy(screen, room.findViewById(R.id.tv_remaining_time));
    }

    @Test
    public void policyOverlay() {
        // Carlos is there to observe Anna leaving the room.
        Other carlos = other(3, "token-carlos-3");
        enter(1, "Anna", "token-anna-1");
        // Shown on the first entry; close keeps it closed.
        click(policy(), R.id.tv_close);
        // Closing stores KEY_SHOW_POLICY as true.
        assertTrue(prefs().getBoolean("KEY_SHOW_POLICY", false));
        assertNull(policy());
        room.finish();
        // Finishing the room takes Anna out of it; Carlos records userExitRoom.
        StandIns.waitFor("left", () -> carlos.has("userExitRoom", null));
        // Reopens from the same main screen, which stays logged in.
        open();
        // The stored flag keeps the policy from being shown this time.
        assertNull(policy());
        // Opened from the menu, its cancel leaves the room.
        room.findViewById(R.id.iv_menu).performClick();
        pick(R.id.action_policy);
        // Cleared so that the wait below sees only the exit caused by the cancel, not the earlier
        // one.
        carlos.events.clear();
        click(policy(), R.id.tv_cancel_policy);
        // Cancel stores the flag as false.
        assertFalse(prefs().getBoolean("KEY_SHOW_POLICY", true));
        assertTrue(room.isFinishing());
        // The finishing room hands back a result intent carrying Constant.TIME_CHAT.
        assertTrue(shadowOf(room).getResultIntent().hasExtra(Constant.TIME_CHAT));
        StandIns.waitFor("left", () -> carlos.has("userExitRoom", null));
    }

    @Test
    public void muteAndUnmute() {
        Other carlos = other(3, "token-carlos-3");
        enter(1, "Anna", "token-anna-1");
        carlos.say("m1");
        StandIns.waitFor("m1", () -> row("m1") != null);
        row("m1").itemView.findViewById(R.id.iv_ban).performClick();
        // Confirms the mute in the dialog opened by the ban icon.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_positive).performClick();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The muted users are stored as a string that holds the quoted name.
        assertTrue(prefs().getMutedUsers().contains("\"Carlos\""));
        // Said after the mute, so this line must not show up in Anna's list.
        carlos.say("m2");
        // My own message comes back after Carlos's, which is dropped.
        send("sync");
        // Carlos's say() returned only after m2 was echoed, so m2 reached the server before
        // "sync"; once "sync" reads Sent, m2 would already be in the list had it not been dropped.
        StandIns.waitFor("sync", () -> text(row("sync"), R.id.tv_date).startsWith("Sent"));
        assertNull(row("m2"));

        room.findViewById(R.id.iv_menu).performClick();
        pick(R.id.action_unmute);
        RecyclerView users = room.findViewById(R.id.rv_users);
        // Laid out so that the muted-users list binds its row.
        layout(users, 1000);
        assertEquals(1, users.getAdapter().getItemCount());
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // Deleting the only muted user leaves the stored list as "[]".
        assertEquals("[]", prefs().getMutedUsers());
        assertEquals(0, users.getAdapter().getItemCount());
        carlos.say("m3");
        StandIns.waitFor("m3", () -> row("m3") != null);

        // Muting from the avatar's menu.
        row("m3").itemView.findViewById(R.id.iv_avatar).performLongClick();
        // Muting again, this time through the menu from a long press on the avatar.
        pick(R.id.menu_mute);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_positive).performClick();
        assertTrue(prefs().getMutedUsers().contains("\"Carlos\""));
    }

    @Test
    public void viewProfile() {
        Other carlos = other(3, "token-carlos-3");
        enter(1, "Anna", "token-anna-1");
        // The profile is reached by tapping Carlos's avatar on his message "p1".
        ProfileFriendActivity profile = profile(carlos, "p1");
        assertEquals("Carlos", ((TextView) profile.findViewById(R.id.show_profile_friends).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Carlos", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString());
        // The report action is visible on the profile of another user.
        assertTrue(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_report).isVisible());
    }

    @Test
    public void reportUser() {
        Other carlos = other(3, "token-carlos-3");
        Other yuki = other(4, "token-yuki-4");
        enter(1, "Anna", "token-anna-1");
        // Yuki is in the room too and receives the vote request that the report sends.
        ProfileFriendActivity profile = profile(carlos, "r1");
        // Without a reason nothing is sent.
        report(profile, 0);
        // Picks the first reason before confirming.
        report(profile, R.id.radioButton1);
        assertEquals("Your report was sent.", ShadowToast.getTextOfLatestToast());
        StandIns.waitFor("vote shown", () -> yuki.has("extensionResponse", "RequestBanUser"));
        SFSObject vote = null;
        int votes = 0;
        // Counts every RequestBanUser command Yuki received, keeping the last one's parameters.
        for (BaseEvent e : yuki.events) {
            if ("RequestBanUser".equals(e.getArguments().get("cmd"))) {
                vote = (SFSObject) e.getArguments().get("params");
                votes++;
            }
        }
        // Exactly one vote request went out, so the first report, made without a reason, sent
        // none.
        assertEquals(1, votes);
        assertEquals("Carlos", vote.getUtfString("NAME"));
        // ban_id is Carlos's user id.
        assertEquals(3, (int) vote.getInt("ban_id"));
        assertEquals("Spam", vote.getUtfString("reason"));
        // A second report this soon is refused.
        profile.finish();
        // Reporting Yuki right after reporting Carlos.
        report(profile(yuki, "r2"), R.id.radioButton2);
        // The wait given is 04 or 05 minutes and some seconds.
        StandIns.waitFor("error", () -> dialogText().matches("You can send another ban request in 0[45]:\\d\\d\\."));
    }

    @Test
    public void voteToBan() {
        Other carlos = other(3, "token-carlos-3");
        Other yuki = other(4, "token-yuki-4");
        Other emma = other(5, "token-emma-5");
        enter(1, "Anna", "token-anna-1");
        // Carlos opens a vote against Emma through the RequestBanUser extension command.
        carlos.sfs.send(new ExtensionRequest("RequestBanUser", new RequestBan(3, 5, "Emma", "Spam").convertSFSObject()));
        // The vote appears in the room as a RequestBanFragment in view_container.
        StandIns.waitFor("banner", () -> banner() != null);
        assertEquals("Ban Emma? Reason: Spam", ((TextView) banner().getView().findViewById(R.id.tv_message)).getText().toString());
        // Yuki votes second.
        yuki.sfs.send(new ExtensionRequest("RequestBanUser", new RequestBan(3, 5, "Emma", "Spam").convertSFSObject()));
        // The third vote, mine, bans her.
        click(banner(), R.id.tv_ban_user);
        // Voting removes the banner.
        assertNull(banner());
        // Emma's client is told she is banned.
        StandIns.waitFor("banned", () -> emma.has("extensionResponse", "UserBanned"));
    }

    @Test
    public void bannedUserCannotSend() {
        Other carlos = other(3, "token-carlos-3");
        Other yuki = other(4, "token-yuki-4");
        Other emma = other(5, "token-emma-5");
        // Minh, user 2, is the one voted against here.
        enter(2, "Minh", "token-minh-2");
        yuki.sfs.send(new ExtensionRequest("RequestBanUser", new RequestBan(4, 2, "Minh", "Swearing").convertSFSObject()));
        // The first vote must be seen by another client before the other two votes are sent.
        StandIns.waitFor("vote", () -> carlos.has("extensionResponse", "RequestBanUser"));
        carlos.sfs.send(new ExtensionRequest("RequestBanUser", new RequestBan(4, 2, "Minh", "Swearing").convertSFSObject()));
        emma.sfs.send(new ExtensionRequest("RequestBanUser", new RequestBan(4, 2, "Minh", "Swearing").convertSFSObject()));
        // The ban dialog shows the time left in hours, minutes and seconds, plus the reason.
        StandIns.waitFor("ban dialog", () -> dialogText().matches("You are banned for [01] h \\d+ min \\d+ s\\. Reason: Swearing"));
        int rows = count();
        send("still here");
        // The send adds no row while banned.
        assertEquals(rows, count());
    }

    @Test
    public void reconnect() throws Exception {
        Other carlos = other(3, "token-carlos-3");
        enter(1, "Anna", "token-anna-1");
        // Anna logging in elsewhere drops this connection; what she says meanwhile waits.
        Other elsewhere = new Other(1, "token-anna-1");
        // Polls every 20 ms, at most 1500 times (about 30 s), until the app's own connection
        // drops.
        for (int i = 0; i < 1500 && SFS.getIsn().isConnected(); i++) Thread.sleep(20);
        send("while away");
        // The message stays in "Sending" while there is no connection.
        assertTrue(text(row("while away"), R.id.tv_date).startsWith("Sending"));
        StandIns.waitFor("banner", () -> room.findViewById(R.id.view_message).getVisibility() == View.VISIBLE);
        assertEquals("Connection lost. Reconnecting…", ((TextView) room.findViewById(R.id.tv_message)).getText().toString());
        // Ending the other session lets the app log back in.
        elsewhere.sfs.disconnect();
        // Main reconnects and rejoins the room, which sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The queued message reaches Carlos and its row turns to "Sent".
        StandIns.waitFor("sent", () -> carlos.has("publicMessage", "while away") && text(row("while away"), R.id.tv_date).startsWith("Sent"));
        assertEquals(View.GONE, room.findViewById(R.id.view_message).getVisibility());
    }

    private SharedPre prefs() {
        // A new SharedPre over the application context each time.
        return new SharedPre(RuntimeEnvironment.getApplication());
    }

    /** The message of the dialog on top. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields "" when there is no dialog, it is not showing, or it has no tv_message, so regex
        // checks in a wait simply fail until the dialog appears.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? "" : message.getText().toString();
    }

    private Fragment policy() {
        // The policy and the ban banner share view_container; each helper returns null when
        // another fragment is on top.
        Fragment top = room.getSupportFragmentManager().findFragmentById(R.id.view_container);
        return top instanceof PolicyFragment ? top : null;
    }

    private Fragment banner() {
        Fragment top = room.getSupportFragmentManager().findFragmentById(R.id.view_container);
        return top instanceof RequestBanFragment ? top : null;
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Runs what the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item from the popup menu just opened. */
    private static void pick(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item, in place of a tap on it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other user says something; tapping its avatar opens the profile. */
    private ProfileFriendActivity profile(Other other, String said) {
        other.say(said);
        StandIns.waitFor(said, () -> row(said) != null);
        row(said).itemView.findViewById(R.id.iv_avatar).performClick();
        // The next activity the room started; its activity_from extra must be 156.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(156, intent.getIntExtra("activity_from", 0));
        ProfileFriendActivity profile = Robolectric.buildActivity(ProfileFriendActivity.class, intent).setup().get();
        // Waits until the profile's fragment is attached, so its views can be read.
        StandIns.waitFor("profile", () -> profile.getSupportFragmentManager().findFragmentById(R.id.show_profile_friends) instanceof ProfileFragment);
        return profile;
    }

    /** Reports from the profile's menu with the reason's radio button (0: none). */
    private static void report(ProfileFriendActivity profile, int reason) {
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_report, 0);
        // Lets the report dialog fragment attach before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        DialogReportUser dialog = null;
        // The last DialogReportUser in the list is the one used.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) if (f instanceof DialogReportUser) dialog = (DialogReportUser) f;
        // With reason 0, nothing in the group is checked.
        if (reason != 0) ((RadioGroup) dialog.getView().findViewById(R.id.rg_select_reason)).check(reason);
        click(dialog, R.id.tv_action_positive);
    }

    private void scrollToTop() {
        RecyclerView list = room.findViewById(R.id.rv_messages);
        // A layout before and after scrollToPosition is needed so that the scroll takes effect on
        // the first item.
        layout(list, 1500);
        list.scrollToPosition(0);
        layout(list, 1500);
        // A drag downwards.
        long t = SystemClock.uptimeMillis();
        // The pointer moves from y 500 to y 900 within 20 ms: a drag downward while already at the
        // top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 900, 0));
    }
}
