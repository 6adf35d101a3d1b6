package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches SplashActivity under Robolectric against the stand-in servers, follows each activity it
 * starts until the app settles, prints them and writes a screenshot of the screen it lands on to target/start.png.
 * Run it with: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    /** Launches the given activity and follows the activities started after it; returns them in order. */
    public static List<Activity> follow(Class<? extends Activity> first, Intent intent) {
        List<Activity> started = new ArrayList<>();
        Activity current = Robolectric.buildActivity(first, intent).setup().get();
        started.add(current);
        System.out.println("started " + current.getClass().getName());
        // The splash goes on only once the login answers: until it has finished, its rounds are not quiet.
        for (int quiet = 0; quiet < 20 || current instanceof SplashActivity && !current.isFinishing(); quiet++) {
            if (quiet == 1500) {
                throw new IllegalStateException("timed out following " + current.getClass().getName());
            }
            try {
                // Gives server answers real time to arrive before the looper moves on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            started.add(current);
            System.out.println("started " + current.getClass().getName());
            quiet = 0;
        }
        return started;
    }

    /** Draws the activity's decor view into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + path);
    }

    @Test
    public void start() throws Exception {
        StandIns.start();
        List<Activity> started = follow(SplashActivity.class, new Intent());
        screenshot(started.get(started.size() - 1), "target/start.png");
    }
}
