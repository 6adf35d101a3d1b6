package vn.lanvetra.hellolingo.handleview;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.PrivateMessageRequest;
import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.chatActivity.ChatActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.fragment.TranslatorFragment;
import vn.lanvetra.hellolingo.handleSFS.HandleFile;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The input panel of the partner chat: Anna (user 1) is matched with Yuki (user 4), whom the test
 * plays through a second SmartFox client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputPanelTest.HostRecorder.class)
public class InputPanelTest {
    /**
     * The device's recorder: on stop it has written as many bytes as the test says; with none its stop
     * fails, as a device's does after a very short press.
     */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        /**
         * Bytes the next stop writes to the app's output file; the test sets them before each
         * press, and null makes stop fail.
         */
        static byte[] recorded;
        /** The recorder started last. */
        static HostRecorder last;

        /**
         * Calls the shadow's start first, then keeps this instance so a test can read the state of
         * the last recorder after the app is done with it.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        @Override
        protected void stop() {
            // The throw comes before super.stop, so the shadow never reaches its stopped state;
            // the test then expects the recorder to end up released anyway.
            if (recorded == null) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
            // Writes to the path the app gave the recorder, so the app reads exactly these bytes:
            // 400 for the refused recording, 3000 for the one that is sent.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(recorded);
            } catch (IOException e) {
                // stop cannot declare IOException, so the write failure is rethrown unchecked and
                // fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Its store is shared with the server's threads, so every change here is made while holding
     * the store's lock.
     */
    private RestServer rest;
    /**
     * Anna's own key count, saved in setUp and written back in tearDown.
     */
    private int annaKeys;
    private MainActivity main;
    private ChatActivity chat;
    private SmartFox partner;
    /**
     * A copy-on-write list, because SmartFox threads append events while the test thread iterates
     * over them.
     */
    private final List<BaseEvent> partnerEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        rest = StandIns.start();
        // Anna has a room key for each search here; her own count comes back after the test.
        synchronized (rest.store) {
            // The users map is reached by reflection; key 1 is Anna.
            Store.User anna = ReflectionHelpers.<Map<Integer, Store.User>>getField(rest.store, "users").get(1);
            annaKeys = anna.keyRoom;
            anna.keyRoom = 1;
        }
    }

    @After
    public void tearDown() {
        synchronized (rest.store) {
            ReflectionHelpers.<Map<Integer, Store.User>>getField(rest.store, "users").get(1).keyRoom = annaKeys;
        }
        // partner is only set once openChatWithYuki gets that far, so a test that fails earlier
        // leaves it null.
        if (partner != null) {
            partner.disconnect();
        }
        if (main != null) {
            main.finish();
        }
        SFS.getIsn().onDestroy();
    }

    /** From the splash to Home's partner tile, then a search that Yuki answers. */
    private void openChatWithYuki() {
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":1}");
        main = StandIns.startFromSplash();
        // The user's SFS id stays 0 until the app's chat server login completes, and the partner
        // tile is used only after that.
        StandIns.waitFor("chat server login", () -> main.myUser.getUserIdSfs() != 0);
        shadowOf((ListView) main.findViewById(R.id.lv_online_rooms)).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The recording permissions are granted before the activity is built, so its setup already
        // has them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Iterates over a copy, because a click can show or dismiss dialogs while the loop runs;
        // only a dialog that is showing and has the find-partner view gets the click.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && dialog.findViewById(R.id.view_find_partner) != null) {
                dialog.findViewById(R.id.view_find_partner).performClick();
            }
        }
        // Returns the client playing Yuki once she has answered the search; her events are added
        // to partnerEvents from then on.
        partner = StandIns.partnerSearches(chat, partnerEvents);
    }

    /** Opens the panel under the input on one of its tabs: 0 sentences, 1 translator, 2 recorder. */
    private void openTab(int tab) {
        // The helper icon opens the panel; the 500 ms idle lets the main looper run what the tab
        // switch posts before the test reads views.
        chat.findViewById(R.id.iv_show_helper).performClick();
        ((TabLayout) chat.findViewById(R.id.sliding_tabs)).getTabAt(tab).select();
        idle(500);
    }

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private EditText input() {
        return chat.findViewById(R.id.ed_input_message);
    }

    /** Events of one type the partner received (for extensions: of that command), in order. */
    private List<BaseEvent> partnerGot(String type) {
        List<BaseEvent> found = new ArrayList<>();
        for (BaseEvent event : partnerEvents) {
            // Matches either the event type, such as "privateMessage", or the command of an
            // extension event, such as "UpdateStatus".
            if (type.equals(event.getType()) || type.equals(event.getArguments().get("cmd"))) {
                found.add(event);
            }
        }
        return found;
    }

    private int lastStatusToPartner() {
        List<BaseEvent> statuses = partnerGot("UpdateStatus");
        // Takes the newest UpdateStatus; with none received, get throws, so callers wait until one
        // has arrived.
        return ((SFSObject) statuses.get(statuses.size() - 1).getArguments().get("params")).getInt("status");
    }

    /** The message bubbles, laid out. */
    private RecyclerView bubbles() {
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        // Measuring and laying out on each call makes the RecyclerView bind its children; 1000 by
        // 4000 is tall enough for the few bubbles here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Types the text at the cursor, a key at a time. */
    private void type(String text) {
        for (char key : text.toCharArray()) {
            // Inserting one character at a time at the cursor lets the input's text watchers see
            // each key, so the space after a shortcut can trigger its replacement.
            input().getText().insert(input().getSelectionEnd(), String.valueOf(key));
        }
    }

    /** Holds the microphone for the given time; the recorder writes the given bytes. */
    private void record(int millis, byte[] bytes) {
        // Set before the press so that the recorder's stop writes these bytes.
        HostRecorder.recorded = bytes;
        View mic = chat.findViewById(R.id.iv_recorder);
        int[] at = new int[2];
        mic.getLocationOnScreen(at);
        // Touches land on the centre of the mic in screen coordinates.
        float x = at[0] + mic.getWidth() / 2f;
        float y = at[1] + mic.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        // The down event is followed by a move 10 ms later, then the main clock is idled for the
        // press length, so the up event at down plus millis matches the recording time; the 600 ms
        // afterwards let the release handling finish.
        idle(millis);
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
    }

    @Test
    public void recordSendAndPlayVoiceMessages() throws Exception {
        openChatWithYuki();
        openTab(2);
        assertTrue(chat.findViewById(R.id.iv_recorder).getWidth() > 0);

        // A recording of 500 bytes or less is refused.
        record(200, new byte[400]);
        assertEquals(chat.getString(R.string.text_short_audio), ShadowToast.getTextOfLatestToast());
        // A press too short for the recorder to stop still frees it.
        record(50, null);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, HostRecorder.last.getState());

        // 3000 bytes is above the 500-byte limit, so this recording is sent as FILE_AUDIO in a
        // private message.
        byte[] voice = new byte[3000];
        record(2000, voice);
        StandIns.waitFor("voice at the partner", () -> partnerGot("privateMessage").size() > 0);
        SFSObject sent = (SFSObject) partnerGot("privateMessage").get(0).getArguments().get("data");
        assertArrayEquals(voice, sent.getByteArray("FILE_AUDIO"));
        StandIns.waitFor("my voice message sent", () -> ((TextView) bubbles().getChildAt(0)
                .findViewById(R.id.tv_status)).getText().toString().startsWith("Sent "));
        // Exactly one private message arrived: the two earlier presses sent nothing.
        assertEquals(1, partnerGot("privateMessage").size());

        // Yuki answers with a voice message, and a tap on its bubble plays it.
        byte[] answer = new byte[1200];
        SFSObject message = new SFSObject();
        // Type 2 marks a voice message; the app stores FILE_AUDIO under HandleFile.getFilePath()
        // with the content as its file name.
        message.putLong("idLocal", 9);
        message.putInt("sender", 4);
        message.putInt("receiver", 1);
        message.putInt("type", 2);
        message.putUtfString("content", "yuki_answer.3gp");
        message.putByteArray("FILE_AUDIO", answer);
        partner.send(new PrivateMessageRequest("9", chat.myUser.getUserIdSfs(), message));
        StandIns.waitFor("Yuki's voice message", () -> bubbles().getChildCount() == 2);
        String path = HandleFile.getFilePath() + "yuki_answer.3gp";
        assertArrayEquals(answer, Files.readAllBytes(new File(path).toPath()));
        // Registers a duration of 3000 ms with no preparation delay, so the shadow player can play
        // the stored file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        bubbles().getChildAt(1).findViewById(R.id.view_message_container).performClick();
        // While the message plays, the status sent to the partner is 3: after 2000 of its 3000 ms
        // it is still 3, and the 200 ms real sleep gives any late status time to arrive; another
        // 1100 ms passes the end, and the status becomes 0.
        StandIns.waitFor("listening", () -> partnerGot("UpdateStatus").size() > 0 && lastStatusToPartner() == 3);
        idle(2000);
        Thread.sleep(200);
        assertEquals(3, lastStatusToPartner());
        idle(1100);
        StandIns.waitFor("played to the end", () -> lastStatusToPartner() == 0);
    }

    @Test
    public void suggestedSentenceAndEmojiShortcuts() {
        openChatWithYuki();
        openTab(0);
        ListView sentences = chat.findViewById(R.id.lv_sentence);
        // One row for each entry of the sentence array; row 1 is "Nice to meet you.".
        assertEquals(chat.getResources().getStringArray(R.array.arr_setence).length, sentences.getCount());
        shadowOf(sentences).performItemClick(1);
        assertEquals("Nice to meet you.", input().getText().toString());

        // A shortcut typed with a space after it becomes its emoji.
        input().setSelection(input().length());
        type(" /rose ");
        type(":) ");
        // Each shortcut is replaced by its emoji, and the space typed after it is kept.
        assertEquals("Nice to meet you. \uD83C\uDF39 \uD83D\uDE00 ", input().getText().toString());

        // The same text a third time in a row is held back with a warning; no ad plays for it.
        for (int i = 0; i < 3; i++) {
            // The same "hi" is sent three times, with 10 ms of idle between sends.
            input().setText("hi");
            chat.findViewById(R.id.view_send_message).performClick();
            idle(10);
        }
        assertEquals("hi", input().getText().toString());
        assertEquals(chat.getString(R.string.msg_spam), ShadowToast.getTextOfLatestToast());
        // Reward video ads are still available, so none was used up on the held-back message.
        assertTrue(HandlerRewardVideo.getInstance(chat).isAvailableVideoAds());
    }

    @Test
    public void translateTextInTheInput() throws Exception {
        openChatWithYuki();
        openTab(1);
        Spinner from = chat.findViewById(R.id.spinner1);
        Spinner to = chat.findViewById(R.id.spinner2);
        // Index 52 is Vietnamese, as asserted below; after the swap the fragment reports English
        // to Vietnamese, so index 16 gives English.
        from.setSelection(52);
        to.setSelection(16);
        idle(100);
        assertEquals("Vietnamese", from.getSelectedItem());
        // The swap gives English to Vietnamese.
        chat.findViewById(R.id.btnSwitch).performClick();
        idle(100);
        EditText text = chat.findViewById(R.id.etUserText);
        TextView result = chat.findViewById(R.id.tvTranslatedText);
        text.setText("Hello friend");
        chat.findViewById(R.id.btnTranslate).performClick();
        // The translation arrives asynchronously, so the test polls for it.
        StandIns.waitFor("translation", () -> result.getText().toString().equals("Xin chào bạn"));
        chat.findViewById(R.id.btn_copy_result).performClick();
        assertEquals("Xin chào bạn", input().getText().toString());

        // A blank text sends no request and keeps the last result.
        text.setText("   ");
        chat.findViewById(R.id.btnTranslate).performClick();
        idle(500);
        assertEquals("Xin chào bạn", result.getText().toString());

        // A request that fails, here on a certificate the connection does not trust, shows the error.
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        // A context made with null managers uses the JVM defaults; installing its factory as the
        // default changes every HttpsURLConnection opened afterwards.
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
        try {
            text.setText("Hello");
            chat.findViewById(R.id.btnTranslate).performClick();
            String error = chat.getString(R.string.msg_no_internet);
            StandIns.waitFor(error, () -> result.getText().toString().equals(error));
        } finally {
            // The earlier factory is restored in finally, so later requests get it back even if
            // the wait fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }

        // The languages are kept for the next translator.
        TranslatorFragment next = new TranslatorFragment();
        chat.getSupportFragmentManager().beginTransaction().add(next, "next").commitNow();
        assertEquals("English", ((Spinner) next.getView().findViewById(R.id.spinner1)).getSelectedItem());
        assertEquals("Vietnamese", ((Spinner) next.getView().findViewById(R.id.spinner2)).getSelectedItem());
    }

    @Test
    public void copyAMessage() {
        openChatWithYuki();
        SFSObject message = new SFSObject();
        message.putLong("idLocal", 3);
        message.putInt("sender", 4);
        message.putInt("receiver", 1);
        message.putInt("type", 1);
        message.putUtfString("content", "My number is 42");
        // Sent as a PartnerChat extension request; type 1 is a text message.
        partner.send(new ExtensionRequest("PartnerChat", message));
        StandIns.waitFor("Yuki's message", () -> bubbles().getChildCount() == 1);

        // performLongClick returns true only if a listener handled it, which here opens the popup
        // menu.
        assertTrue(bubbles().getChildAt(0).findViewById(R.id.view_message_container).performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the menu's copy action directly, as a tap on that item would.
        menu.getMenu().performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("My number is 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());
    }
}
