/*
 * onCreate builds the presenter on the shared user object and fills the form from that user. The
 * birth year and country chosen in the pickers stay in fields until the update button passes all
 * values to the presenter. The presenter reports back through the RequiredView callbacks:
 * waitingConnectServer shows the waiting dialog, updateProfileFinish merges the server's copy into
 * the user and leaves, and updateAvatarFinish ends an avatar upload started in onActivityResult. A
 * tap on a VIP colour saves the user through the presenter at once. Activity results go to
 * InAppProducts before the image handling.
 */
package vn.lanvetra.hellolingo.activities.updateProfile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.customView.dialogs.DialogTakePhoto;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.other.ListCountry;

/**
 * Edits the user's own profile: name, about text, gender, birth year, country, avatar and, for VIP
 * users, the message colour. Started with "FIRST_UPDATE_PROFILE" right after the first login, it
 * goes on to the main screen; otherwise it returns to the profile tab. The shared user object is
 * updated in place.
 */
public class UpdateProfileActivity extends MyActivity implements UpdateProfileInterface.RequiredView {
    /**
     * The request codes tell camera results from gallery results in onActivityResult.
     * InAppProducts sees every result first, so these codes must stay apart from the ones it
     * claims.
     */
    private static final int REQUEST_TAKE_PHOTO = 201;
    private static final int REQUEST_LOAD_LIBRARY = 202;
    /**
     * Message colours of VIP users, in the order of the swatches iv_vip_1 to iv_vip_10.
     */
    private static final int[] VIP_COLORS = {R.color.colorVip1, R.color.colorVip2, R.color.colorVip3,
            R.color.colorVip4, R.color.colorVip5, R.color.colorVip6, R.color.colorVip7, R.color.colorVip8,
            R.color.colorVip9, R.color.colorVip10};

    @BindView(R.id.ed_enter_name)
    EditText edEnterName;
    @BindView(R.id.ed_about_me)
    EditText edAboutMe;
    @BindView(R.id.btn_gender)
    Spinner spGender;
    @BindView(R.id.btn_birthday)
    Button btnBirthday;
    @BindView(R.id.btn_country)
    Button btnCountry;
    @BindView(R.id.toolbar)
    Toolbar myToolbar;
    @BindView(R.id.iv_image)
    ImageView ivAvatar;
    @BindView(R.id.dp_upload_avatar)
    DonutProgress dpUploadAvatar;
    @BindViews({R.id.iv_vip_1, R.id.iv_vip_2, R.id.iv_vip_3, R.id.iv_vip_4, R.id.iv_vip_5,
            R.id.iv_vip_6, R.id.iv_vip_7, R.id.iv_vip_8, R.id.iv_vip_9, R.id.iv_vip_10})
    ImageView[] ivSelectVips;
    @BindArray(R.array.arr_gender)
    String[] arrayGender;

