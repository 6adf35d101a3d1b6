/*
 * Robolectric tests that drive UpdateProfileActivity, alone or opened from MainActivity's Profile
 * tab, against the RestServer from StandIns.start(). Each test first calls signedInAs, which saves
 * a signed-in profile into SharedPre and keeps the store's record for that user in before. The
 * test then fills the form through its views and dialogs and clicks save. Each check waits for the
 * saved values to reach the server's store, the app's user or the preferences. tearDown finishes
 * main if a test opened it and puts the kept record back into the store.
 */
package vn.lanvetra.hellolingo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import standin.RestServer;
import standin.Store;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.updateProfile.UpdateProfileActivity;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.ListCountry;
import vn.lanvetra.hellolingo.savedata.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile form after the first sign-in and from the Profile tab, with the avatar upload and the VIP colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Server whose store the assertions read and tearDown restores; a fresh value comes from each
     * setUp.
     */
    private RestServer rest;
    private MainActivity main;
    /**
     * The store's record for the signed-in user, read by signedInAs; tearDown dereferences it, so
     * every test must call signedInAs first.
     */
    private Store.User before;

    @Before
    public void setUp() {
        rest = StandIns.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.finish();
        }
        // The seed user goes back as it was, for the tests that follow in this JVM.
        synchronized (rest.store) {
            // The store keeps users in a private map, so the record goes back by reflection under
            // its own userId, with the store's monitor held while the map changes.
            ReflectionHelpers.<Map<Integer, Store.User>>getField(rest.store, "users").put(before.userId, before);
        }
    }

    /** Saves the seed user's profile as a signed-in app would have it. */
    private void signedInAs(int id) {
        before = rest.store.findUser(id);
        // The profile JSON carries the id, token, name and VIP flag from the store's record, so
        // the app's requests are answered for that user.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile("{\"user_id\":" + id + ",\"access_token\":\""
                + before.accessToken + "\",\"user_name\":\"" + before.userName + "\",\"is_vip\":" + before.isVip + "}");
    }

    private static void click(View view) {
        view.performClick();
        // ButterKnife's click guard lets the next click through once the main looper ran.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstProfileIsSavedAndMainFollows() {
        signedInAs(3);
        // With FIRST_UPDATE_PROFILE set to true, saving starts MainActivity, which the end of this
        // test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateProfileActivity.class)
                .putExtra("FIRST_UPDATE_PROFILE", true);
        UpdateProfileActivity form = Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();

        ((EditText) form.findViewById(R.id.ed_enter_name)).setText("Carla");
        ((EditText) form.findViewById(R.id.ed_about_me)).setText("Learning English");
        ((Spinner) form.findViewById(R.id.btn_gender)).setSelection(1);
        // The birthday button opens a dialog whose view is a NumberPicker of years; only the year
        // is set, and the store later holds 1990-01-01.
        click(form.findViewById(R.id.btn_birthday));
        AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(years).getView()).setValue(1990);
        click(years.getButton(AlertDialog.BUTTON_POSITIVE));
        click(form.findViewById(R.id.btn_country));
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        String vietnam = new ListCountry().getCountryNameFromCode("VN");
        // The dialog's items are country names, so the index of Vietnam's name is looked up in
        // them and clicked.
        shadowOf(countries).clickOnItem(Arrays.asList(shadowOf(countries).getItems()).indexOf(vietnam));
        // The item click is handled on the main looper, so the button text changes only after this
        // idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(vietnam, ((TextView) form.findViewById(R.id.btn_country)).getText().toString());

        // Not a VIP: a colour offers the upgrade instead.
        click(form.findViewById(R.id.iv_vip_2));
        // User 3 is not a VIP, so the colour opens a dialog with the monthly purchase button
        // rather than choosing the colour.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_monthly));

        click(form.findViewById(R.id.view_update_info));
        // Saving answers asynchronously, so the test polls until the form has started its next
        // activity.
        StandIns.waitFor("the main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Store.User u = rest.store.findUser(3);
        // Spinner position 1 is stored as "female" and the chosen country as its code "VN".
        assertEquals(Arrays.asList("Carla", "Learning English", "female", "1990-01-01", "VN"),
                Arrays.asList(u.userName, u.aboutMe, u.gender, u.birthday, u.country));
        assertEquals("Carla", new SharedPre(form).getProfileUser().getUserName());
    }

    @Test
    public void rejectedNameIsNotSaved() {
        signedInAs(1);
        UpdateProfileActivity form = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText name = form.findViewById(R.id.ed_enter_name);
        name.setText("username");
        click(form.findViewById(R.id.view_update_info));
        assertEquals(form.getString(R.string.msg_user_name_illegal), name.getError().toString());
        StandIns.waitFor("a quiet moment", () -> true);
        // The rejected name must never reach the server: user 1 still has the seed name and the
        // form stays open.
        assertEquals("Anna", rest.store.findUser(1).userName);
        assertFalse(form.isFinishing());
    }

    @Test
    public void editFromProfileTabWithAvatarAndColour() throws Exception {
        signedInAs(2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_contain)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_edit_info));
        // The same intent builds the form here and later carries the form's result back to main.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        UpdateProfileActivity form = Robolectric.buildActivity(UpdateProfileActivity.class, edit).setup().get();

        // The avatar: the library's picture is scaled and uploaded, with the progress shown.
        File picture = new File(form.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 600 by 400 JPEG in the cache directory plays the picture chosen from the library.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(form.findViewById(R.id.iv_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_load_library));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file's URI comes back as if from the gallery, which starts the scaling and
        // upload.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        View progress = form.findViewById(R.id.dp_upload_avatar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        UserHelloLingo me = ((HellolingoApplication) RuntimeEnvironment.getApplication()).getMyUser();
        StandIns.waitFor("the upload", () -> progress.getVisibility() == View.GONE);
        // The progress bar's private progress field must reach 100 by the time it is hidden.
        assertEquals(100, (int) ReflectionHelpers.getField(progress, "progress"));
        assertEquals(rest.store.findUser(2).avatar, me.getAvatar());
        // The avatar URL the app builds must be served by the server as a JPEG.
        HttpURLConnection shown = (HttpURLConnection) new URL(me.getUrlAvatar()).openConnection();
        assertEquals(200, shown.getResponseCode());
        assertEquals("image/jpeg", shown.getContentType());

        // A VIP picks a colour.
        click(form.findViewById(R.id.iv_vip_3));
        // The chosen colour is kept as hex without alpha: for 0xFF3A7BD5 the mask leaves 0x3A7BD5,
        // giving "3a7bd5"; leading zeros are dropped.
        assertEquals(Integer.toHexString(form.getResources().getColor(R.color.colorVip3) & 0xffffff), me.getMyColor());

        ((EditText) form.findViewById(R.id.ed_enter_name)).setText("Minh Anh");
        click(form.findViewById(R.id.view_update_info));
        StandIns.waitFor("the saved profile", () -> form.isFinishing());
        assertEquals("Minh Anh", rest.store.findUser(2).userName);
        // Until the result is delivered, the Profile tab still shows its old name.
        assertEquals("Minh", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // Passes the form's result code and intent to main, as the framework would on return, and
        // main then shows the new name.
        shadowOf(main).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("Minh Anh", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }
}
