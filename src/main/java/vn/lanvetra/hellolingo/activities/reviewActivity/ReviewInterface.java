package vn.lanvetra.hellolingo.activities.reviewActivity;

import java.util.List;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.services.Response.ReviewResponse;

/**
 * The presenter receives the raw HTTP response, or null on network failure; the view receives only
 * the review list and whether a report was sent.
 */
interface ReviewInterface {
    interface RequiredView {
        void getReviewsFinish(List<Review> myReviews);
        void sendReportReviewFinish(boolean isSuccess);
    }

    interface RequiredPresenter {
        void getReviewsFinish(Response<ReviewResponse> response);
        void sendReportReviewFinish(boolean isSuccess);
    }
}
