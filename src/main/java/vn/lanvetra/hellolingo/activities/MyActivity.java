/*
 * Base activity that gives subclasses the shared user and Google Analytics reporting. onCreate
 * copies the application's user into myUser, each onResume sends a screen view named after the
 * activity's local class name, and sendEvent sends custom events through the same application
 * Tracker.
 */
package vn.lanvetra.hellolingo.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

public class MyActivity extends AppCompatActivity {

    public UserHelloLingo myUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first activity created triggers the profile load, and this field keeps that object
        // even if setMyUser later swaps it.
        myUser = ((HellolingoApplication) getApplication()).getMyUser();
    }


    @Override
    protected void onResume() {
        // The screen view is sent on every return to the foreground, not only on first launch.
        analyticsActivity();
        super.onResume();
    }

    public void analyticsActivity() {
        // This cast fails with ClassCastException unless the application class is
        // HellolingoApplication.
        HellolingoApplication application = (HellolingoApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name stays set on the shared tracker, so later sendEvent hits carry it too.
        mTracker.setScreenName(this.getLocalClassName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String categoryId, String actionId, String labelId) {
        HellolingoApplication application = (HellolingoApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(labelId)
                .build());
    }
}
