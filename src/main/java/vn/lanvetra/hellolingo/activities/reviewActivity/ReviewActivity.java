/*
 * Shows the reviews for one user or teacher, fetched from the server, and lets the reader report a
 * review. onCreate reads the id, clickability and user type from the intent extras, hands the type
 * to the presenter and starts loading. On a successful reply the presenter calls getReviewsFinish,
 * which fills the list and hides the connection-check view. When offline a disconnect layout is
 * shown instead, and its reconnect control retries. Reporting opens a text dialog whose message
 * the presenter sends, with the result shown as a toast.
 */
package vn.lanvetra.hellolingo.activities.reviewActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.adapter.ReviewAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.type.TypeUser;

public class ReviewActivity extends MyActivity implements ReviewInterface.RequiredView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_review)
    RecyclerView mRvReview;
    @BindView(R.id.show_check_connect)
    View viewShowCheckConnect;
    @BindView(R.id.layout_showdisconnect)
    View viewShowDisconnect;
    @BindView(R.id.layout_showconnect)
    View viewShowConnect;
    /**
     * Id whose reviews are fetched, taken from the send_userid extra.
     */
    private int idUserName;
    /**
     * When false, user ids are cleared from the loaded reviews.
     */
    private boolean mClickable;
    private ReviewPresenter mPresenter;
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_reviews);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        idUserName = extras.getInt("send_userid");
        mClickable = extras.getBoolean("REVIEW_CLICKABLE");
        // USER_TYPE loads the user's reviews; any other value loads the teacher's reviews.
        mUserType = extras.getInt("user_type", TypeUser.USER_TYPE);
        mPresenter = new ReviewPresenter(myUser, this);
        // The type must be set before loadData, because the presenter reads it to choose the
        // request.
        mPresenter.setUserType(mUserType);
        setupActionbar();
        loadData();
    }

    private void setupActionbar() {
        mToolbar.setTitle(R.string.show_review);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick(R.id.tv_reconnect)
    void OnClickReconnect() {
        // Swaps back to the connect layout before retrying; if the device is still offline,
        // loadData swaps the layouts again.
        viewShowDisconnect.setVisibility(View.GONE);
        viewShowConnect.setVisibility(View.VISIBLE);
        loadData();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a connection that is still being set
        // up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void loadData() {
        if (!isOnline()) {
            viewShowConnect.setVisibility(View.GONE);
            viewShowDisconnect.setVisibility(View.VISIBLE);
            // When offline, no request is sent and the list stays as it was.
            return;
        }
        mPresenter.getAllReviews(idUserName);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    @Override
    public void getReviewsFinish(List<Review> myReviews) {
        // A null or empty list skips the loop and is still handed to the adapter.
        if (!mClickable && myReviews != null && myReviews.size() > 0) {
            for (int i = 0; i < myReviews.size(); i++) {
                //Clear user id when reviews are not clickable
                myReviews.get(i).setUserId(0);
            }
        }
        ReviewAdapter adapter = new ReviewAdapter(this);
        // A new adapter replaces any earlier one on each load, with reportReview handed over as
        // its report callback.
        adapter.setDataReviews(myReviews,reportReview, true);
        mRvReview.setAdapter(adapter);
        mRvReview.setLayoutManager(new LinearLayoutManager(this));
        mRvReview.setVisibility(View.VISIBLE);
        viewShowCheckConnect.setVisibility(View.GONE);
    }

    @Override
    public void sendReportReviewFinish(boolean isSuccess) {
        Toast.makeText(this, isSuccess ? R.string.msg_send_success : R.string.msg_error_send_request, Toast.LENGTH_SHORT).show();
    }

    /**
     * Report callback: opens a text-entry dialog and, when it is confirmed, sends the review and
     * the entered message to the presenter; cancelling sends nothing. The report is built from
     * review.getUserId(), so a review loaded with clicking off carries user id 0.
     */
    ReviewAdapter.ReportReview reportReview = new ReviewAdapter.ReportReview() {
        @Override
        public void onReport(Review review) {
            DialogEnterText dialogEnterText = new DialogEnterText();
            dialogEnterText.setTitleId(R.string.title_report_review);
            dialogEnterText.setHintId(R.string.hint_enter_message);
            dialogEnterText.setText("");
            dialogEnterText.setNegativeActionId(R.string.cancel);
            dialogEnterText.setPositiveActionId(R.string.text_button_ok);
            dialogEnterText.setOnResultListener(new DialogEnterText.OnResultListener() {
                @Override
                public void onFinish(String text) {
                    mPresenter.sendReportReview(review, text);
                }

                @Override
                public void onCancel() {

                }
            });
            dialogEnterText.show(getSupportFragmentManager(), null);
        }
    };
}
