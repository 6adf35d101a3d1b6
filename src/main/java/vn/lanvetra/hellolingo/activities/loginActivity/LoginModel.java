/*
 * Carries out the login side effects for the presenter: Facebook login through LoginManager,
 * building the Google sign-in intent, anonymous and social-media logins through ServerServices,
 * and saving the profile. Each outcome goes back through the Presenter interface. Facebook
 * callbacks map to the three onConnectFacebook methods, and both server calls send responses and
 * network failures alike to onLoginServerSuccess. The Context must be an Activity, because
 * connectFacebook casts it. Facebook results arrive only when setActivityResult is given the
 * activity's onActivityResult data.
 */
package vn.lanvetra.hellolingo.activities.loginActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class LoginModel {

    private LoginInterface.Presenter mPresenter;
    private ServerServices mServices;
    private Context mContext;

    LoginModel(Context context, UserHelloLingo myUser, LoginInterface.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;

        // The SDK is initialized before the CallbackManager is created and before any LoginManager
        // call.
        FacebookSdk.sdkInitialize(mContext);
        mCallbackManager = CallbackManager.Factory.create();
        mServices = new ServerServices(myUser);
    }

    /**
     * The manager is shared: connectFacebook registers the callback on it, and setActivityResult
     * feeds it the activity result that triggers that callback.
     */
    private CallbackManager mCallbackManager;
    void connectFacebook() {
        // The callback is registered before the login starts, so the result has a listener when it
        // comes back through setActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mPresenter.onConnectFacebookSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                mPresenter.onConnectFacebookCancel();
            }

            @Override
            public void onError(FacebookException error) {
                mPresenter.onConnectFacebookError(error);
            }
        });

        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");
        // The cast throws if the context given to the constructor is not an Activity.
        LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, permissions);
    }

    public void setActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Facebook login finishes through the activity result. Passing it here triggers the
        // onSuccess, onCancel or onError registered in connectFacebook.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call builds a new, unconnected client whose only use is to produce the sign-in intent.
     * The options ask for an ID token issued for the server client id in
     * R.string.server_google_id, together with the email, id and profile.
     */
    public Intent getGoogleIntent() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mContext.getResources().getString(R.string.server_google_id))
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        return signInIntent;
    }

    void loginAsAnonymous(final int userID, final String sha1) {
        String androidID = HUtil.getUniquePsuedoID();
        // The pseudo-ID is joined to the certificate fingerprint before hashing, so the hash
        // changes if either the device id or the signing certificate changes. The fingerprint is
        // also hashed on its own and sent as shaMD5.
        String hash = HUtil.md5(androidID.concat(sha1));
        String shaMD5 = HUtil.md5(sha1);
        String packageName = mContext.getPackageName();

        mServices.loginAsAnonymousNew(androidID, hash, shaMD5, packageName, userID, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                // Every HTTP response, error statuses included, goes to the presenter, which
                // decides success from the body and its error code.
                mPresenter.onLoginServerSuccess(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                // A transport failure is reported as a null response, and the presenter treats
                // null as a failed login.
                mPresenter.onLoginServerSuccess(null);
            }
        });
    }

    void loginWithSocialMedia(UserHelloLingo userHelloLingo, String sha1) {
        mServices.loginWithSocialMedia(userHelloLingo, sha1, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                mPresenter.onLoginServerSuccess(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                mPresenter.onLoginServerSuccess(null);
            }
        });
    }

    void saveUserData(String userJson) {
        SharedPre sharedPre = new SharedPre(mContext);
        // Stores the user JSON through SharedPre. The presenter calls this only after the server
        // confirms the login.
        sharedPre.saveProfile(userJson);
    }
}
