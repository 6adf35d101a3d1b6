/*
 * Data layer for profile editing: it reads and writes the stored profile through SharedPre and
 * sends profile and avatar requests through ServerServices. Each request is asynchronous. The
 * result always goes back to the presenter through its RequiredPresenter callbacks, never as a
 * return value.
 */
package vn.lanvetra.hellolingo.activities.updateProfile;

import android.content.Context;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.AvatarResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class UpdateProfileModel {
    private ServerServices serverServices;
    private SharedPre sharedPre;
    private UpdateProfileInterface.RequiredPresenter mPresenter;

    /**
     * The presenter passed here receives every callback, so it must be ready before any request is
     * sent. ServerServices is built with the given user.
     */
    UpdateProfileModel(Context context, UserHelloLingo myUser, UpdateProfileInterface.RequiredPresenter presenter) {
        mPresenter =presenter;
        serverServices = new ServerServices(myUser);
        sharedPre = new SharedPre(context);
    }

    UserHelloLingo getProfileUser() {
        return sharedPre.getProfileUser();
    }
    void saveUserData(String userJson) {
        sharedPre.saveProfile(userJson);
    }

    void updateProfile(UserHelloLingo userHelloLingo) {
        serverServices.updateProfile(userHelloLingo, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                mPresenter.updateProfileFinish(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                t.printStackTrace();
                // A network or conversion failure is reported as a null response, which the
                // presenter treats as an unsuccessful update.
                mPresenter.updateProfileFinish(null);
            }
        });
    }

    /**
     * Sends the prepared multipart avatar part. As with updateProfile, a failure reaches the
     * presenter as null.
     */
    public void uploadAvatar(MultipartBody.Part body) {
        serverServices.uploadAvatar(body, new Callback<AvatarResponse>() {
            @Override
            public void onResponse(Call<AvatarResponse> call, Response<AvatarResponse> response) {
                mPresenter.uploadAvatarFinish(response);
            }

            @Override
            public void onFailure(Call<AvatarResponse> call, Throwable t) {
                t.printStackTrace();
                mPresenter.uploadAvatarFinish(null);
            }
        });
    }
}
