/*
 * Drives ChatActivity under a paused looper. Each test saves a profile and goes through the splash
 * to MainActivity. It then taps the partner tile and builds the chat from the intent MainActivity
 * started for a result. partnerSearches logs in a second SmartFox client, and both sides get
 * matched. That client's events, which arrive on its own threads, collect in partnerEvents, where
 * partnerGot and partnerSaw read them. Messages the test sends as the partner go through the real
 * chat server. Timed rules such as the 30 s leave warning, the topic and the key timer are reached
 * by moving the looper's clock with idle. tearDown disconnects the partner and finishes the main
 * screen.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import standin.RestServer;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Random partner chat from Home's partner tile. The partner is played by the test through a second
 * SmartFox client logged in as Yuki (user 4). The chat's classes read the clock that idle() moves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ChatActivityTest.ShadowBackActivity.class,
        instrumentedPackages = {"vn.lanvetra.hellolingo.activities.chatActivity", "vn.lanvetra.hellolingo.customView.dialogs"})
public class ChatActivityTest {
    /** As on a device, a back press that reaches Activity finishes through the activity's own finish(). */
    @Implements(Activity.class)
    public static class ShadowBackActivity extends ShadowActivity {
        /**
         * The activity this shadow stands behind; the override below finishes it directly.
         */
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            activity.finish();
        }
    }

    private RestServer rest;
    private MainActivity main;
    private Intent chatIntent;
    private ChatActivity chat;
    private ActivityController<ChatActivity> screen;
    private SmartFox partner;
    // A copy-on-write list, because the partner client adds events from its threads while the
    // test's loops read them.
    private final List<BaseEvent> partnerEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        rest = StandIns.start();
        // Sets the clock that idle() moves to the JVM's current wall time before any screen
        // starts.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Either field may still be null when a test fails before reaching it.
        if (partner != null) {
            partner.disconnect();
        }
        if (main != null) {
            // Its finish ends the chat server connection.
            main.finish();
        }
    }

    /** Signs the app in as the user through the splash, then taps Home's partner tile. */
    private void tapPartnerTile(int userId) {
        // The application's user outlives a sign-out: a second sign-in waits for a chat server id of its own.
        int earlierSfsId = main == null ? 0 : main.myUser.getUserIdSfs();
        // Only the user id is saved; the splash signs this user in and opens the main screen.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":" + userId + "}");
        main = StandIns.startFromSplash();
        // On the first sign-in, earlierSfsId is 0, so any chat server id ends the wait.
        StandIns.waitFor("chat server login", () -> main.myUser.getUserIdSfs() != earlierSfsId);
        ListView rooms = main.findViewById(R.id.lv_online_rooms);
        // Item 0 of Home's room list is the partner tile.
        shadowOf(rooms).performItemClick(0);
        // Kept both to build the chat and to hand the chat's result back to the main screen later.
        chatIntent = shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Opens the chat with its permissions granted: the partner filter shows at once. */
    private Dialog openChat(int userId) {
        tapPartnerTile(userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so countdownStopsAtDestroy can pause, stop and destroy the
        // screen.
        screen = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        chat = screen.get();
        // With permissions granted, the filter dialog is the newest one shown.
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        assertNotNull(filter.findViewById(R.id.view_find_partner));
        return filter;
    }

    private void partnerSends(String cmd, SFSObject params) {
        partner.send(new ExtensionRequest(cmd, params));
    }

    /** The params of the last extension response with this command the partner got, or null. */
    private SFSObject partnerGot(String cmd) {
        SFSObject found = null;
        // The loop never breaks, so a later response with the same command replaces an earlier
        // one.
        for (BaseEvent event : partnerEvents) {
            if (cmd.equals(event.getArguments().get("cmd"))) {
                found = (SFSObject) event.getArguments().get("params");
            }
        }
        return found;
    }

    private boolean partnerSaw(String type) {
        for (BaseEvent event : partnerEvents) {
            if (event.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The app searches and waits in the circle, then the partner searches and both are matched. */
    private void matchWithPartner(Dialog filter) {
        filter.findViewById(R.id.view_find_partner).performClick();
        // Tapping find closes the filter before the partner's client starts searching.
        assertFalse(filter.isShowing());
        partner = StandIns.partnerSearches(chat, partnerEvents);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Each message bubble shown: its text, "|corrected" when it shows a correction, and my messages' status. */
    private String shownMessages() {
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        list.measure(0, 0);
        // Measuring and laying out creates a row for each message, so getChildAt sees all of them.
        list.layout(0, 0, 1000, 4000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            text.append(((TextView) item.findViewById(R.id.tv_content)).getText());
            if (item.findViewById(R.id.view_correct_container).getVisibility() == View.VISIBLE) {
                text.append("|corrected");
            }
            // Only my own bubbles lack the partner's avatar, so only they get a status.
            if (item.findViewById(R.id.iv_partner_avatar) == null) {
                // Keeps the status's first word: a status of "Sent" followed by more words becomes
                // "Sent".
                text.append('|').append(((TextView) item.findViewById(R.id.tv_status)).getText().toString().split(" ")[0]);
            }
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void findPartnerWithFiltersAndKey() {
        // A refused permission closes the screen.
        tapPartnerTile(1);
        // This chat is built without the permission grant openChat makes; request code 1201 is the
        // one the chat asked with.
        chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        chat.onRequestPermissionsResult(1201, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(chat.isFinishing());
        // Finishing the main screen lets openChat start a fresh one, which waits for a new chat
        // server id.
        main.finish();

        Dialog filter = openChat(1);
        int keys = chat.myUser.getKeyRoom();
        // Anna is not VIP: a gender filter falls back to "any" and offers VIP.
        filter.findViewById(R.id.btn_gender_female).performClick();
        // The newest dialog is the VIP offer, found by its monthly purchase button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_monthly));
        matchWithPartner(filter);
        // 0 is the "any" gender request.
        assertEquals(0, chat.myUser.getGenderRequest());
        // Each search costs one key.
        assertEquals(keys - 1, chat.myUser.getKeyRoom());
        StandIns.waitFor("partner matched", () -> partnerGot("ChatPartner") != null);
        SFSObject found = partnerGot("ChatPartner");
        assertEquals("Anna", found.getUtfString("NAME"));
        // The partner learns the app's own chat server id, which it uses to address its messages.
        assertEquals(chat.myUser.getUserIdSfs(), (int) found.getInt("id_chat"));
    }

    /** The chat server's circle message to a waiting user, with the room's counts. */
    private void circleStatus(int chatting, int waiting) throws SFSException {
        // The event is built here and dispatched straight into the app's SFS handler, without
        // going through the chat server: 1 s elapsed of a 30 s circle.
        SFSObject params = new SFSObject();
        params.putInt("circleElapsed", 1000);
        params.putInt("circleDuration", 30000);
        params.putInt("VAR_CHATTING", chatting);
        params.putInt("VAR_WAITING", waiting);
        Map<String, Object> args = new HashMap<>();
        args.put("cmd", "CircleStatus");
        args.put("params", params);
        SFS.getIsn().dispatch(new BaseEvent("extensionResponse", args));
    }

    @Test
    public void waitingCircleWithAFullRoom() throws SFSException {
        openChat(1).findViewById(R.id.view_find_partner).performClick();
        TextView circle = chat.findViewById(R.id.tv_circle_count_down);
        StandIns.waitFor("waiting circle", () -> circle.getText().length() > 0);
        // Twelve wait and two chat: five waiting tiles and "7+" beyond them; no one chats beyond the five avatars.
        circleStatus(2, 12);
        // The same counts sent twice must not add more tiles: still five, plus "7+" for the 12 − 5
        // waiting beyond them.
        circleStatus(2, 12);
        assertEquals(5, ((ViewGroup) chat.findViewById(R.id.ln_contain_user_waiting)).getChildCount());
        assertEquals("7+", ((TextView) chat.findViewById(R.id.tv_user_waiting_circle)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_user_chatting_circle).getVisibility());
        // However many circle messages came, the count down ticks five times a second.
        AtomicInteger ticks = new AtomicInteger();
        // Counts each change of the circle's text, that is, each tick of the count down.
        circle.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ticks.incrementAndGet();
            }
        });
        idle(1);
        // One second at five ticks a second allows at most six changes, counting one at the edge.
        assertTrue(String.valueOf(ticks), ticks.get() <= 6);
    }

    @Test
    public void chatWithPartner() {
        matchWithPartner(openChat(1));
        TextView input = chat.findViewById(R.id.ed_input_message);
        View send = chat.findViewById(R.id.view_send_message);
        // Typing tells the partner; the message goes out and comes back as sent.
        input.setText("Hello Yuki");
        // Typing alone sends UpdateStatus with status 1 before anything is sent.
        StandIns.waitFor("typing status", () -> partnerGot("UpdateStatus") != null);
        assertEquals(1, (int) partnerGot("UpdateStatus").getInt("status"));
        send.performClick();
        StandIns.waitFor("my message sent", () -> shownMessages().equals("Hello Yuki|Sent\n"));
        StandIns.waitFor("my message at the partner", () -> partnerGot("PartnerChat") != null);
        SFSObject mine = partnerGot("PartnerChat");
        assertEquals("Hello Yuki", mine.getUtfString("content"));
        // A blank message is not sent.
        input.setText("   ");
        send.performClick();
        idle(1);
        assertSame(mine, partnerGot("PartnerChat"));

        // The partner types, writes, and corrects my message.
        SFSObject status = new SFSObject();
        // The partner addresses its status to the app's chat server id.
        status.putInt("id_chat", chat.myUser.getUserIdSfs());
        status.putInt("status", 1);
        partnerSends("UpdateStatus", status);
        TextView partnerStatus = chat.findViewById(R.id.tv_status_partner);
        StandIns.waitFor("partner typing", () -> partnerStatus.getText().toString().equals(chat.getString(R.string.she_is_typing)));
        SFSObject reply = new SFSObject();
        // The partner's own message: sender 4 is Yuki, receiver 1 is Anna.
        reply.putLong("idLocal", 1);
        reply.putInt("sender", 4);
        reply.putInt("receiver", 1);
        reply.putInt("type", 1);
        reply.putUtfString("content", "Hi Anna");
        partnerSends("PartnerChat", reply);
        SFSObject correction = new SFSObject();
        // Reuses the server id of my message, so the correction attaches to it; the pattern below
        // allows trailing spaces after its text.
        correction.putLong("idServer", mine.getLong("idServer"));
        correction.putInt("sender", 4);
        correction.putInt("receiver", 1);
        correction.putInt("type", 1);
        correction.putUtfString("content", "Hello Yuki");
        correction.putUtfString("correct_message", "Hello, Yuki!");
        partnerSends("PartnerChat", correction);
        StandIns.waitFor("partner's messages", () -> shownMessages().matches("Hello Yuki\\|Sent\nHi Anna\nHello Yuki *\\|corrected\n"));
        // A long press or tap on a bubble while the list updates (no position yet) does nothing.
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        // After notifyDataSetChanged, the rows have no adapter position until the next layout, and
        // that is the case the clicks below test.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(1).findViewById(R.id.view_message_container).performLongClick();
        list.getChildAt(0).findViewById(R.id.view_message_container).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        // The topic banner comes with the first retry, with its count down.
        idle(13);
        TextView topic = chat.findViewById(R.id.tv_topic_content);
        StandIns.waitFor("topic", () -> topic.getText().length() > 0);
        // The remaining time shows as two-digit minutes and seconds.
        assertTrue(((TextView) chat.findViewById(R.id.tv_remaining_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        // The partner leaves: the rating follows.
        partner.send(new LeaveRoomRequest());
        StandIns.waitFor("rate dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null);

        // Destroyed, the chat stops its topic countdown.
        StandIns.countdownStopsAtDestroy(screen, chat.findViewById(R.id.tv_remaining_time));
    }

    @Test
    public void endChatAndRatePartner() {
        matchWithPartner(openChat(2));
        // Leaving within 30 s only warns.
        Dialog before = ShadowDialog.getLatestDialog();
        // Only about 0 s have passed, inside the 30 s minimum, so back press shows a toast and no
        // dialog.
        chat.onBackPressed();
        assertEquals(String.format(chat.getString(R.string.format_required_quit), 30), ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());

        // Moves the clock 200 s on, past the minimum, so back press now asks for confirmation.
        idle(200);
        chat.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.msg_confirm_exit_room), ((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
        // The negative action of the exit dialog leads on to the rate dialog.
        exit.findViewById(R.id.tv_action_negative).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.tv_positive_action).performClick();
        assertTrue(chat.isFinishing());
        // Rating 4 is the only review of user 4 here, so the average reaches exactly 4 once it is
        // stored.
        StandIns.waitFor("review stored", () -> rest.store.averageRate(4) == 4);
        StandIns.waitFor("partner sees me leave", () -> partnerSaw("userExitRoom"));
        Intent result = shadowOf(chat).getResultIntent();
        // The chat time reported back is at least the 200 s the clock was moved.
        assertTrue(result.getIntExtra(Constant.TIME_CHAT, 0) >= 200);
        // Hands the chat's result to the main screen as the system would; idling lets it handle
        // the result.
        shadowOf(main).receiveResult(chatIntent, shadowOf(chat).getResultCode(), result);
        idle(1);
    }

    @Test
    public void buyKeyAndTimer() {
        // Carlos has used up his keys.
        while (rest.store.useKey(3) >= 0) {
        }
        Dialog filter = openChat(3);
        int coins = chat.myUser.getCoin();
        // The key price comes from the config the splash loaded.
        int price = Constant.CONFIG.getPrices().getBuyKey();
        filter.findViewById(R.id.view_find_partner).performClick();
        Dialog getKey = ShadowDialog.getLatestDialog();
        TextView countDown = getKey.findViewById(R.id.tv_circle_request);
        // With no key, the get-key dialog shows a count down to the next free key, in hours,
        // minutes and seconds.
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("00:\\d\\d:\\d\\d"));
        // Buys a key with coins; the count goes from 0 to 1.
        getKey.findViewById(R.id.view_request_free).performClick();
        TextView keys = filter.findViewById(R.id.tv_key_remain);
        StandIns.waitFor("key bought", () -> keys.getText().toString().equals("1"));
        assertEquals(coins - price, chat.myUser.getCoin());
        // Both the app's user and the server's record lose exactly one key price.
        assertEquals(coins - price, rest.store.findUser(3).coin);
        // The timer gives the next key.
        idle(Constant.CONFIG.getTimeUpdateKey());
        assertEquals("2", keys.getText().toString());
    }

    @Test
    public void noKeyShowsGetKeyAndShortCoinsCannotBuy() {
        // Emma has no key and no more coins than a key costs.
        Dialog filter = openChat(5);
        filter.findViewById(R.id.view_find_partner).performClick();
        Dialog getKey = ShadowDialog.getLatestDialog();
        assertTrue(getKey.isShowing());
        assertNotNull(getKey.findViewById(R.id.view_request_free));
        getKey.findViewById(R.id.view_request_free).performClick();
        // Without enough coins, the purchase shows an error and leaves keys at 0, with the filter
        // still open.
        assertEquals(chat.getString(R.string.can_no_buy_key), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.myUser.getKeyRoom());
        assertTrue(filter.isShowing());
    }
}
