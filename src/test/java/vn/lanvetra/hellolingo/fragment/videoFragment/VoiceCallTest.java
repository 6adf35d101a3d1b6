package vn.lanvetra.hellolingo.fragment.videoFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.chatActivity.ChatActivity;
import vn.lanvetra.hellolingo.activities.friendActivity.FriendActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.Config;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice calls, from the partner chat and from a friend chat; the other side is played by the test
 * through a SmartFox client. Then the checks made before a call: no token yet, too few coins, calls
 * switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private RestServer rest;
    private final Config config = Constant.CONFIG;
    /** The app user's coins and keys as the test found them. */
    private Store.User before;
    private MainActivity main;
    private final SmartFox other = new SmartFox();
    /** The extension answers the other side got, each with its command under "cmd". */
    private final List<SFSObject> got = new CopyOnWriteArrayList<>();
    private volatile boolean otherIn;

    @Before
    public void setUp() {
        rest = StandIns.start();
    }

    @After
    public void tearDown() {
        other.disconnect();
        if (main != null) {
            // Its finish ends the chat server connection.
            main.finish();
        }
        Constant.CONFIG = config;
        synchronized (rest.store) {
            rest.store.config.addProperty("VOICE_CALL", 1);
            if (before != null) {
                rest.store.findUser(before.userId).coin = before.coin;
                rest.store.findUser(before.userId).keyRoom = before.keyRoom;
            }
        }
    }

    /** Signs the user in through the splash, which loads the config, and opens the main screen. */
    private void signIn(int id) {
        before = rest.store.findUser(id).copy();
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":" + id + "}");
        main = StandIns.startFromSplash();
        StandIns.waitFor("chat server login", () -> main.myUser.getUserIdSfs() != 0);
    }

    /** The other side logs in, and joins the partner room when asked. */
    private void otherLogsIn(int id, boolean partnerRoom) {
        other.addEventListener("connection", e -> other.send(new LoginRequest(String.valueOf(id), rest.store.findUser(id).accessToken, "BasicExamples")));
        other.addEventListener("login", e -> {
            if (partnerRoom) {
                other.send(new JoinRoomRequest("HelloLingo"));
            } else {
                otherIn = true;
            }
        });
        other.addEventListener("roomJoin", e -> otherIn = true);
        other.addEventListener("extensionResponse", e -> {
            SFSObject params = (SFSObject) e.getArguments().get("params");
            params.putUtfString("cmd", e.getArguments().get("cmd").toString());
            got.add(params);
        });
        other.connect(System.getProperty("hellolingo.sfs_host"), Integer.getInteger("hellolingo.sfs_port"));
        StandIns.waitFor("the other side's login", () -> otherIn);
    }

    private void otherSends(String cmd, SFSObject params) {
        other.send(new ExtensionRequest(cmd, params));
    }

    private void otherCalls(int to, int type, int callId) {
        SFSObject call = new SFSObject();
        call.putInt("USER_ID", to);
        call.putInt("TYPE_VIDEO", type);
        call.putInt("ID_CALL", callId);
        otherSends("CALL_VIDEO", call);
    }

    /** Yuki asks for a partner, as her app does. */
    private void yukiSearches() {
        SFSObject request = new SFSObject();
        request.putUtfString("NAME", "Yuki");
        request.putUtfString("GENDER", "female");
        request.putInt("BIRTHDAY", 24);
        otherSends("RequestPartner", request);
    }

    private SFSObject otherGot(String cmd) {
        for (SFSObject o : got) {
            if (cmd.equals(o.getUtfString("cmd"))) {
                return o;
            }
        }
        return null;
    }

    /** Waits for the CALL_VIDEO of this type at the other side, and takes it. */
    private SFSObject callAtOther(int type) {
        SFSObject[] found = new SFSObject[1];
        StandIns.waitFor("CALL_VIDEO " + type, () -> {
            for (SFSObject o : got) {
                if ("CALL_VIDEO".equals(o.getUtfString("cmd")) && o.getInt("TYPE_VIDEO") == type) {
                    found[0] = o;
                    got.remove(o);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps Home's partner tile, grants the recording permissions and starts the search. */
    private ChatActivity waitingForPartner(int id) {
        signIn(id);
        ((ListView) main.findViewById(R.id.lv_online_rooms)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_find_partner).performClick();
        TextView circle = chat.findViewById(R.id.tv_circle_count_down);
        StandIns.waitFor("waiting circle", () -> circle.getText().length() > 0);
        otherLogsIn(4, true);
        return chat;
    }

    private static VideoFragment video(FragmentActivity chat) {
        return (VideoFragment) chat.getSupportFragmentManager().findFragmentById(R.id.layout_call_video);
    }

    private static View callView(Activity chat, int id) {
        return chat.findViewById(R.id.layout_call_video).findViewById(id);
    }

    private static String status(Activity chat) {
        return ((TextView) callView(chat, R.id.tv_status)).getText().toString();
    }

    private static int audioMode(Activity chat) {
        return ((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).getMode();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The call button, then the dialog's pay-with-coins choice. */
    private static void callWithCoins(ChatActivity chat) {
        shadowOf(chat).clickMenuItem(R.id.action_call);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("Call Yuki", ((TextView) pay.findViewById(R.id.tv_title_dialog_call)).getText().toString());
        pay.findViewById(R.id.view_call_by_gold).performClick();
    }

    @Test
    public void callThePartner() {
        ChatActivity chat = waitingForPartner(1);
        yukiSearches();
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        StandIns.waitFor("partner in the toolbar", () -> "Yuki".equals(toolbar.getTitle()) && video(chat).isCanCallVideo());
        assertTrue(toolbar.getMenu().findItem(R.id.action_call).isVisible());
        int coins = chat.myUser.getCoin();
        int price = Constant.CONFIG.getPrices().getVideoCall();

        // Anna is not VIP: she pays with coins. Yuki does not answer: the call ends after 30 s.
        callWithCoins(chat);
        SFSObject ring = callAtOther(2);
        assertEquals(1, (int) ring.getInt("USER_ID"));
        assertEquals(chat.getString(R.string.ringing), status(chat));
        idle(30);
        callAtOther(4);

        // Again; Yuki answers: the call connects, is paid, and its clock runs.
        callWithCoins(chat);
        otherCalls(1, 3, callAtOther(2).getInt("ID_CALL"));
        StandIns.waitFor("the charge", () -> rest.store.findUser(1).coin == coins - price && chat.myUser.getCoin() == coins - price);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioMode(chat));
        idle(9);
        assertTrue(status(chat), status(chat).matches("\\d\\d:\\d\\d"));

        ImageView mute = (ImageView) callView(chat, R.id.iv_mute_action);
        mute.performClick();
        assertEquals(R.drawable.video_ic_mic_off_red, shadowOf(mute.getDrawable()).getCreatedFromResId());
        callView(chat, R.id.iv_speaker_action).performClick();
        assertTrue(((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        callView(chat, R.id.view_end_call).performClick();
        callAtOther(4);
        StandIns.waitFor("the call ended", () -> audioMode(chat) == AudioManager.MODE_NORMAL);

        // Yuki calls back; the incoming call is free. Then she leaves the room, which ends the call.
        otherCalls(1, 1, 0);
        StandIns.waitFor("ringing", () -> callView(chat, R.id.view_accept_call).getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.calling, "Yuki"), status(chat));
        callView(chat, R.id.view_accept_call).performClick();
        callAtOther(3);
        idle(9);
        assertTrue(status(chat), status(chat).matches("\\d\\d:\\d\\d"));
        assertEquals(coins - price, rest.store.findUser(1).coin);
        other.send(new LeaveRoomRequest());
        StandIns.waitFor("the call ended", () -> audioMode(chat) == AudioManager.MODE_NORMAL);
    }

    @Test
    public void friendCallsInWhileCallsAreOff() {
        synchronized (rest.store) {
            rest.store.config.addProperty("VOICE_CALL", 0);
        }
        signIn(2);
        ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(1);
        // Minh's friend Anna comes online.
        otherLogsIn(1, false);
        RecyclerView list = main.findViewById(R.id.rv_friends);
        View[] anna = new View[1];
        StandIns.waitFor("Anna online in the Friends tab", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_user_name);
                ImageView online = list.getChildAt(i).findViewById(R.id.iv_user_online_offline);
                if (name != null && "Anna".equals(name.getText().toString())
                        && shadowOf(online.getDrawable()).getCreatedFromResId() == R.drawable.iv_color_green) {
                    anna[0] = list.getChildAt(i);
                }
            }
            return anna[0] != null;
        });
        anna[0].performClick();
        FriendActivity chat = Robolectric.buildActivity(FriendActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        StandIns.waitFor("the token", () -> video(chat).isCanCallVideo());

        // Minh's call is refused while calls are switched off.
        shadowOf(chat).clickMenuItem(R.id.action_call);
        assertEquals(chat.getString(R.string.enable_video_call),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Anna's calls still ring. Minh declines the first and answers the second; Anna hangs up.
        otherCalls(2, 1, 0);
        StandIns.waitFor("ringing", () -> callView(chat, R.id.view_accept_call).getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.calling, "Anna"), status(chat));
        callView(chat, R.id.view_end_call).performClick();
        int declined = callAtOther(4).getInt("ID_CALL");

        otherCalls(2, 1, 0);
        // The declined call's answer button stays as it was: the new ring is the one with a new call id.
        StandIns.waitFor("ringing again", () -> callView(chat, R.id.view_accept_call).getVisibility() == View.VISIBLE
                && ReflectionHelpers.<Integer>getField(video(chat), "idCallWithPartner") != declined);
        callView(chat, R.id.view_accept_call).performClick();
        SFSObject accepted = callAtOther(3);
        idle(9);
        assertTrue(status(chat), status(chat).matches("\\d\\d:\\d\\d"));
        otherCalls(2, 4, accepted.getInt("ID_CALL"));
        StandIns.waitFor("the call ended", () -> audioMode(chat) == AudioManager.MODE_NORMAL);

        // Anna hangs up a third call before its clock starts: the clock stays stopped.
        otherCalls(2, 1, 0);
        StandIns.waitFor("ringing a third time", () -> status(chat).equals(chat.getString(R.string.calling, "Anna")));
        callView(chat, R.id.view_accept_call).performClick();
        otherCalls(2, 4, callAtOther(3).getInt("ID_CALL"));
        StandIns.waitFor("the third call ended", () -> audioMode(chat) == AudioManager.MODE_NORMAL);
        idle(9);
        assertEquals(chat.getString(R.string.connecting), status(chat));
    }

    @Test
    public void noTokenAndTooFewCoins() throws InterruptedException {
        ChatActivity chat = waitingForPartner(3);
        // Yuki is matched with Carlos and calls him at once. The teacher list asked after these comes
        // back once the server has handled both.
        yukiSearches();
        otherCalls(3, 1, 0);
        otherSends("GetTeacherOnline", new SFSObject());
        for (int i = 0; otherGot("GetTeacherOnline") == null; i++) {
            assertTrue("the server's answer", i < 1500);
            Thread.sleep(20);
        }
        // A slow server: while its store is locked the token cannot come, and the call comes first.
        synchronized (rest.store) {
            String noToken = chat.getString(R.string.error_voice_call);
            StandIns.waitFor(noToken, () -> noToken.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(View.GONE, chat.findViewById(R.id.layout_call_video).getVisibility());

        // Carlos has fewer coins than a call costs.
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        StandIns.waitFor("partner in the toolbar", () -> "Yuki".equals(toolbar.getTitle()) && video(chat).isCanCallVideo());
        assertTrue(chat.myUser.getCoin() < Constant.CONFIG.getPrices().getVideoCall());
        callWithCoins(chat);
        assertEquals(chat.getString(R.string.enough_gold), ShadowToast.getTextOfLatestToast());
        idle(1);
        assertNull(otherGot("CALL_VIDEO"));
        assertEquals(View.GONE, chat.findViewById(R.id.layout_call_video).getVisibility());
    }
}
