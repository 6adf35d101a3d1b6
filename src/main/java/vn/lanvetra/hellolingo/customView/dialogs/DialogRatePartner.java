/*
 * Asks the user to rate a partner with stars and an optional written review. The constructor
 * builds a non-cancelable AlertDialog and binds the views and resources. It puts the user name
 * into the title and chooses the question's pronoun from the gender. The submit button stays
 * disabled until at least one whole star is chosen. Either button dismisses the dialog and reports
 * to OnClickButton.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.CustomRatingBar;

public class DialogRatePartner {
    @BindView(R.id.ed_enter_review)
    EditText edReview;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_message_rate)
    TextView tvMessageRate;

    @BindView(R.id.tv_positive_action)
    TextView tvPositiveAction;

    private OnClickButton onClickButton;

    private AlertDialog alertDialog;

    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    @BindString(R.string.title_exit_room)
    String titleExitRoom;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.colorBlackDark1)
    int colorBackDark1;
    AlertDialog.Builder dialogBuilder;

    public DialogRatePartner(Context context, String userName, String gender, OnClickButton onClickButton) {
        this.onClickButton = onClickButton;
        dialogBuilder = new AlertDialog.Builder(context);
        // Non-cancelable, so the dialog closes only through its two buttons.
        dialogBuilder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        ButterKnife.bind(this, view);
        CustomRatingBar.initRatingbar(ratingBar, colorPrimary, colorBackDark1);
        // The bound string resource is used as a format pattern, with the user name as its
        // argument.
        tvTitle.setText(String.format(titleExitRoom, userName));
        tvMessageRate.setText(getMessageReviewPartner(gender));
        dialogBuilder.setView(view);
        alertDialog = dialogBuilder.create();

        // With no initial rating, the submit button starts disabled. The review field is enabled
        // or disabled only by the rating listener below.
        if (ratingBar.getRating() == 0) {
            tvPositiveAction.setEnabled(false);
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Fractional ratings are truncated. A rating of 0.5 counts as zero stars and
                // disables both the review field and the submit button.
                int numStar = (int) v;
                if (numStar > 0) {
                    edReview.setEnabled(true);
                    tvPositiveAction.setEnabled(true);
                } else {
                    edReview.setEnabled(false);
                    tvPositiveAction.setEnabled(false);
                }
            }
        });
    }

    public void showDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    @OnClick(R.id.tv_negative_action)
    void onClickNegative() {
        alertDialog.dismiss();
        if (onClickButton != null) {
            onClickButton.onClickNegativeAction();
        }
    }
    @OnClick(R.id.tv_positive_action)
    void onClickPositive() {
        alertDialog.dismiss();
        // The reported value is truncated the same way; for example, 3.5 stars is sent as 3.
        int numStar = (int) ratingBar.getRating();
        String  review = edReview.getText().toString();
        if (onClickButton != null) {
            onClickButton.onClickPositiveAction(numStar, review);
        }
    }

    private String getMessageReviewPartner(String sex) {
        String messRate = "Would you rather to review ";
        // The comparison ignores case, so "Male" asks about him. Any other value asks about her.
        return sex.toLowerCase().equals("male") ? messRate.concat("him?") : messRate.concat("her?");
    }

    public interface OnClickButton {
        void onClickNegativeAction();
        void onClickPositiveAction(int numStar, String reviewMess);
    }
}
