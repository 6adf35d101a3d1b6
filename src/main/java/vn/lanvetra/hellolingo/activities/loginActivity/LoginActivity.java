/*
 * Login screen that hands every action to a LoginPresenter and shows whatever the presenter
 * reports back through the LoginInterface.View methods. The Facebook and Google buttons start the
 * matching sign-in flows, and skipConnect starts anonymous login for the inherited myUser.
 * onActivityResult passes sign-in results on to the presenter. When the server accepts a login,
 * startUpdateProfileActivity stores the returned user, opens the profile update screen and
 * finishes this one. The terms-of-service text opens PolicyActivity with the policy URL.
 */
package vn.lanvetra.hellolingo.activities.loginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.PolicyActivity;
import vn.lanvetra.hellolingo.activities.updateProfile.UpdateProfileActivity;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

public class LoginActivity extends MyActivity implements LoginInterface.View {

    private DialogWaiting mWaitingDialog;
    private LoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mWaitingDialog = new DialogWaiting(this);
        // The presenter receives this activity both as the Context, which it later casts to
        // Activity, and as the View. It has to exist before any click listener below can fire.
        mPresenter = new LoginPresenter(this, myUser, this);

        View facebook = findViewById(R.id.login_facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.connectFacebook();
            }
        });

        View google = findViewById(R.id.login_google);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.connectWithGoogle();
            }
        });

        TextView tvPolicy = (TextView) findViewById(R.id.tv_policy);
        // The string resource is parsed as HTML, so markup inside it shows as styled text rather
        // than raw tags.
        tvPolicy.setText(Html.fromHtml(getString(R.string.term_of_service)));
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.url_policy);
                Intent intent = new Intent(LoginActivity.this, PolicyActivity.class);
                // PolicyActivity reads the address under the key "url".
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded. The presenter handles the Google request code itself and
        // passes all other codes to the Facebook callback manager, so without this call neither
        // sign-in would ever finish.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(final int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWaitingDialog() {
        mWaitingDialog.show();
    }

    @Override
    public void hideWaitingDialog() {
        mWaitingDialog.dismiss();
    }

    public void skipConnect(View view) {
        // Uses the current myUser, whose id becomes the userID of the anonymous server login.
        mPresenter.skipConnect(myUser);
    }

    @Override
    public void startUpdateProfileActivity(UserHelloLingo myUser) {

        // Replaces the inherited user with the server's copy before moving to the next screen.
        this.myUser = myUser;
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        intent.putExtra("FIRST_UPDATE_PROFILE", true);
        // The dialog is dismissed before this activity finishes, because a dialog still showing
        // when its activity is destroyed leaks its window.
        hideWaitingDialog();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Finishing removes the login screen from the back stack, so pressing Back on the profile
        // screen does not return here.
        finish();
    }
}
