/*
 * Sends the review requests through ServerServices and reports each outcome to the presenter. Both
 * fetches pass Retrofit's response on unchecked, including non-2xx replies, and pass null when the
 * call fails outright, so the presenter must treat null as failure. The outcome of reporting a
 * review is reduced to a boolean here.
 */
package vn.lanvetra.hellolingo.activities.reviewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.ReportReview;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.ReviewResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeReponse;

class ReviewModel {
    private ServerServices serverServices;
    private ReviewInterface.RequiredPresenter mPresenter;

    ReviewModel(UserHelloLingo myUser, ReviewInterface.RequiredPresenter presenter) {
        mPresenter = presenter;
        // Each model builds its own ServerServices from the user passed in by the presenter.
        serverServices = new ServerServices(myUser);
    }

    void getAllReviewsOfUser(int userID) {
        // Fetches reviews for the id as a user; teacher reviews use a different endpoint below.
        serverServices.getAllReviews(userID, new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                mPresenter.getReviewsFinish(response);
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {
                // On a network or conversion failure, null tells the presenter that there is no
                // response.
                mPresenter.getReviewsFinish(null);
            }
        });
    }

    public void getAllReviewOfTeacher(int teacherId) {
        // Result handling matches the user fetch; only the endpoint differs.
        serverServices.getTeacherReview(teacherId, new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                mPresenter.getReviewsFinish(response);
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {
                mPresenter.getReviewsFinish(null);
            }
        });
    }

    void sendReportReview(ReportReview reportReview) {
        serverServices.sendReportReview(reportReview, new Callback<OResponse>() {
            @Override
            public void onResponse(Call<OResponse> call, Response<OResponse> response) {
                // Success needs an HTTP 2xx and an error code of 0 in the body.
                mPresenter.sendReportReviewFinish(response.isSuccessful() && response.body() != null
                        && response.body().getErrorCode() == TypeReponse.SUCCESS);
            }

            @Override
            public void onFailure(Call<OResponse> call, Throwable t) {
                // A call that fails before any reply arrives counts as not sent.
                mPresenter.sendReportReviewFinish(false);
            }
        });
    }
}
