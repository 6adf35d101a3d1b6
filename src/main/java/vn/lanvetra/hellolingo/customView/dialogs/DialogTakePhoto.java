/*
 * Offers a choice between taking a photo and picking from the library. ButterKnife binds the two
 * buttons to onClick. onClick dismisses the dialog and then calls the matching ClickButton method
 * chosen by the clicked view's id. showDialog ignores any exception from show, so a failed show
 * simply leaves nothing on screen.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;

@SuppressLint("InflateParams")
public class DialogTakePhoto {

    private ClickButton clickButton;
    private AlertDialog alertDialog;

    public DialogTakePhoto(Context context, ClickButton clickButton) {
        this.clickButton = clickButton;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo, null);
        ButterKnife.bind(this, view);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(view);
        alertDialog = dialog.create();
    }

    public void showDialog() {
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    public Boolean isShowing() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is dismissed before the callback runs, and a null clickButton still closes it. An
     * id not listed here does nothing beyond the dismiss.
     */
    @OnClick({R.id.btn_take_photo, R.id.btn_load_library})
    public void onClick(View v) {
        alertDialog.dismiss();
        if (clickButton != null) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    clickButton.onClickTakePhoto();
                    break;
                case R.id.btn_load_library:
                    clickButton.onClickLoadLibrary();
                    break;
            }
        }
    }


    public interface ClickButton {
        void onClickTakePhoto();

        void onClickLoadLibrary();
    }
}
