package vn.lanvetra.hellolingo.activities.teacherActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import standin.Store;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.activities.teacherRoomActivity.TeacherRoomActivity;
import vn.lanvetra.hellolingo.fragment.videoFragment.VideoFragment;
import vn.lanvetra.hellolingo.handleSFS.HandleFile;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher list, joining a teacher's room, and the chat with the teacher. The teacher is
 * played by a chat client logged in as a seed teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * Minh's saved profile, with is_vip set to 1.
     */
    private static final String MINH = "{\"user_id\":2,\"user_name\":\"Minh\",\"access_token\":\"token-minh-2\",\"is_vip\":1}";
    /**
     * In the order built, so tearDown finishes the main screen last.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The extension commands the teacher received, each with its name under "cmd". */
    private final List<SFSObject> received = new CopyOnWriteArrayList<>();
    /**
     * Extra clients, kept in fields so tearDown can disconnect them; either may stay null.
     */
    private SmartFox teacher, emma;

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() {
        // MainActivity, finished last, closes the app's chat connection.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Finishing in reverse means the chat screens go before the room list and the main
            // screen.
            screens.get(i).get().finish();
        }
        if (teacher != null) {
            teacher.disconnect();
        }
        if (emma != null) {
            emma.disconnect();
        }
    }

    /** Opens the main screen with the profile the sign-in saved; it connects to the chat server. */
    private MainActivity signIn(String profile) {
        // The profile is saved before the main screen is built, which then reads it.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile(profile);
        MainActivity main = open(MainActivity.class, new Intent());
        // The chat user id turns positive once the chat login has gone through.
        StandIns.waitFor("the chat login", () -> main.myUser.getUserIdSfs() > 0);
        return main;
    }

    private void teacherOnline(int id, String token) {
        teacher = new SmartFox();
        // Logs in as soon as the connection opens, in the "BasicExamples" zone.
        teacher.addEventListener("connection", e -> teacher.send(new LoginRequest(String.valueOf(id), token, "BasicExamples")));
        // The login is stored as a command named "login", which the wait below looks for.
        teacher.addEventListener("login", e -> received.add(command("login", new SFSObject())));
        teacher.addEventListener("extensionResponse", e -> received.add(command(
                e.getArguments().get("cmd").toString(), (SFSObject) e.getArguments().get("params"))));
        // The port comes from the hellolingo.sfs_port system property.
        teacher.connect("127.0.0.1", Integer.getInteger("hellolingo.sfs_port"));
        StandIns.waitFor("the teacher's login", () -> find("login") != null);
    }

    private static SFSObject command(String cmd, SFSObject params) {
        // Writes the name into params itself, so the stored object is the event's parameters with
        // "cmd" added.
        params.putUtfString("cmd", cmd);
        return params;
    }

    private SFSObject find(String cmd) {
        for (SFSObject o : received) {
            // Returns the first command of that name, so a repeated command is found by its
            // earliest occurrence.
            if (cmd.equals(o.getUtfString("cmd"))) {
                return o;
            }
        }
        return null;
    }

    private SFSObject voiceFrom(int sender) {
        for (SFSObject o : received) {
            // Matches a voice message by its FILE_AUDIO key and its sender id, so the teacher's
            // own voice message is not mistaken for the one Minh sent.
            if (o.containsKey("FILE_AUDIO") && o.getInt("sender") == sender) {
                return o;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() carries the activity through create, start and resume; the controller is kept
        // for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private TeacherRoomActivity teacherRoom(MainActivity main) {
        return open(TeacherRoomActivity.class, new Intent(main, TeacherRoomActivity.class));
    }

    private static View row(Activity room, int position) {
        RecyclerView list = room.findViewById(R.id.rv_users);
        // measure(0, 0) passes UNSPECIFIED for both sizes; the layout at 1000 by 2000 then binds
        // the rows the list can hold.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound row yet, for example before the list has loaded.
        return holder == null ? null : holder.itemView;
    }

    /** The teacher's name in the row, and whether the row shows the teacher online. */
    private static String teacherAt(Activity room, int position) {
        View row = row(room, position);
        // Example: David shown online gives "David online", Emma offline gives "Emma".
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_name)).getText()
                + (row.findViewById(R.id.iv_status).getVisibility() == View.VISIBLE ? " online" : "");
    }

    /** The row showing the teacher as given to teacherAt, or -1. */
    private static int indexOf(Activity room, String teacher) {
        // Looks only at the first two rows; anything else gives -1.
        return teacher.equals(teacherAt(room, 0)) ? 0 : teacher.equals(teacherAt(room, 1)) ? 1 : -1;
    }

    private static void waitForToast(Activity activity, int text) {
        // Compares the string resource with the text of the latest toast.
        StandIns.waitFor(activity.getString(text), () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Minh, a VIP, taps the first teacher in the room: David, who is online. Returns the intent the room starts. */
    private Intent joinDavid(TeacherRoomActivity room) {
        // David online in row 0 and Emma offline in row 1 must both hold before the tap.
        StandIns.waitFor("David online first", () -> "David online".equals(teacherAt(room, 0)) && "Emma".equals(teacherAt(room, 1)));
        row(room, 0).performClick();
        StandIns.waitFor("the teacher's screen", () -> shadowOf(room).peekNextStartedActivity() != null);
        Intent next = shadowOf(room).getNextStartedActivity();
        // The tap starts TeacherActivity carrying the Teacher with id 6, David's.
        assertEquals(TeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, ((Teacher) next.getSerializableExtra("teacher")).getUserId());
        // The teacher's client must receive HasUserJoinMyRoom before the join counts as done.
        StandIns.waitFor("the teacher is told", () -> find("HasUserJoinMyRoom") != null);
        return next;
    }

    @Test
    public void browseAndJoin() {
        // David, user 6, comes online before the list loads.
        teacherOnline(6, "token-david-6");
        TeacherRoomActivity room = teacherRoom(signIn(MINH));
        // The avatar opens the teacher's profile
        StandIns.waitFor("the list", () -> "Emma".equals(teacherAt(room, 1)));
        // The avatar of row 1, Emma.
        row(room, 1).findViewById(R.id.view_avatar).performClick();
        Intent profile = shadowOf(room).getNextStartedActivity();
        assertEquals(ProfileFriendActivity.class.getName(), profile.getComponent().getClassName());
        ProfileFriendActivity emma = open(ProfileFriendActivity.class, profile);
        // Emma's profile is loaded once its about text starts with "English teacher".
        StandIns.waitFor("Emma's profile", () -> {
            TextView about = emma.findViewById(R.id.tv_about_me);
            return about != null && about.getText().toString().startsWith("English teacher");
        });

        // The chat screen is built from the intent the join started.
        ActivityController<TeacherActivity> chat = Robolectric.buildActivity(TeacherActivity.class, joinDavid(room)).setup();
        // Leaving the chat leaves the room: the teacher is told
        chat.get().onBackPressed();
        assertTrue(chat.get().isFinishing());
        // Carries the finishing chat through pause, stop and destroy so that leaving the room
        // runs.
        chat.pause().stop().destroy();
        // The teacher's client then receives TeacherLeftRoom.
        StandIns.waitFor("the teacher sees the student leave", () -> find("TeacherLeftRoom") != null);
    }

    @Test
    public void joinTheTappedTeacherThoughTheListIsReordered() {
        teacherOnline(6, "token-david-6");
        TeacherRoomActivity room = teacherRoom(signIn(MINH));
        StandIns.waitFor("David online first", () -> "David online".equals(teacherAt(room, 0)) && "Emma".equals(teacherAt(room, 1)));
        // Emma comes online: the statuses asked just before the tap put her first before the join is answered
        emma = new SmartFox();
        emma.addEventListener("connection", e -> emma.send(new LoginRequest("5", "token-emma-5", "BasicExamples")));
        emma.addEventListener("login", e -> received.add(command("Emma's login", new SFSObject())));
        emma.connect("127.0.0.1", Integer.getInteger("hellolingo.sfs_port"));
        StandIns.waitFor("Emma's login", () -> find("Emma's login") != null);
        // Asks for the teacher statuses just before the tap, so their answer can reorder the list
        // while the join is under way.
        SFS.getIsn().sendTeacherStatusEvent();
        joinDavid(room);
        // Emma now leads the list, while joinDavid has already checked that the started screen
        // carries David's id 6.
        assertEquals("Emma online", teacherAt(room, 0));
    }

    @Test
    public void aFailedReloadHidesTheWaitAndCanBeRetried() throws Exception {
        TeacherRoomActivity room = teacherRoom(signIn(MINH));
        StandIns.waitFor("the list", () -> indexOf(room, "Emma") >= 0);
        // The server refuses Minh's token for a moment: the reload (as a pull to refresh does) fails
        Store store = StandIns.start().store;
        Field users = Store.class.getDeclaredField("users");
        users.setAccessible(true);
        // The record of user 2, Minh, from the store's private users map.
        Store.User minh = ((Map<Integer, Store.User>) users.get(store)).get(2);
        // The token changes are made while holding the store's monitor.
        synchronized (store) {
            minh.accessToken = "stale";
        }
        // Reloads the list with the refused token.
        room.reloadUsers();
        StandIns.waitFor("the error view", () -> room.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
        // After the failure the wait dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (store) {
            // Puts the right token back before the retry.
            minh.accessToken = "token-minh-2";
        }
        room.findViewById(R.id.btn_reload).performClick();
        StandIns.waitFor("the list again", () -> room.findViewById(R.id.view_error).getVisibility() == View.GONE);
        // The retry brings Emma back into the list.
        assertTrue(indexOf(room, "Emma") >= 0);
    }

    @Test
    public void chatWithTheTeacher() throws Exception {
        teacherOnline(6, "token-david-6");
        Intent join = joinDavid(teacherRoom(signIn(MINH)));
        TeacherActivity chat;
        // A call before the call token has come only shows the error; the later call below still rings
        synchronized (StandIns.start().store) {
            chat = open(TeacherActivity.class, join);
            shadowOf(chat).clickMenuItem(R.id.action_call);
            assertEquals(chat.getString(R.string.error_voice_call), ShadowToast.getTextOfLatestToast());
        }
        // Counts the list each time the screen redraws it: on the main thread, after the message is stored.
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        List<Integer> shown = new CopyOnWriteArrayList<>();
        // Records the item count at each full change of the list; the waits below look for 2 and
        // then 3.
        messages.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(messages.getAdapter().getItemCount());
            }
        });
        StandIns.waitFor("the topic banner", () -> chat.findViewById(R.id.view_topic_container).getVisibility() == View.VISIBLE
                && ((TextView) chat.findViewById(R.id.tv_topic_content)).getText().length() > 0);

        ((EditText) chat.findViewById(R.id.ed_input_message)).setText("Hello teacher");
        chat.findViewById(R.id.view_send_message).performClick();
        // The text reaches the teacher's client as a TeacherChat command.
        StandIns.waitFor("the teacher gets the text", () -> find("TeacherChat") != null);
        assertEquals("Hello teacher", find("TeacherChat").getUtfString("content"));

        SFSObject answer = new SFSObject();
        // The teacher's voice message to receiver 2 (Minh): type 2, a file name as content, and
        // 1000 zero bytes under FILE_AUDIO.
        answer.putLong("idLocal", 1);
        answer.putInt("receiver", 2);
        answer.putInt("type", 2);
        answer.putUtfString("content", "answer.3gp");
        answer.putInt("status", 1);
        answer.putByteArray("FILE_AUDIO", new byte[1000]);
        teacher.send(new ExtensionRequest("BuddyMessage", answer));
        // A count of 2 means the text and the teacher's voice message are both listed.
        StandIns.waitFor("the teacher's voice message", () -> shown.contains(2));
        // The voice bytes are written under HandleFile.getFilePath() with the content as the file
        // name.
        assertEquals(1000, new File(HandleFile.getFilePath() + "answer.3gp").length());

        // A voice message as the recorder tab hands it over
        String voice = HandleFile.getFilename();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[2000]);
        }
        chat.handleAction.sendAudioMessage(voice);
        StandIns.waitFor("the teacher gets the voice", () -> voiceFrom(2) != null);
        // All 2000 bytes reach the teacher as Minh's voice message.
        assertEquals(2000, voiceFrom(2).getByteArray("FILE_AUDIO").length);
        // Three items: the text, the teacher's voice message and Minh's.
        StandIns.waitFor("my voice message", () -> shown.contains(3));

        // The call rings the teacher; the teacher answers
        VideoFragment video = (VideoFragment) chat.getSupportFragmentManager().findFragmentById(R.id.layout_call_video);
        // Waits until the video fragment reports that it can call.
        StandIns.waitFor("the call token", video::isCanCallVideo);
        shadowOf(chat).clickMenuItem(R.id.action_call);
        StandIns.waitFor("the teacher's phone rings", () -> find("CALL_VIDEO") != null);
        // The ring carries TYPE_VIDEO 2 and Minh's id.
        assertEquals(2, (int) find("CALL_VIDEO").getInt("TYPE_VIDEO"));
        assertEquals(2, (int) find("CALL_VIDEO").getInt("USER_ID"));
        // The answer repeats the call's ID_CALL with TYPE_VIDEO 3 for Minh.
        SFSObject accept = new SFSObject();
        accept.putInt("USER_ID", 2);
        accept.putInt("TYPE_VIDEO", 3);
        accept.putInt("ID_CALL", find("CALL_VIDEO").getInt("ID_CALL"));
        teacher.send(new ExtensionRequest("CALL_VIDEO", accept));
        TextView callStatus = chat.findViewById(R.id.layout_call_video).findViewById(R.id.tv_status);
        // The call status then reads the connecting string.
        StandIns.waitFor("the call connects", () -> chat.getString(R.string.connecting).equals(callStatus.getText().toString()));

        // The review from the drawer
        shadowOf(chat).clickMenuItem(R.id.action_show_profile);
        // The profile drawer shows the review view.
        View review = chat.findViewById(R.id.view_review_friend);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        // Submits a 4-star rating; success is shown as a toast.
        rate.findViewById(R.id.tv_positive_action).performClick();
        waitForToast(chat, R.string.msg_review_friend_success);

        SFSObject leave = new SFSObject();
        // The teacher, id 6, sends LeaveTeacherRoom.
        leave.putInt("teacher_id", 6);
        teacher.send(new ExtensionRequest("LeaveTeacherRoom", leave));
        TextView banner = chat.findViewById(R.id.tv_message);
        StandIns.waitFor("the teacher-left banner", () -> chat.getString(R.string.msg_teacher_left_room).equals(banner.getText().toString()));
        // The screen shows the teacher-left message in its visible message view.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_message).getVisibility());

        // Once the screen is gone, the topic's countdown stops
        StandIns.countdownStopsAtDestroy(screens.remove(screens.size() - 1), chat.findViewById(R.id.tv_remaining_time));
    }

    @Test
    public void onlyVipJoinsAnOnlineTeacher() {
        // Anna's profile has no is_vip field.
        MainActivity main = signIn("{\"user_id\":1,\"user_name\":\"Anna\",\"access_token\":\"token-anna-1\"}");
        TeacherRoomActivity room = teacherRoom(main);
        StandIns.waitFor("the list", () -> indexOf(room, "Emma") >= 0);
        // Tapping Emma as a non-VIP opens a dialog offering the monthly purchase.
        row(room, indexOf(room, "Emma")).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNotNull(vip.findViewById(R.id.btn_buy_monthly));
        vip.dismiss();

        // Made VIP by the test: Emma is offline, so the room stays shut
        main.myUser.setIsVip(1);
        // With VIP set on the user object by the test, the tap goes past the VIP dialog, and the
        // join fails because Emma is offline.
        row(room, indexOf(room, "Emma")).performClick();
        waitForToast(room, R.string.error_join_room);
        // No chat screen is started.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void aTeacherCannotJoinATeacher() {
        teacherOnline(6, "token-david-6");
        // Emma signs in with is_teacher set to 1, so she is online as well.
        TeacherRoomActivity room = teacherRoom(signIn("{\"user_id\":5,\"user_name\":\"Emma\",\"access_token\":\"token-emma-5\",\"is_teacher\":1}"));
        // Emma is online too: the order of the online teachers varies
        StandIns.waitFor("David online", () -> indexOf(room, "David online") >= 0);
        row(room, indexOf(room, "David online")).performClick();
        // A teacher tapping a teacher only gets the error toast, and nothing is started.
        assertEquals(room.getString(R.string.error_teacher_join_teacher), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
