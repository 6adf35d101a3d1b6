package vn.lanvetra.hellolingo.activities.spashActivity;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.ConfigResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class SplashModel {
    private Context context;
    private SharedPre sharedPre;
    private ServerServices serverServices;
    private SplashInterface.RequiredPresenter mPresenter;

    /**
     * MODEL
     *
     * @param mContext   : ngữ cảnh đang dùng
     * @param mPresenter : tham chiếu đến đối tượng thực thi các Method nhận dữ liệu từ MODEL
     */
    SplashModel(Context mContext, SplashInterface.RequiredPresenter mPresenter) {
        context = mContext;
        this.mPresenter = mPresenter;
        serverServices = new ServerServices();
        sharedPre = new SharedPre(context);
    }

    /**
     * Thực hiện việc lưu thông tin người dùng xuống thiết bị
     *
     * @param userJson : Thông tin người dùng dạng json
     */
    void saveUserData(String userJson) {
        sharedPre.saveProfile(userJson);
    }

    /**
     * Lấy thông tin config của app trên server
     */
    void getConfigConfigFromServer() {
        serverServices.loadConfig(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                mPresenter.loadConfigFinish(response);
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Thực hiện đăng nhập vào server bằng tài khoản anonymous
     *
     * @param user : người dùng cần đăng nhập vào server
     * @param sha1 : mã SHA1 chứng chỉ của app
     */
    void loginAsAnonymous(UserHelloLingo user, String sha1) {
        String androidID = HUtil.getUniquePsuedoID();
        String password = HUtil.md5(androidID.concat(sha1));
        int userID = user.getUserId();
        String packageName = context.getPackageName();
        serverServices.loginAsAnonymousNew(androidID, password, user.getCertificate(), packageName, userID, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                mPresenter.loginFinish(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                mPresenter.loginFinish(null);
            }
        });
    }

    void loginWithSocialMedia(UserHelloLingo userHelloLingo, String sha1) {
        String packageName = context.getPackageName();
        userHelloLingo.setPackageName(packageName);
        serverServices.loginWithSocialMedia(userHelloLingo, sha1, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                mPresenter.loginFinish(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                mPresenter.loginFinish(null);
            }
        });
    }
}
