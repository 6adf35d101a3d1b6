/*
 * Runs the splash start-up. It fetches the app config into Constant.CONFIG and logs the stored
 * user in through SplashModel, either with a social account or anonymously. Model callbacks arrive
 * in loadConfigFinish and loginFinish. A successful login updates the shared user object, the
 * reward singleton and the saved profile before notifying the view, and any other outcome reports
 * a failed login. A missing user or a user id of 0 skips the server and sends the view straight to
 * the login screen.
 */
package vn.lanvetra.hellolingo.activities.spashActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import retrofit2.Response;

import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.services.Response.ConfigResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

public class SplashPresenter implements SplashInterface.RequiredPresenter {
    private final String TAG = "Login";
    private SplashModel mModel;
    private Context context;
    private SplashInterface.RequiredView mView;
    private UserHelloLingo myUser;
    private String sha1;
    /**
     * Makes successive logins of a third-party user alternate: the first call uses social login
     * and sets this flag, and the next falls back to anonymous login and clears it. For example,
     * the initial start followed by two reconnects gives social, anonymous, social.
     */
    private boolean isLoginThirdParty = false;

    /**
     * PRESENTER
     *
     * @param mContext : ngữ cảnh đang dùng
     * @param mView    : tham chiếu đến đối tượng thực thi các Method nhận dữ liệu từ Presenter
     */
    SplashPresenter(Context mContext, UserHelloLingo userHelloLingo, SplashInterface.RequiredView mView) {
        this.myUser = userHelloLingo;
        this.context = mContext;
        this.mView = mView;
        // Fingerprint of the app's signing certificate, passed to both kinds of login request.
        sha1 = HUtil.getCertificateSHA1Fingerprint(mContext);
        mModel = new SplashModel(mContext, this);
    }

    void loadConfigFromServer() {
        mModel.getConfigConfigFromServer();
    }

    void getCurrentUser() {
        if (myUser != null && myUser.getUserId() != 0) {
            loginUserWithServer();
        } else {
            mView.startLoginActivity();
        }
    }

    private void loginUserWithServer() {
        if (myUser.isLoginWithThirdParty() && !isLoginThirdParty) {
            isLoginThirdParty = true;
            Log.show(TAG, "Tp Id: " + myUser.getTpID());
            Log.show(TAG, "Tp type: " + myUser.getTpType());
            mModel.loginWithSocialMedia(myUser, sha1);
        } else {
            isLoginThirdParty = false;
            mModel.loginAsAnonymous(myUser, sha1);
        }
    }

    @Override
    public void loadConfigFinish(Response<ConfigResponse> configResponses) {
        // A failed or empty response leaves any earlier Constant.CONFIG in place.
        if (configResponses != null && configResponses.isSuccessful() && configResponses.body() != null) {
            ConfigResponse configResponse = configResponses.body();
            Constant.CONFIG = configResponse.getConfig();
        }
    }

    @Override
    public void loginFinish(Response<HellolingoResponse> hellolingoResponseResponse) {
        // A null response, which the model passes on network failure, counts as a failure, just
        // like a non-SUCCESS error code or missing data.
        if (hellolingoResponseResponse != null
                && hellolingoResponseResponse.body() != null
                && hellolingoResponseResponse.body().getErrorCode() == TypeReponse.SUCCESS
                && hellolingoResponseResponse.body().getData() != null) {
            myUser.updateAllInfo(hellolingoResponseResponse.body().getData().getUserInfo());
            Singleton.getInstance().setReward(hellolingoResponseResponse.body().getData().getReward());
            mModel.saveUserData(new Gson().toJson(hellolingoResponseResponse.body().getData().getUserInfo()));
            mView.loginServerSuccess();
        } else {
            mView.loginServerFail();
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
