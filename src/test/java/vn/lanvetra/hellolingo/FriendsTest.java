/*
 * Robolectric tests of the friends features: the Friends tab list, friend requests, the private
 * chat and the chat drawer's actions, run against the REST server StandIns starts and a SmartFox
 * chat server whose host and port come from system properties. Other users are played through
 * Peer, a SmartFox client that logs in with the user's token from the store and collects the
 * extension answers it gets, while the app signs in as user 1 or 2 through signIn or starts from
 * the splash screen. setUp snapshots the store fields named in STATE as JSON and tearDown puts
 * them back in place, after disconnecting every peer and closing the app's chat client.
 */
package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.activities.friendActivity.FriendActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.adapter.FriendListAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, requests, the Friends tab and the private chat, the friend played by
 * the test through the SmartFox client.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Used only to copy the store's fields to and from JSON.
     */
    private static final Gson GSON = new Gson();
    /** The store's state these tests change, restored after each. */
    private static final String[] STATE = {"users", "relations", "deletions", "reviews"};
    /**
     * Field name to its JSON snapshot, written by setUp and read by tearDown.
     */
    private final Map<String, String> saved = new HashMap<>();
    /**
     * Every Peer adds itself here so tearDown can disconnect it.
     */
    private final List<Peer> peers = new ArrayList<>();
    private RestServer rest;
    private MainActivity main;
    /**
     * The chat launch captured by openChat, later used to hand the chat's result back to the main
     * screen.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void setUp() {
        // Reads under the store's lock, since the server's threads may change the store meanwhile.
        rest = StandIns.start();
        synchronized (rest.store) {
            for (String field : STATE) {
                // The cast fixes which toJson overload gets the generic result of getField.
                saved.put(field, GSON.toJson((Object) ReflectionHelpers.getField(rest.store, field)));
            }
        }
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() throws Exception {
        // Null only if a test fails before the app was started.
        if (main != null) {
            main.finish();
        }
        // Calls the shared chat client's onDestroy and clears the singleton's reward, state that
        // would otherwise carry into the next test.
        SFS.getIsn().onDestroy();
        Singleton.getInstance().setReward(null);
        for (Peer peer : peers) {
            peer.sfs.disconnect();
        }
        synchronized (rest.store) {
            for (String field : STATE) {
                Object now = ReflectionHelpers.getField(rest.store, field);
                // The field's declared generic type lets Gson rebuild elements as the field's own
                // classes rather than as plain maps.
                Object then = GSON.fromJson(saved.get(field), Store.class.getDeclaredField(field).getGenericType());
                // Contents are replaced in place, so the server keeps using the same collection
                // objects it already holds.
                if (now instanceof Map) {
                    ((Map<Object, Object>) now).clear();
                    ((Map<Object, Object>) now).putAll((Map<Object, Object>) then);
                } else {
                    ((Collection<Object>) now).clear();
                    ((Collection<Object>) now).addAll((Collection<Object>) then);
                }
            }
        }
    }

    /** The friend's app: logged in to the chat server, collecting the extension answers it gets. */
    private class Peer implements IEventListener {
        final int id;
        final SmartFox sfs = new SmartFox();
        /**
         * Filled by the SmartFox event thread while the test thread reads and removes, hence the
         * copy-on-write list.
         */
        final List<SFSObject> got = new CopyOnWriteArrayList<>();
        /**
         * volatile so the waiting test thread sees the login flag set by the event thread.
         */
        volatile boolean in;

        Peer(int id) {
            this.id = id;
            // Registered before connecting, so tearDown disconnects it even if the login wait
            // fails.
            peers.add(this);
            for (String type : new String[]{"connection", "login", "extensionResponse"}) {
                sfs.addEventListener(type, this);
            }
            // Connecting fires the connection event, whose handler sends the login; the
            // constructor returns only after the login event.
            sfs.connect(System.getProperty("hellolingo.sfs_host"), Integer.getInteger("hellolingo.sfs_port"));
            StandIns.waitFor("the login of " + id, () -> in);
        }

        @Override
        public void dispatch(BaseEvent event) {
            Map<String, Object> args = event.getArguments();
            if (event.getType().equals("connection")) {
                // Logs in to the zone with the user id as name and the store's token for that
                // user.
                sfs.send(new LoginRequest(String.valueOf(id), rest.store.findUser(id).accessToken, "BasicExamples"));
            } else if (event.getType().equals("login")) {
                in = true;
            } else {
                // Extension answers: the command is copied into the params under "cmd" so await
                // can match on it.
                SFSObject params = (SFSObject) args.get("params");
                params.putUtfString("cmd", args.get("cmd").toString());
                got.add(params);
            }
        }

        void say(int to, String text) {
            // Built by the app's own Message conversion, so the peer's messages have the app's
            // format.
            sfs.send(new ExtensionRequest("BuddyMessage", new Message(1, text, 1, id, to).convertSFSOject()));
        }

        /** Waits for an answer with the command that the test accepts. */
        SFSObject await(String cmd, Predicate<SFSObject> test) {
            // One-element array so the lambda can hand the match back.
            SFSObject[] found = new SFSObject[1];
            StandIns.waitFor(cmd + " at " + id, () -> {
                for (SFSObject o : got) {
                    if (cmd.equals(o.getUtfString("cmd")) && test.test(o)) {
                        found[0] = o;
                        // Removing the match makes a later await for the same command wait for a
                        // new answer; the copy-on-write list allows removal while iterating.
                        got.remove(o);
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }

    private void signIn(int id) {
        Store.User u = rest.store.findUser(id);
        // Saves the profile JSON, built from the store's user, before MainActivity starts, so the
        // app starts signed in as that user.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":" + id + ",\"access_token\":\""
                + u.accessToken + "\",\"user_name\":\"" + u.userName + "\",\"is_vip\":" + u.isVip + ",\"coin\":" + u.coin + "}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat connection is made asynchronously; the tests need it before peers send
        // anything.
        StandIns.waitFor("the chat server", () -> SFS.getIsn().isConnected());
    }

    /** A user the app knows from an earlier chat, as the partner chat stores it. */
    private static FriendInfo known(int id, String name, int status) {
        FriendInfo friend = new FriendInfo(id, name, status, 1);
        // Writes the user into the app's local chat database, where stored() and the Friends tab
        // find it.
        new MessageSQLite(RuntimeEnvironment.getApplication()).addFriend(friend);
        return friend;
    }

    private static FriendActivity chatWith(FriendInfo friend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class).putExtra("FRIEND", friend);
        // setup() runs create, start and resume, so the chat is live when returned.
        return Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Runs the main looper's queued tasks, so whatever the click posts, such as a dialog,
        // exists before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the chat's drawer and taps one of its rows. */
    private static void drawer(FriendActivity chat, int row) {
        // The profile menu item opens the drawer; the row must be visible before it is tapped.
        shadowOf(chat).clickMenuItem(R.id.action_show_profile);
        assertEquals(View.VISIBLE, chat.findViewById(row).getVisibility());
        click(chat.findViewById(row));
    }

    /** Confirms the latest dialog (DialogNpc, DialogEnterText with the text given). */
    private static void confirm(String text) {
        // Lets a dialog posted by the previous click appear before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        }
        // With text null the dialog is confirmed as shown, as for the delete confirmations.
        click(dialog.findViewById(R.id.tv_action_positive));
    }

    private static void toast(Context context, int text) {
        String shown = context.getString(text);
        // Waits instead of asserting, since the toast follows a server answer.
        StandIns.waitFor("the toast " + shown, () -> shown.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<Message> messages(Activity chat) {
        // Reaches the chat's shown messages through its presenter's private field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "mPresenter"), "messages");
    }

    private static boolean has(List<Message> list, String text, int status) {
        // Searches a copy, since the app may add messages while the test waits.
        for (Message m : new ArrayList<>(list)) {
            if (text.equals(m.getContentMessage()) && m.getStatusMessage() == status) {
                return true;
            }
        }
        return false;
    }

    /** The row of the user in the Friends tab's list, or null. */
    private FriendInfo listed(int id) {
        // Reads the Friends fragment's private list; a copy is searched because the list changes
        // while tests wait.
        List<FriendInfo> list = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "friendFragment"), "listFriends");
        for (FriendInfo f : new ArrayList<>(list)) {
            if (f.getUserId() == id) {
                return f;
            }
        }
        return null;
    }

    private static FriendInfo stored(int id) {
        // Reads the local database, so it shows what the app kept, e.g. null after the friend is
        // deleted.
        for (FriendInfo f : new MessageSQLite(RuntimeEnvironment.getApplication()).getFriends()) {
            if (f.getUserId() == id) {
                return f;
            }
        }
        return null;
    }

    /** The friend's status change as the friend's app gets it. */
    private static Predicate<SFSObject> status(int status) {
        // Matches a NOTIFICATION whose USER_ID is 1, the user the app signs in as in the tests
        // using it, and whose KEY_CONTENT carries the given STATUS_FRIEND.
        return o -> o.getInt("USER_ID") == 1 && o.getSFSObject("KEY_CONTENT").getInt("STATUS_FRIEND") == status;
    }

    private String notified() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Only the first notification is read; null when none is posted.
        if (all.isEmpty()) {
            return null;
        }
        Bundle extras = all.get(0).extras;
        // Joined as title, colon and text so one string comparison checks both.
        return extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Taps the user's row in the Friends tab; returns the chat it opens. */
    private FriendActivity openChat(String name) {
        ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.rv_friends);
        // Measures and lays out the list on each try, since the RecyclerView creates its rows only
        // during layout.
        StandIns.waitFor("the row of " + name, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return row(list, name) != null;
        });
        click(row(list, name));
        // The row's tap starts the chat for a result with request code 133; the test builds that
        // chat itself from the captured intent.
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(133, opened.requestCode);
        return Robolectric.buildActivity(FriendActivity.class, opened.intent).setup().get();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a name view are skipped.
            TextView user = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (user != null && name.equals(user.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The list, its headers, unread counts, online dots and tab badge; a tap opens the chat. */
    @Test
    public void friendsTab() {
        // Users 2 and 4 are known from local chats; user 3 reaches the list only from the server.
        known(2, "Minh", 2);
        known(4, "Yuki", 0);
        Peer minh = new Peer(2);
        signIn(1);
        // The server's list is loaded once user 3 appears beside the local rows.
        StandIns.waitFor("the server's list", () -> listed(3) != null);
        // Waits until the peer sees user 1 online, so the coming drop shows as a change.
        StandIns.waitFor("Anna in", () -> minh.sfs.getBuddyManager().getBuddyList().stream()
                .anyMatch(buddy -> buddy.getName().equals("1") && buddy.isOnline()));
        // Anna's connection drops; Minh writes meanwhile; the app's reconnect loop logs in again.
        ((SmartFox) ReflectionHelpers.getField(SFS.getIsn(), "sfsClient")).disconnect();
        // Messages sent now cannot reach the app; they must come back after its reconnect logs in
        // again.
        StandIns.waitFor("Anna away", () -> minh.sfs.getBuddyManager().getBuddyList().stream()
                .anyMatch(buddy -> buddy.getName().equals("1") && !buddy.isOnline()));
        minh.say(1, "Are you there?");
        minh.say(1, "Call me");
        // The sender's own echo of the last message shows both were handled by the server.
        minh.await("BuddyMessage", o -> "Call me".equals(o.getUtfString("content")));
        // Advances the main looper's clock ten seconds so the app's delayed reconnect can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView badge = main.findViewById(R.id.tv_notify);
        // Both away messages count as unread, and the tab badge shows the same 2.
        StandIns.waitFor("the unread messages", () -> listed(2).getCountMessageUnRead() == 2);
        assertEquals("Call me", listed(2).getLastMessage());
        assertTrue(listed(2).isOnline());
        assertEquals("2", badge.getText().toString());
        // Friends and requests under one header, histories under the other.
        FriendListAdapter adapter = (FriendListAdapter) ((RecyclerView) main.findViewById(R.id.rv_friends)).getAdapter();
        List<FriendInfo> list = ReflectionHelpers.getField(adapter, "friendInfos");
        // Header ids group the rows: users 2 and 3 share one, user 4 with only a history has
        // another.
        long friends = adapter.getHeaderId(list.indexOf(listed(2)));
        assertEquals(friends, adapter.getHeaderId(list.indexOf(listed(3))));
        assertNotEquals(friends, adapter.getHeaderId(list.indexOf(listed(4))));

        // A message while the app is open, and a friend request.
        minh.say(1, "Hello?");
        // The notification's title is the sender's name and its text the message.
        StandIns.waitFor("the notification", () -> "Minh: Hello?".equals(notified()));
        // A third unread message takes the badge from 2 to 3.
        StandIns.waitFor("the badge", () -> "3".equals(badge.getText().toString()));
        Peer carlos = new Peer(3);
        // User 3 sends user 1 a notice with friend status 1.
        carlos.sfs.send(new ExtensionRequest("NOTIFICATION", request(1, 1)));
        String request = main.getString(R.string.app_name) + ": " + main.getString(R.string.format_receive_request_friend, "Carlos");
        StandIns.waitFor("the request", () -> request.equals(notified()));
        // From a user not listed yet (as from the public room): the notice waits for the list's name.
        Store.User lena = rest.store.newUser();
        lena.userName = "Lena";
        lena.accessToken = "token-lena";
        rest.store.setRelation(lena.userId, 1, 1);
        new Peer(lena.userId).sfs.send(new ExtensionRequest("NOTIFICATION", request(1, 1)));
        String fromLena = main.getString(R.string.app_name) + ": " + main.getString(R.string.format_receive_request_friend, "Lena");
        // The notice shows with the name from the list once the app has it.
        StandIns.waitFor("the request from Lena", () -> fromLena.equals(notified()));
        minh.sfs.disconnect();
        // The peer's disconnect clears the row's online flag.
        StandIns.waitFor("Minh offline", () -> !listed(2).isOnline());

        // Each of the three messages appears in the opened chat with status 2.
        FriendActivity chat = openChat("Minh");
        assertEquals(2, ((FriendInfo) opened.intent.getSerializableExtra("FRIEND")).getUserId());
        List<Message> shown = messages(chat);
        assertTrue(has(shown, "Are you there?", 2) && has(shown, "Call me", 2) && has(shown, "Hello?", 2));
        chat.onBackPressed();
        chat.finish();
        // Passes the chat's result back to the main screen, after which the unread count is
        // cleared and the badge hidden.
        shadowOf(main).receiveResult(opened.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        assertTrue(shadowOf(chat).getResultIntent().hasExtra(Constant.TIME_CHAT));
        StandIns.waitFor("no unread messages", () -> badge.getVisibility() == View.GONE);
        // A tap on the ad row while the list updates (no position yet) is dropped; the tap lock of the chat's
        // opening has run out by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = main.findViewById(R.id.rv_friends);
        View ad = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Finds the ad row by its holder type.
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof FriendListAdapter.AdvertisingHolder) ad = rows.getChildAt(i);
        }
        // No layout runs between this and the tap, so the ad row's holder has no position when
        // tapped and nothing may start.
        adapter.notifyDataSetChanged();
        // Clears earlier launches, so only one started by the tap would be seen.
        shadowOf(main).clearNextStartedActivities();
        click(ad);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** From the start: what a friend sent while the app was closed shows as soon as the Friends tab opens. */
    @Test
    public void awayMessagesAtStart() {
        // Here the peer plays user 1 and writes to user 2 before the app starts.
        Peer anna = new Peer(1);
        anna.say(2, "Are you there?");
        anna.say(2, "Call me");
        // The echo of the second message confirms both reached the server.
        anna.await("BuddyMessage", o -> "Call me".equals(o.getUtfString("content")));
        Store.User u = rest.store.findUser(2);
        // Profile of user 2, with no coin field.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":2,\"access_token\":\""
                + u.accessToken + "\",\"user_name\":\"Minh\",\"is_vip\":1}");
        // The last activity of the list Start.follow returns is taken as the main screen.
        List<Activity> started = Start.follow(SplashActivity.class, new Intent());
        main = (MainActivity) started.get(started.size() - 1);
        ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(1);
        // Both messages count as unread only if the app fetched them on starting.
        StandIns.waitFor("Anna's row", () -> listed(1) != null && listed(1).getCountMessageUnRead() == 2);
        assertEquals("Call me", listed(1).getLastMessage());
        assertTrue(listed(1).isOnline());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_notify)).getText().toString());
        // Both messages are also saved in the local database.
        assertEquals(2, new MessageSQLite(main).getMessages(1).size());
    }

    /** NOTIFICATION params: a friend status for the user. */
    private static SFSObject request(int to, int status) {
        // The layout status() checks: USER_ID, TYPE_NOTI 1 and the status inside KEY_CONTENT.
        SFSObject content = new SFSObject();
        content.putInt("STATUS_FRIEND", status);
        SFSObject params = new SFSObject();
        params.putInt("USER_ID", to);
        params.putInt("TYPE_NOTI", 1);
        params.putSFSObject("KEY_CONTENT", content);
        return params;
    }

    /** The chat syncs what came meanwhile, sends and receives, shows the topic, keeps the history. */
    @Test
    public void privateChatWithFriend() {
        Peer minh = new Peer(2);
        // Anna on another phone: the chat fetches it when it opens.
        Peer phone = new Peer(1);
        // Sent before the app signs in, so only the chat's sync on opening can show it.
        phone.say(2, "Sent from my phone");
        minh.await("BuddyMessage", o -> "Sent from my phone".equals(o.getUtfString("content")));
        signIn(1);
        FriendActivity chat = openChat("Minh");
        // The synced message is expected with status 3.
        StandIns.waitFor("the message sent meanwhile", () -> has(messages(chat), "Sent from my phone", 3));
        TextView topic = chat.findViewById(R.id.tv_topic_content);
        // The topic text arrives from the server after the chat opens.
        StandIns.waitFor("the topic", () -> topic.getText().length() > 0);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_topic_container).getVisibility());
        assertTrue(topic.getText().length() > 0);

        ((EditText) chat.findViewById(R.id.ed_input_message)).setText("Hello Minh");
        click(chat.findViewById(R.id.view_send_message));
        // The peer receives the text with sender 1.
        SFSObject got = minh.await("BuddyMessage", o -> "Hello Minh".equals(o.getUtfString("content")));
        assertEquals(1, (int) got.getInt("sender"));
        // The app's own message first shows with status 2.
        StandIns.waitFor("the echo", () -> has(messages(chat), "Hello Minh", 2));

        minh.say(1, "Hi Anna");
        // After the reply, the reply and the earlier sent message both show status 3; the sent one
        // has changed from 2.
        StandIns.waitFor("the answer", () -> has(messages(chat), "Hi Anna", 3) && has(messages(chat), "Hello Minh", 3));
        // The reply is also stored locally under user 2.
        StandIns.waitFor("the answer stored", () -> has(new MessageSQLite(chat).getMessages(2), "Hi Anna", 3));

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // Robolectric's back skips the activity's own finish(), which the platform's calls.
        chat.finish();
        // The result carries the chat time for the Friends tab.
        assertTrue(shadowOf(chat).getResultIntent().hasExtra(Constant.TIME_CHAT));
        // The chat is kept.
        List<Message> kept = new MessageSQLite(chat).getMessages(2);
        assertTrue(has(kept, "Sent from my phone", 3) && has(kept, "Hello Minh", 3) && has(kept, "Hi Anna", 3));
        // The local friend row keeps the last message.
        assertEquals("Hi Anna", stored(2).getLastMessage());
        // A new chat for the stored friend loads the kept history.
        ActivityController<FriendActivity> again = Robolectric.buildActivity(FriendActivity.class,
                new Intent(chat, FriendActivity.class).putExtra("FRIEND", stored(2))).setup();
        assertTrue(has(messages(again.get()), "Hi Anna", 3));
        // Destroyed, the chat stops its topic countdown.
        TextView time = again.get().findViewById(R.id.tv_remaining_time);
        StandIns.waitFor("the topic", () -> time.getText().length() > 0);
        StandIns.countdownStopsAtDestroy(again, time);
    }

    /** Accept, unfriend, request and cancel from the chat's drawer; the friend is told each time. */
    @Test
    public void requestsFromDrawer() {
        // User 3 has already asked user 1, so the chat shows the received-request text.
        Peer carlos = new Peer(3);
        signIn(1);
        FriendActivity chat = openChat("Carlos");
        assertEquals(chat.getString(R.string.format_receive_request_friend, "Carlos"),
                ((TextView) chat.findViewById(R.id.tv_message)).getText().toString());

        // With a request from user 3 pending, the request row accepts at once, with no dialog:
        // user 3 gets status 2, and the store and the local row hold 2.
        drawer(chat, R.id.view_request_friend);
        carlos.await("NOTIFICATION", status(2));
        toast(chat, R.string.msg_send_success);
        assertEquals(2, rest.store.relationStatus(1, 3));
        assertEquals(2, stored(3).getStatus());

        // Deleting the request tells user 3 and sets 0 in the store.
        drawer(chat, R.id.view_delete_request);
        confirm(null);
        carlos.await("NOTIFICATION", status(0));
        assertEquals(0, rest.store.relationStatus(1, 3));

        // Coins are read first: a new request costs 2, as checked below.
        int coins = rest.store.findUser(1).coin;
        drawer(chat, R.id.view_request_friend);
        // With no request pending, a new request asks for a message in a dialog.
        confirm("Let's practise");
        carlos.await("NOTIFICATION", status(1));
        assertEquals(1, rest.store.relationStatus(1, 3));
        assertEquals(coins - 2, rest.store.findUser(1).coin);
        // isMyRequest marks the local row as sent by user 1.
        assertTrue(stored(3).isMyRequest());

        // Cancelling the sent request also returns the relation to 0.
        drawer(chat, R.id.view_delete_request);
        confirm(null);
        carlos.await("NOTIFICATION", status(0));
        assertEquals(0, rest.store.relationStatus(1, 3));
    }

    /** A request from a profile opened in the chat's drawer. */
    @Test
    public void requestFromProfile() {
        Peer yuki = new Peer(4);
        signIn(1);
        FriendActivity chat = chatWith(known(4, "Yuki", 0));
        // The profile row starts ProfileFriendActivity, built here from the captured intent.
        drawer(chat, R.id.view_profile_partner);
        ProfileFriendActivity profile = Robolectric.buildActivity(ProfileFriendActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The toolbar title is set once the profile has loaded.
        StandIns.waitFor("the profile", () -> "Yuki".equals(((Toolbar) profile.findViewById(R.id.toolbar)).getTitle()));
        shadowOf(profile).clickMenuItem(R.id.action_add_friend);
        confirm("Hi Yuki");
        yuki.await("NOTIFICATION", status(1));
        assertEquals(profile.getString(R.string.msg_request_friend_success, "Yuki"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rest.store.relationStatus(1, 4));
        // Locally the row holds status 1 and marks the request as sent.
        assertTrue(stored(4).getStatus() == 1 && stored(4).isMyRequest());

        // Carlos asked first: accepting from his profile stores the server's status 2.
        ProfileFriendActivity carlos = Robolectric.buildActivity(ProfileFriendActivity.class,
                new Intent(chat, ProfileFriendActivity.class).putExtra("friend_profile", known(3, "Carlos", 1))).setup().get();
        StandIns.waitFor("his profile", () -> "Carlos".equals(((Toolbar) carlos.findViewById(R.id.toolbar)).getTitle()));
        // No dialog is confirmed here: the pending request from user 3 is accepted directly, as
        // the toast checked next shows.
        shadowOf(carlos).clickMenuItem(R.id.action_add_friend);
        StandIns.waitFor("the answer", () -> carlos.getString(R.string.msg_request_friend_success, "Carlos").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rest.store.relationStatus(1, 3));
        assertTrue(stored(3).getStatus() == 2 && !stored(3).isMyRequest());
    }

    /** Review, block and unblock, clear the history, delete the friend. */
    @Test
    public void blockClearAndDelete() {
        Peer minh = new Peer(2);
        signIn(1);
        FriendActivity chat = openChat("Minh");
        minh.say(1, "See you");
        // Waits for the message both in the chat and in the database, so the clearing below has
        // something to remove.
        StandIns.waitFor("the message", () -> has(messages(chat), "See you", 3)
                && has(new MessageSQLite(chat).getMessages(2), "See you", 3));

        drawer(chat, R.id.view_review_friend);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        // Rating 4 is sent with the positive button; success shows a toast.
        click(rate.findViewById(R.id.tv_positive_action));
        toast(chat, R.string.msg_review_friend_success);

        // The block row toggles: the first tap sets status 4 and relabels the row to unblock, the
        // second sets 0.
        drawer(chat, R.id.view_block_friend);
        minh.await("NOTIFICATION", status(4));
        assertEquals(chat.getString(R.string.action_unblock_friend),
                ((TextView) chat.findViewById(R.id.tv_block_friend)).getText().toString());
        assertEquals(4, rest.store.relationStatus(1, 2));
        drawer(chat, R.id.view_block_friend);
        minh.await("NOTIFICATION", status(0));
        assertEquals(0, rest.store.relationStatus(1, 2));

        // A history partner: clearing the history leaves the chat.
        drawer(chat, R.id.view_delete_history);
        confirm(null);
        // Clearing the history of this partner closes the chat.
        StandIns.waitFor("the chat closed", chat::isFinishing);
        assertTrue(messages(chat).isEmpty() && new MessageSQLite(chat).getMessages(2).isEmpty());
        // The store records a positive deletion mark for the pair.
        assertTrue(rest.store.deletedBefore(1, 2) > 0);

        // Reopened from the stored row to reach the delete action.
        FriendActivity again = chatWith(stored(2));
        drawer(again, R.id.view_delete_friend);
        confirm(null);
        StandIns.waitFor("the friend deleted", again::isFinishing);
        // Deleting sets status 3 in the store and removes the local row.
        assertEquals(3, rest.store.relationStatus(1, 2));
        assertNull(stored(2));
    }

    /** The answers the drawer and the profile check: 9 a blocked pair, 10 a teacher. */
    @Test
    public void refusedRequests() {
        // As user 2, requests to user 7 and to user 5 are refused, each with its own toast.
        signIn(2);
        FriendActivity chat = chatWith(known(7, "Spammer", 0));
        drawer(chat, R.id.view_request_friend);
        confirm(null);
        toast(chat, R.string.msg_block);
        chat = chatWith(known(5, "Emma", 0));
        drawer(chat, R.id.view_request_friend);
        confirm(null);
        toast(chat, R.string.msg_request_friend_teacher_error);

        Intent intent = new Intent(chat, ProfileFriendActivity.class).putExtra("friend_profile", known(5, "Emma", 0));
        ProfileFriendActivity profile = Robolectric.buildActivity(ProfileFriendActivity.class, intent).setup().get();
        StandIns.waitFor("the profile", () -> "Emma".equals(((Toolbar) profile.findViewById(R.id.toolbar)).getTitle()));
        // The chat's toast has the same text, so it is reset for the wait below to see the
        // profile's own toast.
        ShadowToast.reset();
        shadowOf(profile).clickMenuItem(R.id.action_add_friend);
        confirm(null);
        toast(profile, R.string.msg_request_friend_teacher_error);
        // The refusal leaves the relation at 0.
        assertEquals(0, rest.store.relationStatus(2, 5));
    }
}
