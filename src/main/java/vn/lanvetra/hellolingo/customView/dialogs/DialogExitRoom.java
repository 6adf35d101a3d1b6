/*
 * A DialogNpc preset for leaving a room. The positive button gets the cancel string and the
 * negative button gets the exit string. setMessage fills the body and returns this dialog for
 * chaining.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;

import vn.lanvetra.hellolingo.R;

public class DialogExitRoom extends DialogNpc {

    public DialogExitRoom(Activity activity) {
        super(activity);
        setTextActionPositive(R.string.text_button_cancel);
        setTextActionNegative(R.string.text_button_exit);
    }

    public DialogExitRoom setMessage(String message) {
        setContentMessage(message);
        return this;
    }
}
