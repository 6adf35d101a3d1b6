/*
 * Posts a status bar notification that opens SplashActivity when tapped, then briefly turns the
 * screen on. showNotificationMessage is the entry point. It builds the tap intent, hands the
 * builder to showSmallNotification to fill and post it, then calls wakeLockScreen. Every
 * notification is posted with id 0, so a new one replaces the previous one instead of stacking.
 */
package vn.lanvetra.hellolingo.services.localService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;

public class NotificationUtils {
    private Context mContext;
    /**
     * Set once in the constructor, this chooses whether each notification carries the system
     * default notification sound.
     */
    private boolean isPlayAudio;

    public NotificationUtils(Context context, boolean isPlayAudio) {
        this.mContext = context;
        this.isPlayAudio = isPlayAudio;
    }

    public void showNotificationMessage(String title, String message) {

        // A null or empty message ends the call before anything is posted, and the screen is not
        // woken either.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent resultIntent = new Intent(mContext, SplashActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 before
        // creating this one. A stale notification's tap action is invalidated along with it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(mContext);

        showSmallNotification(mBuilder, title, message, resultPendingIntent);
        wakeLockScreen(mContext);
    }

    private void showSmallNotification(NotificationCompat.Builder mBuilder, String title, String message,
                                       PendingIntent resultPendingIntent) {

        // The inbox style holds the single message line, which is what the expanded notification
        // shows.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification;


        // The two branches differ only in the sound, and both set auto cancel so a tap dismisses
        // the notification.
        if (isPlayAudio) {
            notification = mBuilder.setTicker(title).setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.drawable.logo)
                    .setContentText(message)
                    .build();
        } else {
            notification = mBuilder.setTicker(title)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.drawable.logo)
                    .setContentText(message)
                    .setAutoCancel(true).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call overwrites the notification currently shown.
        notificationManager.notify(0, notification);
    }

    private void wakeLockScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // A bright screen lock alone would only keep the screen on, and ACQUIRE_CAUSES_WAKEUP
        // makes acquiring it switch the screen on.
        int screenOptions = PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP;

        final PowerManager.WakeLock mWakelock;
        mWakelock = powerManager.newWakeLock(screenOptions, "GCM_PUSH");
        mWakelock.acquire();

        // Release the wake lock shortly after the screen is turned on
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mWakelock.release();
                timer.cancel();
            }
        };

        // The lock is released after 500 ms on the Timer thread, which then ends. Every call
        // acquires and releases its own lock.
        timer.schedule(task, 500);
    }

}
