package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIns.start();
    }

    @Test
    public void newUserLandsOnLogin() {
        List<Activity> started = Start.follow(SplashActivity.class, new Intent());
        assertEquals(2, started.size());
        assertEquals(LoginActivity.class, started.get(1).getClass());
    }

    @Test
    public void savedUserSignsBackIn() {
        SharedPre saved = new SharedPre(RuntimeEnvironment.getApplication());
        saved.saveProfile("{\"user_id\":1,\"access_token\":\"token-anna-1\",\"user_name\":\"Anna\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The server's answer is saved: the coins include today's login reward.
        assertEquals(StandIns.start().store.findUser(1).coin, saved.getProfileUser().getCoin());
        Singleton.getInstance().setReward(null);
    }
}
