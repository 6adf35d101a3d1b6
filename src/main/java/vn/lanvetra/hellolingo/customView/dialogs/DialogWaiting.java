package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import vn.lanvetra.hellolingo.R;

/**
 * Untitled, non-cancelable progress spinner shown while a request is running.
 */
public class DialogWaiting extends Dialog {

    public DialogWaiting(Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_waiting);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // Billing and server callbacks can arrive after the activity is gone; showing then would
        // throw a BadTokenException.
        if (getOwnerActivity() != null && getOwnerActivity().isFinishing()) {
            return;
        }
        super.show();
    }
}
