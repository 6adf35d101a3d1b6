/*
 * Robolectric tests drive MainActivity's About tab, pager page 3, and check what each entry starts
 * or changes: the new-apps badges and list, the Q&A, contact, store and policy screens, the review
 * prompt after long chats, and log-out. Most tests save a profile with MainScreenTest.saveProfile,
 * build MainActivity, switch the pager and wait through StandIns.waitFor until the tab's views
 * exist. Clicks go through click, which idles the main looper so the next click is taken. setUp
 * calls StandIns.start and clears the reward held by Singleton before each test, and tearDown
 * finishes whatever MainActivity the test left open.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.PolicyActivity;
import vn.lanvetra.hellolingo.activities.contactDevActivity.ContactDevActivity;
import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.questionActivity.QuestionActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.moreapps.activities.MoreAppsActivity;
import vn.lanvetra.moreapps.callLib.InitLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.lanvetra.hellolingo.activities.mainActivity.MainScreenTest.newUser;
import static vn.lanvetra.hellolingo.activities.mainActivity.MainScreenTest.saveProfile;

/** The About tab: more apps, Q&A, contact the developer, vote us, policy, log out; and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {
    /**
     * The activity under test, set by about or directly by a test; tearDown reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StandIns.start();
        // The reward kept in Singleton is set to null so each test starts with no pending reward.
        Singleton.getInstance().setReward(null);
    }

    @After
    public void tearDown() {
        // A test such as logOut leaves the activity already finishing, so finish is only called
        // when it is not.
        if (main != null && !main.isFinishing()) main.finish();
    }

    /**
     * Saves the profile, opens MainActivity and shows the About tab. Page 3 is filled after
     * setCurrentItem, so the method waits until view_logout exists. It returns the window's root
     * view, so any id on the screen can be found from it, not only ids inside the tab.
     */
    private View about(int id, String name, String token) {
        saveProfile(id, name, token);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(3);
        StandIns.waitFor("about tab", () -> main.findViewById(R.id.view_logout) != null);
        return main.findViewById(R.id.view_more_app).getRootView();
    }

    /**
     * Clicks a view and runs the main looper, which also lets ButterKnife take the next click (its
     * debouncing flag is static and reset by a post).
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and returns the activity the screen starts, built and set up. */
    private Activity open(Activity from, View view, Class<? extends Activity> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be read once.
        click(view);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new screen is built with the very intent that was started, so its extras reach it as
        // in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void moreApps() {
        View about = about(1, "Anna", "token-anna-1");
        // Two listed apps besides this one are new: the badges on the item and on the tab.
        TextView tabBadge = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).getCustomView().findViewById(R.id.tv_notify);
        // The badge is set when the apps list arrives, which happens after setup, so the test
        // waits for it.
        StandIns.waitFor("new apps badge", () -> tabBadge.getVisibility() == View.VISIBLE);
        // The count shown is the number of new apps, here 2.
        assertEquals("2", tabBadge.getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new_app).getVisibility());

        Activity moreApps = open(main, about.findViewById(R.id.view_more_app), MoreAppsActivity.class);
        // Opening the screen clears the item's badge by making it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.tv_new_app).getVisibility());
        // The list is reached as the first child of the activity's content frame.
        ListView apps = (ListView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
        // Three apps are listed, two more than the new-app count, and the adapter is filled later,
        // so the count is awaited.
        StandIns.waitFor("apps listed", () -> apps.getAdapter().getCount() == 3);
        assertEquals("Word Quest", ((InitLib.App) apps.getAdapter().getItem(0)).name);
    }

    @Test
    public void newAppsListedAfterTheMainScreenClosed() throws Exception {
        // Port 0 gives a free loopback port with a backlog of 1; nothing answers on it until the
        // test writes, so the apps request stays open.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The property points the apps request at this socket and is set before MainActivity
            // is built, which sends the request.
            System.setProperty("hellolingo.moreapps_url", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            saveProfile(1, "Anna", "token-anna-1");
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            ((ViewPager) screen.get().findViewById(R.id.pager_contain)).setCurrentItem(3);
            StandIns.waitFor("about tab", () -> screen.get().findViewById(R.id.view_logout) != null);
            // The user leaves before the list of apps comes; one new app in it then changes nothing.
            slow.setSoTimeout(10_000);
            try (Socket asked = slow.accept()) {
                // The request is read before the answer is written, so the reply follows a full
                // request.
                asked.getInputStream().read(new byte[8192]);
                // The screen is paused, stopped and destroyed while its request is still open.
                screen.pause().stop().destroy();
                // An HTTP/1.0 reply without Content-Length; closing the socket at the end of the
                // try block ends the body.
                asked.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"apps\":[{\"name\":\"Quiz\",\"package\":\"new.app\"}]}".getBytes());
            }
            // The list still reaches InitLib's instance, with its one app, after the screen is
            // gone.
            StandIns.waitFor("the list", () -> InitLib.getInstance().getApps().size() == 1);
        }
    }

    @Test
    public void questionsContactVoteAndPolicy() {
        View about = about(1, "Anna", "token-anna-1");
        // Q&A pairs qa_question with qa_answer.
        Activity qa = open(main, about.findViewById(R.id.view_question), QuestionActivity.class);
        RecyclerView rows = qa.findViewById(R.id.rv_question_answer);
        String[] questions = qa.getResources().getStringArray(R.array.qa_question);
        String[] answers = qa.getResources().getStringArray(R.array.qa_answer);
        // The adapter shows one row per question that has an answer, so its count is the shorter
        // array's length.
        assertEquals(Math.min(questions.length, answers.length), rows.getAdapter().getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows; without
        // it getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(questions[0], ((TextView) rows.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        assertEquals(answers[0], ((TextView) rows.getChildAt(0).findViewById(R.id.tv_answer)).getText().toString());

        // Contact the developer: the message goes to a mail app.
        Activity contact = open(main, about.findViewById(R.id.view_contact), ContactDevActivity.class);
        ((EditText) contact.findViewById(R.id.ed_message)).setText("The app is great");
        contact.findViewById(R.id.view_send).performClick();
        // Send starts an ACTION_SENDTO intent whose mailto data holds the address and whose
        // EXTRA_TEXT holds the typed message.
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@chatapp.example", mail.getDataString());
        assertEquals("The app is great", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Vote us opens the store page; policy opens the policy page.
        click(about.findViewById(R.id.view_vote_us));
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        click(about.findViewById(R.id.view_policy));
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        // PolicyActivity gets the page to load in its "url" extra, taken from R.string.url_policy.
        assertEquals(main.getString(R.string.url_policy), policy.getStringExtra("url"));
    }

    @Test
    public void ratePromptAfterALongChat() {
        saveProfile(1, "Anna", "token-anna-1");
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Room clicks need the chat connection, so the test waits for SFS to be connected first.
        StandIns.waitFor("chat login", () -> SFS.getIsn().isConnected());
        ListView rooms = main.findViewById(R.id.lv_online_rooms);
        // After a chat of over 200 s, about one time in three asks for a review.
        Dialog review = null;
        // With a chance of about one in three per chat, 60 tries all fail with odds near (2/3)^60,
        // about 3e-11.
        for (int i = 0; i < 60 && review == null; i++) {
            rooms.performItemClick(null, 0, 0);
            Intent chat = shadowOf(main).getNextStartedActivity();
            // Each chat ends with RESULT_OK and a TIME_CHAT of 300, over the 200 s the prompt
            // needs.
            shadowOf(main).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra(Constant.TIME_CHAT, 300));
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has btn_action_positive counts as the review prompt;
            // other dialogs are skipped.
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.btn_action_positive) != null) {
                review = latest;
            }
        }
        // If no prompt came in 60 tries, review is still null here and the test fails.
        review.findViewById(R.id.btn_action_positive).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Taking the prompt stores KEY_REVIEW_APP as true.
        assertTrue(new SharedPre(main).getBoolean(Constant.KEY_REVIEW_APP, false));
    }

    @Test
    public void logOut() {
        // newUser makes a user on the server, so there is a real access token for log-out to end.
        int id = newUser(StandIns.start(), "Lan", 0);
        // A friend is saved locally so the test can see the friends table emptied by log-out.
        new MessageSQLite(RuntimeEnvironment.getApplication()).addFriend(new FriendInfo(4, "Yuki", 0, 0));
        View about = about(id, "Lan", "token-" + id);
        StandIns.waitFor("chat login", () -> SFS.getIsn().isConnected());

        click(about.findViewById(R.id.view_logout));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Log-out finishes MainActivity after starting LoginActivity, so tearDown leaves it alone.
        assertTrue(main.isFinishing());
        assertFalse(SFS.getIsn().isConnected());
        // Local data is cleared and the server ends the session.
        assertNull(new SharedPre(main).getProfileUser());
        assertTrue(new MessageSQLite(main).getFriends().isEmpty());
        // The application's user is reset to one with user id 0.
        assertEquals(0, ((HellolingoApplication) main.getApplication()).getMyUser().getUserId());
        // The server clears the token after the screen has moved on, so the test waits for it.
        StandIns.waitFor("server logout", () -> StandIns.start().store.findUser(id).accessToken == null);
    }
}
