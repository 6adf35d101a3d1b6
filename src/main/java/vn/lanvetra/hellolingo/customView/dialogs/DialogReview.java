/*
 * Wraps a non-cancelable AlertDialog that shows a message with two text buttons, whose labels the
 * caller can set by resource id or by string. Either button first closes the dialog and then calls
 * the matching method of the OnClick listener passed to the constructor. showDialog skips showing
 * when the activity is finishing.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;

public class DialogReview implements View.OnClickListener{

    TextView btnActionNagetive;
    TextView btnActionPositive;
    TextView messageTextView;

    AlertDialog dialogReview;
    OnClick onClick;
    Activity activityCall;
    public DialogReview(Activity activity, OnClick onClick){
        activityCall = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message_review, null);

        messageTextView = (TextView) view.findViewById(R.id.tv_message);
        btnActionNagetive = (TextView) view.findViewById(R.id.btn_action_nagetive);
        btnActionPositive = (TextView) view.findViewById(R.id.btn_action_positive);

        btnActionNagetive.setOnClickListener(this);
        btnActionPositive.setOnClickListener(this);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(view);
        dialogReview = dialog.create();
        // Not cancelable, so the back key leaves it open and it closes only through a button or
        // dismissDialog.
        dialogReview.setCancelable(false);
        this.onClick = onClick;
    }

    /**
     * The int overloads take string resource ids, and the String overloads take literal text.
     */
    public void setContentMessage(int contentMessage){
        messageTextView.setText(contentMessage);
    }
    public void setContentMessage(String contentMessage){
        messageTextView.setText(contentMessage);
    }

    public void setTextLeftButton(String text){
        btnActionNagetive.setText(text);
    }
    public void setTextLeftButton(int text){
        btnActionNagetive.setText(text);
    }

    public void setTextRightButton(String text){
        btnActionPositive.setText(text);
    }
    public void setTextRightButton(int text){
        btnActionPositive.setText(text);
    }
    public void showDialog(){
        // A dialog is not shown over an activity that is finishing, because the window it would
        // attach to is going away.
        if(!activityCall.isFinishing())
            dialogReview.show();
    }

    public void dismissDialog(){
        dialogReview.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback lets the listener open another screen or dialog while
        // this one is no longer showing.
        dialogReview.dismiss();
        if(v.getId() == R.id.btn_action_nagetive) {
            onClick.onButtonLaterClick();
        }else if(v.getId() == R.id.btn_action_positive){
            onClick.onButtonReviewClick();
        }
    }

    /**
     * Implemented by the caller: the left button maps to onButtonLaterClick and the right button
     * to onButtonReviewClick.
     */
    public interface OnClick {
        void onButtonLaterClick();
        void onButtonReviewClick();
    }

}