    private UpdateProfilePresenter mPresenter;
    private DialogWaiting dialogWaiting;
    private DialogTakePhoto dialogTakePhoto;
    private HandleShowImage handleShowImage;
    /**
     * Chooses the exit in updateProfileFinish and hides the Up arrow during the first update.
     */
    private boolean isFirstUpdate;
    /**
     * Only a year is held. onClickUpdateProfile turns it into a full date.
     */
    private int yearBirthday;
    /**
     * An ISO country code, not a display name. The button shows the name looked up from it.
     */
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Binding has to follow setContentView so that the annotated views exist. Every field used
        // below depends on it.
        ButterKnife.bind(this);
        // With no extra the default false applies, so the screen acts as a normal edit that
        // returns to its caller.
        isFirstUpdate = getIntent().getBooleanExtra("FIRST_UPDATE_PROFILE", false);
        mPresenter = new UpdateProfilePresenter(this, myUser, this);
        dialogWaiting = new DialogWaiting(this);
        dialogTakePhoto = new DialogTakePhoto(this, clickTakePhoto);
        handleShowImage = new HandleShowImage(this);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(R.string.title_user_profile);
        // After the first login there is no screen to go back to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isFirstUpdate);

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTakePhoto.showDialog();
            }
        });
        // Runs last because it needs the bound views and handleShowImage, which are set up above.
        showProfile();
    }

    private void showProfile() {
        // A placeholder name is not offered for editing.
        if (myUser.checkUserNameLegal()) {
            edEnterName.setText(myUser.getUserName());
        }
        edAboutMe.setText(myUser.getAboutMe());

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayGender);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(genderAdapter);
        // Positions follow UserHelloLingo.getGenderFromInt: 0 male, 1 female.
        spGender.setSelection(myUser.getGender().equals(UserHelloLingo.getGenderFromInt(1)) ? 1 : 0);

        // Seeds the year that the picker dialog later opens on.
        yearBirthday = myUser.getYearBirthday();
        btnBirthday.setText(String.valueOf(yearBirthday));

        // Without a country the device's one is offered, as on the profile tab.
        countryCode = myUser.getCountry();
        if (countryCode == null || countryCode.equals("")) {
            countryCode = getResources().getConfiguration().locale.getCountry();
        }
        btnCountry.setText(new ListCountry().getCountryNameFromCode(countryCode));

        handleShowImage.showImageCircle(myUser.getUrlAvatar(), ivAvatar, R.drawable.user);
        // Dims every swatch except the one that matches the user's stored colour.
        showSelectedVip();
    }

    @OnClick(R.id.btn_birthday)
    void onClickEditBirthday() {
        final NumberPicker picker = new NumberPicker(this);
        // The picker spans the hundred years before the current one up to the current year. For a
        // current year Y the range is Y-100 to Y. With wrapping off, the wheel stops at both ends.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        picker.setMinValue(currentYear - 100);
        picker.setMaxValue(currentYear);
        picker.setValue(yearBirthday);
        picker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(this)
                .setView(picker)
                .setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The year changes only on OK. Cancel keeps the previous value.
                        yearBirthday = picker.getValue();
                        btnBirthday.setText(String.valueOf(yearBirthday));
                    }
                })
                .setNegativeButton(R.string.text_button_cancel, null)
                .show();
    }

    /**
     * Countries are shown by name and kept as their ISO code.
     */
    @OnClick(R.id.btn_country)
    void onClickEditCountry() {
        final ListCountry listCountry = new ListCountry();
        final List<String> codes = new ArrayList<>(Arrays.asList(Locale.getISOCountries()));
        // The codes are sorted by their displayed names, not by the codes themselves, so the list
        // reads alphabetically.
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String c1, String c2) {
                return listCountry.getCountryNameFromCode(c1).compareTo(listCountry.getCountryNameFromCode(c2));
            }
        });
        // The names are built in the sorted order, so names[i] always belongs to codes.get(i).
        final String[] names = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            names[i] = listCountry.getCountryNameFromCode(codes.get(i));
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped position indexes both the codes list and the names array.
                        countryCode = codes.get(which);
                        btnCountry.setText(names[which]);
                    }
                })
                .show();
    }

    /**
     * Message colours are for VIP users; others are offered the upgrade. The colour is kept in the
     * stored profile, which the next profile update sends.
     */
    @OnClick({R.id.iv_vip_1, R.id.iv_vip_2, R.id.iv_vip_3, R.id.iv_vip_4, R.id.iv_vip_5,
            R.id.iv_vip_6, R.id.iv_vip_7, R.id.iv_vip_8, R.id.iv_vip_9, R.id.iv_vip_10})
    void onClicksSelectVIP(View view) {
        // A non-VIP tap opens the upgrade offer and leaves the colour unchanged. If that purchase
        // succeeds, buyVipInterface updates the VIP flag, so the next tap goes through.
        if (!myUser.isVipUser()) {
            new DialogVipUpgrade(this).showDialog(true, buyVipInterface);
            return;
        }
        // The tapped view is matched by identity, and its index picks VIP_COLORS[i]. The swatch
        // array and the colour array must therefore keep the same order and length.
        for (int i = 0; i < ivSelectVips.length; i++) {
            if (ivSelectVips[i] == view) {
                myUser.setMyColor(getVipColor(i));
            }
        }
        mPresenter.saveDataUser(myUser);
        showSelectedVip();
    }

    @OnClick(R.id.view_update_info)
    void onClickUpdateProfile() {
        // The trimmed name is validated first. A rejected name shows its error on the field and
        // nothing is sent.
        String userName = edEnterName.getText().toString().trim();
        if (!myUser.checkUserNameLegal(userName)) {
            edEnterName.setError(getString(R.string.msg_user_name_illegal));
            return;
        }
        // Only the year is chosen; it is stored as the first of January.
        String birthday = String.format(Locale.US, "%d-01-01", yearBirthday);
        // getGenderFromInt turns the spinner position back into a gender value, which is the
        // reverse of the selection made in showProfile.
        mPresenter.updateProfile(userName, UserHelloLingo.getGenderFromInt(spGender.getSelectedItemPosition()),
                birthday, countryCode, edAboutMe.getText().toString().trim());
    }

    /**
     * Colours are kept as hex without alpha or "#", like the default colour.
     */
    private String getVipColor(int index) {
        // getColor returns ARGB. Masking with 0xffffff drops the alpha byte, and toHexString
        // writes lowercase hex without leading zeros. For example, 0xFF00A0FF becomes 0x00A0FF and
        // then "a0ff".
        return Integer.toHexString(ContextCompat.getColor(this, VIP_COLORS[index]) & 0xffffff);
    }

    private void showSelectedVip() {
        for (int i = 0; i < ivSelectVips.length; i++) {
            // The chosen swatch is drawn fully opaque and the others at 0.3. A stored colour that
            // matches no swatch leaves all ten dimmed. equalsIgnoreCase allows for the stored
            // colour using a different letter case than toHexString.
            ivSelectVips[i].setAlpha(getVipColor(i).equalsIgnoreCase(myUser.getMyColor()) ? 1f : 0.3f);
        }
    }

    /**
     * Only a successful purchase changes the shared user's VIP state. On failure nothing is shown
     * here.
     */
    private BuyVipInterface buyVipInterface = new BuyVipInterface() {
        @Override
        public void onBuyVipFinish(boolean isSuccess, int isUserVip, int timeExpire) {
            if (isSuccess) {
                Toast.makeText(UpdateProfileActivity.this, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                myUser.setIsVip(isUserVip);
                myUser.setVipExpire(timeExpire);
            }
        }
    };

    private DialogTakePhoto.ClickButton clickTakePhoto = new DialogTakePhoto.ClickButton() {
        @Override
        public void onClickTakePhoto() {
            // Without EXTRA_OUTPUT the camera returns a small bitmap in the result, which
            // savePhoto handles.
            startPickImage(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        }

        @Override
        public void onClickLoadLibrary() {
            startPickImage(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LOAD_LIBRARY);
        }
    };

    private void startPickImage(Intent intent, int requestCode) {
        // Without a camera or gallery app nothing happens.
        try {
            // When no app handles the intent, startActivityForResult throws
            // ActivityNotFoundException. It is caught here.
            startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment results arrive through this same method, so InAppProducts gets the first look. A
        // result it consumes goes no further.
        if (InAppProducts.getIns().handleOnActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the avatar as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_LOAD_LIBRARY) {
            uri = data.getData();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            uri = savePhoto(data);
        }
        // The picked image is shown as a preview before the upload. The progress ring is reset to
        // 0 here, moved by updateAvatarProgress and hidden in updateAvatarFinish.
        if (uri != null) {
            handleShowImage.showImageCircle(uri, ivAvatar, R.drawable.user);
            dpUploadAvatar.setProgress(0);
            dpUploadAvatar.setVisibility(View.VISIBLE);
            mPresenter.updateAvatarUser(uri);
        }
    }

    /**
     * The camera returns a small bitmap in the "data" extra; it is written to the cache so the
     * upload can read it like a picked image.
     */
    private Uri savePhoto(Intent data) {
        // Some camera apps return a content URI instead of a bitmap, and that URI is used as it
        // is.
        if (data.getData() != null) {
            return data.getData();
        }
        Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            return null;
        }
        // The file name is fixed, so each new photo overwrites the previous one in the cache.
        File file = new File(getCacheDir(), "avatar_photo.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void waitingConnectServer() {
        dialogWaiting.show();
    }

    @Override
    public void updateProfileFinish(boolean result, UserHelloLingo userHelloLingo) {
        // The waiting dialog is closed on both outcomes.
        dialogWaiting.dismiss();
        if (result) {
            // Updated in place: the profile tab shows this same object.
            myUser.updateUserInfo(userHelloLingo);
            mPresenter.saveDataUser(myUser);
            // MainActivity is started and this screen is finished, so Back from the main screen
            // does not return here. The transition is set after finish so that it applies to this
            // exit.
            if (isFirstUpdate) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            } else {
                // The caller receives RESULT_OK, and the screen then leaves through onBackPressed,
                // which plays the slide-back animation.
                setResult(RESULT_OK);
                onBackPressed();
            }
        } else {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateAvatarFinish(boolean result, String filename) {
        // The ring is hidden whether the upload succeeded or failed.
        dpUploadAvatar.setVisibility(View.GONE);
        if (result) {
            myUser.setAvatar(filename);
            mPresenter.saveDataUser(myUser);
            // The avatar URL is cleared from the image cache before the reload below, so the
            // reload does not reuse an image stored under that URL earlier.
            handleShowImage.clearCache(myUser.getUrlAvatar());
        } else {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
        }
        // After a failure this replaces the local preview with the avatar the user still has.
        handleShowImage.showImageCircle(myUser.getUrlAvatar(), ivAvatar, R.drawable.user);
    }

    /**
     * Reported from the upload thread.
     */
    @Override
    public void updateAvatarProgress(final int percentage) {
        // The progress view may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dpUploadAvatar.setProgress(percentage);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow takes the same path as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and the slide-back transition is set after
        // that call.
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }
}
