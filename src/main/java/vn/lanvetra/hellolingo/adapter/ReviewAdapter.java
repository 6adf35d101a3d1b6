/*
 * setDataReviews replaces the list, the report callback and the show-all flag together, then
 * redraws. getItemCount caps the rows for the preview, and onBindViewHolder fills each row with
 * avatar, name, rating and comment. Each holder's click listener reads the adapter's current list
 * at its live adapter position and passes that review to the callback.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Review;

/**
 * Reviews written about a user. The profile shows a short preview; the full list may be
 * reported, one review at a time, by tapping it. A review whose user id was cleared to 0 is not
 * clickable.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

    /**
     * Number of reviews the profile preview shows; the rest are in the full list.
     */
    private static final int MAX_PREVIEW = 3;

    private Context mContext;
    private HandleShowImage handleShowImage;
    private List<Review> reviews;
    private ReportReview reportReview;
    private boolean isShowAll;

    public ReviewAdapter(Context context) {
        mContext = context;
        handleShowImage = new HandleShowImage(context);
    }

    /**
     * The list is kept by reference, so later changes to it appear only after another notify.
     */
    public void setDataReviews(List<Review> reviews, ReportReview reportReview, boolean isShowAll) {
        this.reviews = reviews;
        this.reportReview = reportReview;
        this.isShowAll = isShowAll;
        notifyDataSetChanged();
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_review, parent, false);
        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        holder.binding(reviews.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setDataReviews runs, the list is null and nothing is shown.
        if (reviews == null) {
            return 0;
        }
        // With 5 reviews, the preview shows 3 and the full list shows 5. With 2 reviews, both
        // views show 2.
        return isShowAll ? reviews.size() : Math.min(reviews.size(), MAX_PREVIEW);
    }

    class ReviewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvUserName;
        RatingBar rbRating;
        TextView tvComment;

        ReviewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvUserName = view.findViewById(R.id.tv_user_name);
            rbRating = view.findViewById(R.id.rb_rating);
            tvComment = view.findViewById(R.id.tv_comment);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or the data is
                    // changing, and such taps are ignored.
                    int position = getAdapterPosition();
                    if (reportReview != null && position != RecyclerView.NO_POSITION
                            && reviews.get(position).getUserId() != 0) {
                        reportReview.onReport(reviews.get(position));
                    }
                }
            });
        }

        void binding(Review review) {
            handleShowImage.showImageAvatarCircle(review.getAvatar(), ivAvatar, R.drawable.user);
            tvUserName.setText(review.getUserName());
            rbRating.setRating(review.getRate());
            tvComment.setText(review.getComment());
        }
    }

    public interface ReportReview {
        void onReport(Review review);
    }
}
