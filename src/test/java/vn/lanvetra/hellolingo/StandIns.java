package vn.lanvetra.hellolingo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import standin.ChatServer;
import standin.RestServer;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.Config;
import vn.lanvetra.hellolingo.other.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers once per sandbox on free loopback ports and points the app at them.
 * Call it before any app class that reads a server address is loaded.
 */
public final class StandIns {
    private static RestServer rest;
    private static int chatPort;

    private StandIns() {
    }

    public static synchronized RestServer start() {
        if (rest == null) {
            // Retrofit then calls back through the main looper, as it does on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                rest = RestServer.start(new File("stubs/data"), 0, 0);
                chatPort = ChatServer.start(rest.store, "127.0.0.1", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // A test class with shadows of its own runs in another sandbox, with servers of its own: each test
        // points the JVM's settings at the servers of its sandbox.
        rest.setSystemProperties();
        System.setProperty("hellolingo.sfs_host", "127.0.0.1");
        System.setProperty("hellolingo.sfs_port", String.valueOf(chatPort));
        Log.isDebug = true;
        // Robolectric moves the looper's clock 15 ms for each frame an animator draws, and plays an endless one
        // twice: the chat screens' topic marquee would carry it 16-19 s on inside a wait for the servers, past the
        // app's timers. With animator durations off, as a device's developer setting allows, each ends at once.
        ValueAnimator.setDurationScale(0f);
        try {
            // ButterKnife blocks clicks until the main looper runs once after a click; a test that ends
            // before that would leave the next test's clicks blocked.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rest;
    }

    /**
     * Runs what is due on the main looper until the condition holds; fails after 1,500 rounds of at least 20 ms
     * each. Rounds are counted rather than the clock read, so a machine that stalls for a while costs no rounds.
     * The looper's clock stays where it is, so no timer of the app fires however long the other threads take.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, Duration.ZERO, condition);
    }

    /** As waitFor, for a step paced by the app's own timers: each round moves the looper's clock on by tick. */
    public static void waitFor(String what, Duration tick, BooleanSupplier condition) {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            assertTrue("timed out waiting for " + what, round < 1500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(tick);
        }
    }

    /**
     * Runs the splash with the saved profile until it opens the main screen and the config it loads has come (the
     * two answers come in either order), then opens the main screen.
     */
    public static MainActivity startFromSplash() {
        Config old = Constant.CONFIG;
        // Started activities are kept for the whole application: those of an earlier screen are not the splash's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        waitFor("splash opens main", Duration.ofMillis(20), () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The main screen reads Constant.CONFIG as it opens.
        waitFor("load_config", () -> Constant.CONFIG != old);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Closes the chat screen and checks that its topic countdown, shown in time, stops with it. */
    public static void countdownStopsAtDestroy(ActivityController<? extends Activity> screen, TextView time) {
        screen.pause().stop().destroy();
        String left = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, time.getText().toString());
    }

    /**
     * A second chat user played by the test: once the chat is waiting in its circle, Yuki (4) logs in, joins
     * HelloLingo and asks for any partner, as her app does; returns when the chat shows her. Its events go to events.
     */
    public static SmartFox partnerSearches(Activity chat, List<BaseEvent> events) {
        TextView circle = chat.findViewById(R.id.tv_circle_count_down);
        waitFor("waiting circle", () -> circle.getText().length() > 0);
        SmartFox partner = new SmartFox();
        for (String type : new String[]{"connection", "login", "roomJoin", "userExitRoom", "extensionResponse", "privateMessage"}) {
            partner.addEventListener(type, event -> {
                events.add(event);
                if (type.equals("connection")) {
                    partner.send(new LoginRequest("4", "token-yuki-4", "BasicExamples"));
                } else if (type.equals("login")) {
                    partner.send(new JoinRoomRequest("HelloLingo"));
                } else if (type.equals("roomJoin")) {
                    SFSObject request = new SFSObject();
                    request.putUtfString("NAME", "Yuki");
                    request.putUtfString("GENDER", "female");
                    request.putInt("BIRTHDAY", 24);
                    partner.send(new ExtensionRequest("RequestPartner", request));
                }
            });
        }
        partner.connect(System.getProperty("hellolingo.sfs_host"), Integer.getInteger("hellolingo.sfs_port"));
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        waitFor("partner in the toolbar", () -> "Yuki".equals(toolbar.getTitle()));
        return partner;
    }
}
