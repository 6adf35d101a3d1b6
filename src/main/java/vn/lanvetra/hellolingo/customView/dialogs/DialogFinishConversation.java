/*
 * Shows the rating reached in a conversation and the state of a coin reward, which may change
 * while the dialog is open. Each setter stores its state in fields and, if the views are already
 * bound, updates them directly. onCreateView replays the stored state, so the setters work both
 * before and after the view exists. The two buttons dismiss the dialog and then call the
 * registered OnClickListener.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;

/**
 * Dialog shown at the end of a conversation with its rating and coin reward status
 */
public class DialogFinishConversation extends DialogFragment {

    private OnClickListener clickListener;
    @BindView(R.id.rtb_rating)
    RatingBar rbRatingConversation;

    private float reachStar;
    @BindView(R.id.view_get_coin_container)
    View viewGetCoinContainer;

    @BindView(R.id.view_waiting)
    View viewWaiting;

    @BindView(R.id.iv_coin)
    ImageView ivCoin;

    @BindView(R.id.tv_status)
    TextView tvStatus;

    /**
     * Reward state flags. Waiting shows the coin container with a progress view. Success and error
     * each clear the other and show the coin image. Neither touches isWaiting, and the container
     * only becomes visible through the waiting path.
     */
    private boolean isWaiting = false;
    private boolean isSuccess = false;
    private boolean isError = false;
    private int coins;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_finish_conversation, container, false);
        ButterKnife.bind(this, view);
        rbRatingConversation.setRating(reachStar);
        // set ui for layout when waiting get coin
        if (isWaiting) {
            viewGetCoinContainer.setVisibility(View.VISIBLE);
            ivCoin.setVisibility(View.GONE);
            viewWaiting.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.label_waiting_get_coin);
        } else {
            viewGetCoinContainer.setVisibility(View.GONE);
        }

        if (isSuccess) {
            ivCoin.setVisibility(View.VISIBLE);
            viewWaiting.setVisibility(View.GONE);
            // The coin count fills the string's placeholder. For example, coins = 5 puts 5 into
            // the success message.
            tvStatus.setText(getString(R.string.label_get_coin_success, coins));
        }

        if (isError) {
            ivCoin.setVisibility(View.VISIBLE);
            viewWaiting.setVisibility(View.GONE);
            tvStatus.setText(R.string.label_get_coin_error);
        }

        // requestFeature throws once the dialog's content has been added. The exception is caught
        // and logged so that the view is still returned.
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the star count for onCreateView, and updates the bar immediately if it is already
     * bound.
     */
    public void setData(float stars) {
        this.reachStar = stars;
        if (rbRatingConversation != null) {
            rbRatingConversation.setRating(stars);
        }
    }

    /**
     * Unlike the success and error setters, this does not clear the other flags. onCreateView may
     * therefore still apply a stored success or error state on top of the waiting layout.
     */
    public void setWaitingGetCoin(boolean isWaiting) {
        this.isWaiting = isWaiting;
        if (viewWaiting != null && viewGetCoinContainer != null && ivCoin != null && tvStatus != null) {
            if (isWaiting) {
                viewGetCoinContainer.setVisibility(View.VISIBLE);
                ivCoin.setVisibility(View.GONE);
                viewWaiting.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.label_waiting_get_coin);
            } else {
                viewGetCoinContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setGetCoinSuccess(int coins) {
        isSuccess = true;
        isError = false;
        this.coins = coins;

        if (ivCoin != null && viewWaiting != null && tvStatus != null) {
            ivCoin.setVisibility(View.VISIBLE);
            viewWaiting.setVisibility(View.GONE);
            // Resources are reached through the activity, so this branch needs the fragment to be
            // attached whenever the views are bound.
            tvStatus.setText(
                    getActivity().getResources().getString(R.string.label_get_coin_success, coins));
        }
    }

    public void setGetCoinError() {
        isError = true;
        isSuccess = false;

        if (ivCoin != null && viewWaiting != null && tvStatus != null) {
            ivCoin.setVisibility(View.VISIBLE);
            viewWaiting.setVisibility(View.GONE);
            tvStatus.setText(R.string.label_get_coin_error);
        }
    }

    /**
     * The positive button is the retry path. The dialog is dismissed before the listener runs, and
     * a listener must have been set through setClickListener.
     */
    @OnClick(R.id.tv_action_positive)
    public void onClickActionPositive() {
        dismiss();
        clickListener.onClickTryAgain();
    }

    @OnClick(R.id.tv_action_negative)
    public void onClickActionNegative() {
        dismiss();
        clickListener.onClickOk();
    }

    public interface OnClickListener {
        void onClickTryAgain();

        void onClickOk();
    }
}
