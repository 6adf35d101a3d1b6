/*
 * Runs the login flow and connects the screen to the model. Facebook and Google sign-in each write
 * the provider id, token and type into the shared myUser and then call loginWithSocialMedia. The
 * skip path calls loginAsAnonymous instead. All three paths end in onLoginServerSuccess. On
 * success it stores the reward, updates myUser, saves the profile JSON and opens profile editing.
 * On failure it shows an error and signs out of both providers. The waiting dialog is shown before
 * each server call and hidden when the response is handled.
 */
package vn.lanvetra.hellolingo.activities.loginActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;

import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

public class LoginPresenter implements LoginInterface.Presenter {

    private final String FACEBOOK = "facebook";
    private final String GOOGLE = "google";

    private final String TAG = "Login";
    /**
     * Request code for the Google sign-in intent. onActivityResult treats any other code as
     * Facebook's.
     */
    private final int RC_SIGN_IN = 1;
    private Context mContext;
    private UserHelloLingo myUser;

    private LoginModel mModel;
    private LoginInterface.View mView;

    private String sha1;

    public LoginPresenter(Context context, UserHelloLingo myUser, LoginInterface.View view) {
        this.mContext = context;
        // The signing-certificate fingerprint is computed once here and reused for every server
        // login.
        sha1 = HUtil.getCertificateSHA1Fingerprint(mContext);
        this.myUser = myUser;
        mView = view;
        // The model is created last and receives this presenter as the target of its callbacks.
        mModel = new LoginModel(mContext, myUser, this);
    }

    public void connectFacebook() {
        mModel.connectFacebook();
    }


    /**
     * Returns true when the system reports an active network. Any exception is treated as offline.
     */
    public boolean isInternetAvailable() {
        try {
            final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null;
        } catch (final Exception ignored) {
        }
        return false;
    }

    public void connectWithGoogle() {
        Intent intent = mModel.getGoogleIntent();
        ((Activity) mContext).startActivityForResult(intent, RC_SIGN_IN);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void skipConnect(UserHelloLingo myUser) {
        mView.showWaitingDialog();
        // Uses the id of the user passed in, not the myUser field, for the anonymous login.
        mModel.loginAsAnonymous(myUser.getUserId(), sha1);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // The id is logged only when an account is present.
                if(result != null && result.getSignInAccount() != null) {
                    Log.show(TAG, "Google id: " + result.getSignInAccount().getId());
                }
                onConnectGoogleResult(result);
            } else {
                // A cancelled or failed Google activity shows a connectivity message when offline
                // and a Google-login error otherwise.
                if (isInternetAvailable()) {
                    mView.showError(R.string.error_login_with_google);
                } else {
                    mView.showError(R.string.error_no_internet);
                }
            }
        } else {
            mModel.setActivityResult(requestCode, resultCode, data);
        }

    }

    private void onConnectGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            mView.showWaitingDialog();
            GoogleSignInAccount acct = result.getSignInAccount();
            // The Google account id and ID token become the user's third-party credentials, tagged
            // "google", before the server login.
            myUser.setTpID(acct.getId());
            myUser.setTpAccessToken(acct.getIdToken());
            myUser.setTpType(GOOGLE);
            mModel.loginWithSocialMedia(myUser, sha1);
        } else {
            if (isInternetAvailable()) {
                mView.showError(R.string.error_login_with_google);
                // If sign-in fails while the device is online, the user is signed out of both
                // providers so the next attempt starts without a leftover session.
                signOutGoogle();
                signOutFacebook();
                signOutMyServer();
            } else mView.showError(R.string.error_no_internet);

        }
    }

    private void signOutFacebook() {
        // The SDK is initialized before LoginManager is used, because this can run on paths where
        // connectFacebook never ran.
        FacebookSdk.sdkInitialize(mContext);
        LoginManager.getInstance().logOut();
    }

    private void signOutGoogle() {
        // These options repeat the ones used to build the sign-in intent.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mContext.getResources().getString(R.string.server_google_id))
                .requestEmail()
                .requestId()
                .requestProfile().build();
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // connect() is asynchronous: the sign-out runs once the client has connected.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Runs only once connect() has finished. Any exception is swallowed, so the Google
                // sign-out is best-effort and never reported.
                if (mGoogleApiClient.isConnected()) {
                    try {
                        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                        // Signs out while the client is still connected.
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        mGoogleApiClient.connect();
    }

    private void signOutMyServer() {

    }

    @Override
    public void onConnectFacebookSuccess(LoginResult loginResult) {
        mView.showWaitingDialog();
        Log.show(TAG, "Facebook Id: "+loginResult.getAccessToken().getUserId());
        // The Facebook user id and access token become the user's third-party credentials, tagged
        // "facebook", before the same server login that Google uses.
        myUser.setTpID(loginResult.getAccessToken().getUserId());
        myUser.setTpAccessToken(loginResult.getAccessToken().getToken());
        myUser.setTpType(FACEBOOK);
        mModel.loginWithSocialMedia(myUser, sha1);
    }

    @Override
    public void onConnectFacebookError(FacebookException error) {
        if (isInternetAvailable()) {
            mView.showError(R.string.error_login_with_facebook);
            signOutFacebook();
            signOutGoogle();
            signOutMyServer();
        } else mView.showError(R.string.error_no_internet);
    }

    @Override
    public void onConnectFacebookCancel() {
        // A cancelled Facebook login only closes the dialog and shows no error.
        mView.hideWaitingDialog();
    }

    @Override
    public void onLoginServerSuccess(Response<HellolingoResponse> responseBody) {
        // Succeeds only when a response exists, it has a body, and the body's error code is
        // SUCCESS. A null response (transport failure) or a null body, which Retrofit returns for
        // non-2xx statuses, falls to the error branch.
        if (responseBody != null && responseBody.body() != null && responseBody.body().getErrorCode() == TypeReponse.SUCCESS) {
            // The reward is stored in the app-wide Singleton so code outside this flow can read
            // it.
            Singleton.getInstance().setReward(responseBody.body().getData().getReward());
            myUser.updateAllInfo(responseBody.body().getData().getUserInfo());

            // Save data for this user
            mModel.saveUserData(new Gson().toJson(responseBody.body().getData().getUserInfo()));
            // The activity stores this user as its own myUser before opening the profile screen.
            mView.startUpdateProfileActivity(responseBody.body().getData().getUserInfo());
        } else {
            mView.showError(R.string.error_login_failed);
            signOutGoogle();
            signOutFacebook();
            signOutMyServer();
        }
        // Runs on both branches, so the dialog opened before every server call is closed whatever
        // the outcome.
        mView.hideWaitingDialog();
    }
}
