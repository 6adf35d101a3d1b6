/*
 * Drives LoginActivity under Robolectric against the servers StandIns starts, checking each way to
 * sign in and two ways a sign-in fails. For Facebook and Google, the test puts an account id in a
 * system property and clicks the button. returnResult then builds the screen the login started for
 * a result and hands that result back to the login. signedIn runs the main looper until the
 * profile form is started, then checks that the token the application holds is one the server's
 * store accepts.
 */
package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.activities.PolicyActivity;
import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.updateProfile.UpdateProfileActivity;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's Facebook, Google and anonymous sign-ins reach the profile form; its policy link shows the
 * policy; a refused or cancelled sign-in shows its error.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private RestServer rest;
    private LoginActivity login;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the app reads the server addresses StandIns sets;
        // rest is kept to look up accounts in its store.
        rest = StandIns.start();
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // can be clicked.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties belong to the whole JVM and outlive the test; clearing them keeps one
        // test's account id out of the next test's sign-in.
        System.clearProperty("hellolingo.fb_id");
        System.clearProperty("hellolingo.google_id");
        // The singleton outlives the test, so a reward set by one sign-in is cleared before the
        // next.
        Singleton.getInstance().setReward(null);
    }

    /** Runs the screen the activity started for a result (a sign-in stand-in) and hands its result back. */
    private static void returnResult(Activity from) throws Exception {
        // Takes the sign-in screen's intent, which carries the request code the login expects
        // back.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Robolectric records a start for a result in both queues; dropping the plain entry lets
        // signedIn's peek find the profile form and not the sign-in screen.
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen is only created and its result is read at once, so only a result it sets
        // during onCreate reaches the login.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(cls, next.intent).create().get());
        // Calls the login's onActivityResult with the request code that was matched to this
        // intent.
        shadowOf(from).receiveResult(next.intent, screen.getResultCode(), screen.getResultIntent());
    }

    /** Waits for the profile form opened after a sign-in and returns the user the app signed in as. */
    private UserHelloLingo signedIn() {
        // The sign-in answer comes back over the network, so the looper runs until a start is
        // recorded; peek leaves it queued for the next line.
        StandIns.waitFor("the profile form", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FIRST_UPDATE_PROFILE", false));
        assertTrue(login.isFinishing());
        UserHelloLingo me = ((HellolingoApplication) RuntimeEnvironment.getApplication()).getMyUser();
        // Proves that the user id and access token the app saved are a pair the server issued.
        assertTrue(rest.store.checkToken(me.getUserId(), me.getAccessToken()));
        return me;
    }

    @Test
    public void facebookMakesAnAccount() throws Exception {
        System.setProperty("hellolingo.fb_id", "100000000000777");
        login.findViewById(R.id.login_facebook).performClick();
        returnResult(login);
        // The store's record for the signed-in id shows which provider and which id the account
        // was made from.
        Store.User u = rest.store.findUser(signedIn().getUserId());
        assertEquals("facebook", u.tpType);
        assertEquals("100000000000777", u.tpId);
    }

    @Test
    public void googleFindsItsAccount() throws Exception {
        // Yuki (4) is linked to this Google id in the seed data.
        System.setProperty("hellolingo.google_id", "100000000000000000042");
        login.findViewById(R.id.login_google).performClick();
        returnResult(login);
        // A Google id already in the store signs in to that account rather than making a new one.
        assertEquals(4, signedIn().getUserId());
    }

    @Test
    public void skipMakesAnAnonymousAccount() {
        // The skip button has no id; the layout binds it with android:onClick="skipConnect".
        ViewGroup buttons = (ViewGroup) login.findViewById(R.id.login_google).getParent();
        // Clicks every Button beside the Google button whose text is the skip label; if none
        // matches, signedIn times out.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(login.getString(R.string.label_skip))) {
                child.performClick();
            }
        }
        UserHelloLingo me = signedIn();
        assertTrue(me.getUserId() > 7);
        // The anonymous account has no third-party provider recorded.
        assertNull(rest.store.findUser(me.getUserId()).tpType);
    }

    @Test
    public void policyLinkShowsThePolicy() {
        login.findViewById(R.id.tv_policy).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The policy screen is built from the intent the link started, and its WebView must have
        // loaded the policy URL from the resources.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        WebView page = policy.findViewById(R.id.wv_contain);
        assertEquals(login.getString(R.string.url_policy), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void refusedOrCancelledSignInShowsItsError() throws Exception {
        // The server refuses a Facebook account without an id.
        System.setProperty("hellolingo.fb_id", "0");
        login.findViewById(R.id.login_facebook).performClick();
        returnResult(login);
        // The refusal arrives from the server, so the looper runs until a toast is shown; the
        // login must stay open afterwards.
        StandIns.waitFor("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.error_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // A cancelled Google screen.
        login.findViewById(R.id.login_google).performClick();
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        // Drops the plain copy of this start, so the last check sees an empty queue.
        shadowOf(login).getNextStartedActivity();
        // Hands back a cancelled result with no data, as a dismissed Google screen would.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.error_login_with_google), ShadowToast.getTextOfLatestToast());
        // After a cancelled Google sign-in, nothing is started beyond the error toast.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
