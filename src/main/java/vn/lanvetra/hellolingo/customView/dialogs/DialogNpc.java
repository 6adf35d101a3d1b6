/*
 * A reusable two-button message dialog built on an AlertDialog. The constructor inflates the
 * layout and makes this object the click listener for both buttons. Callers then set the message,
 * the button labels and the HandlerClickButton actions, mostly through chaining setters, before
 * calling showDialog. A button click dismisses the dialog and then runs the matching action, if
 * one was set.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;

@SuppressLint("InflateParams")
public class DialogNpc implements View.OnClickListener {
    private TextView messageTextView;
    /**
     * Optional button actions. A null action makes its button only dismiss the dialog.
     */
    private HandlerClickButton actionPositive;
    private HandlerClickButton actionNegative;
    private TextView tvActionPositive;
    private TextView tvActionNegative;
    private AlertDialog dialogNpc;

    public DialogNpc(Context context) {
        View viewDialogNpc = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        messageTextView = (TextView) viewDialogNpc.findViewById(R.id.tv_message);
        tvActionPositive = (TextView) viewDialogNpc.findViewById(R.id.tv_action_positive);
        tvActionNegative = (TextView) viewDialogNpc.findViewById(R.id.tv_action_negative);
        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(viewDialogNpc);
        dialogNpc = dialog.create();
    }

    /**
     * When the dialog is cancelable, a cancel reaches only the listener given to setCancelDialog,
     * never the button actions.
     */
    public void setCancelable(boolean able){
        this.dialogNpc.setCancelable(able);
    }
    public DialogNpc setActionPositive(HandlerClickButton handlerClickDialog) {
        actionPositive = handlerClickDialog;
        return this;
    }

    public DialogNpc setActionNegative(HandlerClickButton handlerClickDialog) {
        actionNegative = handlerClickDialog;
        return this;
    }

    public DialogNpc setContentMessage(String contentMessage) {
        messageTextView.setText(contentMessage);
        return this;
    }

    public DialogNpc setContentMessage(int contentMessage) {
        messageTextView.setText(contentMessage);
        return this;
    }

    /**
     * Setting a label also makes the button visible, which undoes an earlier
     * setVisibilityActionPositive(View.GONE). The same holds for the other label setters.
     */
    public void setTextActionPositive(String text) {
        tvActionPositive.setVisibility(View.VISIBLE);
        tvActionPositive.setText(text);
    }
    public void setTextActionPositive(int text) {
        tvActionPositive.setVisibility(View.VISIBLE);
        tvActionPositive.setText(text);
    }
    public void setTextActionNegative(String text) {
        tvActionNegative.setVisibility(View.VISIBLE);
        tvActionNegative.setText(text);
    }

    public void setTextActionNegative(int text) {
        tvActionNegative.setVisibility(View.VISIBLE);
        tvActionNegative.setText(text);
    }

    public void setCancelDialog(DialogInterface.OnCancelListener cancel) {
        dialogNpc.setOnCancelListener(cancel);
    }

    /**
     * Any exception from show is swallowed. A failed show leaves the dialog hidden and reports
     * nothing to the caller.
     */
    public void showDialog() {
        try {
            dialogNpc.show();
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        try {
            dialogNpc.dismiss();
        } catch (Exception e) {
        }
    }

    public void setVisibilityActionPositive(int visibile) {
        tvActionPositive.setVisibility(visibile);
    }

    public void setVisibilityActionNegative(int visibile) {
        tvActionNegative.setVisibility(visibile);
    }

    /**
     * Returns false, rather than throwing, when the dialog is null.
     */
    public Boolean isShowing() {
        return dialogNpc != null && dialogNpc.isShowing() ? true : false;
    }

    @Override
    public void onClick(View view) {
        try {
            // The dialog is dismissed before the action runs, so an action that reopens or checks
            // this dialog finds it closed. Exceptions thrown by an action are caught and logged.
            dialogNpc.dismiss();
            if (view.getId() == R.id.tv_action_positive) {
                if (actionPositive != null) {
                    actionPositive.clickButton();
                }
            } else if (view.getId() == R.id.tv_action_negative) {
                if (actionNegative != null) {
                    actionNegative.clickButton();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
