/*
 * Fetches the teacher list from the server through ServerServices and reports it to a
 * RequiredPresenter callback. Each outcome ends in one onGetTeacherFinish call: the data on
 * success, or null on an HTTP error, a non-success error code or a network failure.
 */
package vn.lanvetra.hellolingo.activities.teacherRoomActivity;

import android.content.Context;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeReponse;

public class TeacherRoomModel {
    private ServerServices serverServices;

    public TeacherRoomModel(Context context, UserHelloLingo me) {
        serverServices = new ServerServices(me);
    }

    public void getTeachers(final TeacherRoomInterface.RequiredPresenter callback) {
        serverServices.getTeachers(new Callback<BaseResponse<List<Teacher>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Teacher>>> call, Response<BaseResponse<List<Teacher>>> response) {
                // The body is read only after isSuccessful. A response that succeeds at the HTTP
                // level but whose error code is not TypeReponse.SUCCESS is still reported as a
                // failure.
                if (response.isSuccessful() && response.body().getErrorCode() == TypeReponse.SUCCESS) {
                    callback.onGetTeacherFinish(response.body().getData());
                } else {
                    callback.onGetTeacherFinish(null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Teacher>>> call, Throwable t) {
                callback.onGetTeacherFinish(null);
            }
        });
    }
}
