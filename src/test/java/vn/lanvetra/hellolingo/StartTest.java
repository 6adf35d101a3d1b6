/*
 * Checks where SplashActivity sends the app, against the servers StandIns starts. With nothing
 * saved, the splash must stop at LoginActivity. With a saved profile, it opens MainActivity and
 * saves the server's answer. A teacher's first session shows the server's diamonds, and the
 * teacher room refuses to let that teacher join another teacher. The teacher test edits the
 * server's user map by reflection and restores it in finally, and the tests that sign in reset the
 * singleton's reward.
 */
package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.activities.teacherRoomActivity.TeacherRoomActivity;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Starts the servers before any splash is built, so the app picks up their addresses.
        StandIns.start();
    }

    @Test
    public void newUserLandsOnLogin() {
        List<Activity> started = Start.follow(SplashActivity.class, new Intent());
        // Start.follow returns every activity it saw, so exactly two means the splash opened the
        // login and nothing followed it.
        assertEquals(2, started.size());
        assertEquals(LoginActivity.class, started.get(1).getClass());
    }

    @Test
    public void savedUserSignsBackIn() {
        SharedPre saved = new SharedPre(RuntimeEnvironment.getApplication());
        // A saved profile with an id and a token makes the splash sign back in instead of showing
        // the login.
        saved.saveProfile("{\"user_id\":1,\"access_token\":\"token-anna-1\",\"user_name\":\"Anna\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each round moves the clock on 20 ms, because the splash waits on its own timers as well
        // as on the server.
        StandIns.waitFor("the next screen", Duration.ofMillis(20), () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The server's answer is saved: the coins include today's login reward.
        assertEquals(StandIns.start().store.findUser(1).coin, saved.getProfileUser().getCoin());
        Singleton.getInstance().setReward(null);
    }

    /** The first session after signing in has the server's diamonds and teacher flag. */
    @Test
    public void teacherWithDiamondsSignsIn() {
        RestServer rest = StandIns.start();
        // The store keeps its users in a private map; reflection reaches it so a changed user can
        // be put under id 6.
        Map<Integer, Store.User> users = ReflectionHelpers.getField(rest.store, "users");
        Store.User david = rest.store.findUser(6);
        Store.User rich = rest.store.findUser(6);
        // Gives the user 25 diamonds, which the main screen must then show.
        rich.diamond = 25;
        // The map is changed under the store's lock because the server answers the app from its
        // own threads.
        synchronized (rest.store) {
            users.put(6, rich);
        }
        try {
            new SharedPre(RuntimeEnvironment.getApplication()).saveProfile(
                    "{\"user_id\":6,\"access_token\":\"" + david.accessToken + "\",\"user_name\":\"David\"}");
            List<Activity> started = Start.follow(SplashActivity.class, new Intent());
            MainActivity main = (MainActivity) started.get(started.size() - 1);
            ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("25", ((TextView) main.findViewById(R.id.tv_diamond)).getText().toString());

            TeacherRoomActivity room = Robolectric.buildActivity(TeacherRoomActivity.class).setup().get();
            RecyclerView list = room.findViewById(R.id.rv_users);
            // Robolectric does no layout of its own, so each round measures and lays out the list
            // to make rows for the teachers that have arrived.
            StandIns.waitFor("the teachers", () -> {
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                return list.getChildCount() > 0;
            });
            list.getChildAt(0).performClick();
            // A teacher tapping a teacher gets only an error.
            assertEquals(room.getString(R.string.error_teacher_join_teacher), ShadowToast.getTextOfLatestToast());
            room.finish();
            main.finish();
        } finally {
            synchronized (rest.store) {
                users.put(6, david);
            }
            Singleton.getInstance().setReward(null);
        }
    }
}
