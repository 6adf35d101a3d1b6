package vn.lanvetra.hellolingo.activities.mainActivity;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeReponse;

class MainModel {
    private ServerServices serverServices;
    private Context context;
    private SharedPre sharedPre;
    private MainInterface.RequiredPresenterOps mPresenter;

    MainModel(Context context, UserHelloLingo myUser, MainInterface.RequiredPresenterOps mPresenter) {
        serverServices = new ServerServices(myUser);
        sharedPre = new SharedPre(context);
        this.context = context;
        this.mPresenter = mPresenter;
    }

    /**
     * The review flag lives in shared preferences and defaults to false.
     */
    void saveDataLocal(boolean isReview) {
        sharedPre.saveBoolean(Constant.KEY_REVIEW_APP, isReview);
    }

    boolean getReviewApp() {
        return sharedPre.getBoolean(Constant.KEY_REVIEW_APP, false);
    }

    /**
     * The result of the token upload is ignored, whether it succeeds or fails.
     */
    void updateIDNotify(String id) {

        serverServices.updateNotiId(id, new Callback<OResponse>() {
            @Override
            public void onResponse(Call<OResponse> call, Response<OResponse> response) {

            }

            @Override
            public void onFailure(Call<OResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Wipes every shared preference, including the review flag, along with all locally stored
     * messages.
     */
    public void clearDataWhenLogout() {
        sharedPre.clearAll();
        new MessageSQLite(context).deleteAllData();
    }

    void getAdvertising() {
        serverServices.getAdvertising(new Callback<BaseResponse<MyAdvertisingManager>>() {
            @Override
            public void onResponse(Call<BaseResponse<MyAdvertisingManager>> call, Response<BaseResponse<MyAdvertisingManager>> response) {
                // A null response, a non-2xx status, an empty body, a nonzero error code or null
                // data all count as failure. Success therefore always passes non-null data.
                if (response == null
                        || !response.isSuccessful()
                        || response.body() == null
                        || response.body().getErrorCode() != TypeReponse.SUCCESS
                        || response.body().getData() == null) {
                    mPresenter.onGetAdvertisingError();
                } else {
                    mPresenter.onGetAdvertisingSuccess(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MyAdvertisingManager>> call, Throwable t) {
                mPresenter.onGetAdvertisingError();
            }
        });
    }
}
