package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;

import static org.junit.Assert.assertEquals;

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
}
