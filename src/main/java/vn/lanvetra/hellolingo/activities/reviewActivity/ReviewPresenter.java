/*
 * Mediates the review screen. It keeps the user type set by the activity to choose which fetch the
 * model runs, builds report objects from a review and a message, and filters server replies before
 * passing them on.
 */
package vn.lanvetra.hellolingo.activities.reviewActivity;

import java.util.List;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.ReportReview;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.ReviewResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;
import vn.lanvetra.hellolingo.type.TypeUser;

class ReviewPresenter implements ReviewInterface.RequiredPresenter {
    private ReviewInterface.RequiredView mView;
    private ReviewModel mModel;
    private int mUserType;

    ReviewPresenter(UserHelloLingo myUser, ReviewInterface.RequiredView view) {
        mView = view;
        mModel = new ReviewModel(myUser, this);
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    void getAllReviews(int userID) {
        // USER_TYPE selects user reviews; any other type selects teacher reviews for the same id.
        if (mUserType == TypeUser.USER_TYPE) {
            mModel.getAllReviewsOfUser(userID);
        } else {
            mModel.getAllReviewOfTeacher(userID);
        }
    }

    void sendReportReview(Review review, String message) {
        // Uses the review's user id, which ReviewActivity sets to 0 when reviews are not
        // clickable.
        ReportReview reportReview = new ReportReview(review.getUserId(), message);
        mModel.sendReportReview(reportReview);
    }

    @Override
    public void getReviewsFinish(Response<ReviewResponse> response) {
        // The view is called only for a non-null 2xx reply with a body whose error code is
        // SUCCESS. Otherwise getReviewsFinish is never called, so the list and the
        // connection-check view keep their current state.
        if (response != null && response.isSuccessful() && response.body() != null) {
            int statusCode = response.body().getErrorCode();
            if (statusCode == TypeReponse.SUCCESS) {
                List<Review> myReviews = response.body().getData();
                mView.getReviewsFinish(myReviews);
            }
        }
    }

    @Override
    public void sendReportReviewFinish(boolean isSuccess) {
        mView.sendReportReviewFinish(isSuccess);
    }
}
