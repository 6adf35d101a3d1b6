/*
 * Shows a dialog fragment that lets the user pick one reason for reporting another user and sends
 * the chosen reason back to a caller. The caller first passes the RequestBan and a callback
 * through setDataDialog. When the view is created, ButterKnife binds the radio buttons and
 * strings, and updateView fills each button's text by formatting a string resource with the
 * reported name. On the positive action, the position of the checked button inside the radio group
 * picks the matching entry of arrReason, which is stored on the request and handed to the
 * callback. Either action then dismisses the dialog.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.other.Log;

public class DialogReportUser extends DialogFragment {

  @BindView(R.id.radioButton1)
  RadioButton radioButton1;
  @BindView(R.id.radioButton2)
  RadioButton radioButton2;
  @BindView(R.id.radioButton3)
  RadioButton radioButton3;

  @BindView(R.id.rg_select_reason)
  RadioGroup rgSelectReason;

  private OnClickButton onClickButton;

  @BindString(R.string.it_is_spam)
  String formatSpam;
  @BindString(R.string.it_is_swearing)
  String formatSwearing;
  @BindString(R.string.no_use_english)
  String noUseEnglish;

  @BindArray(R.array.arr_reason)
  String[] arrReason;

  private RequestBan requestBan;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Removing the title bar is requested before the dialog's content is set, which requestFeature
    // requires.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_report_user, container);
    ButterKnife.bind(this, view);

    updateView();

    return view;
  }

  /**
   * Must run before onCreateView for the labels to be filled. With a null request the buttons keep
   * their layout text and the positive action sends nothing.
   */
  public void setDataDialog(RequestBan requestBan, OnClickButton onClickButton) {
    this.requestBan = requestBan;
    this.onClickButton = onClickButton;
  }

  public void updateView() {
    if (requestBan != null) {
      radioButton1.setText(String.format(Locale.US, formatSpam, requestBan.getBanName()));
      radioButton2.setText(String.format(Locale.US, formatSwearing, requestBan.getBanName()));
      radioButton3.setText(String.format(Locale.US, noUseEnglish, requestBan.getBanName()));
    }
  }

  @OnClick(R.id.tv_action_positive)
  void onClickActionPositive() {
    // getCheckedRadioButtonId returns -1 when nothing is checked; in that case no request is sent
    // but the dialog still closes.
    int radioButtonID = rgSelectReason.getCheckedRadioButtonId();
    Log.show("radio button id is " + radioButtonID);

    if (requestBan != null && radioButtonID != -1) {
      View radioButton = rgSelectReason.findViewById(radioButtonID);
      // The child position, not the view id, selects the reason. For example, the second child
      // gives idx 1 and so arrReason[1], so the array order must follow the order of the group's
      // children.
      int idx = rgSelectReason.indexOfChild(radioButton);

      requestBan.setReason(arrReason[idx]);
      onClickButton.onSendBanRequest(requestBan);
    }

    dismiss();
  }

  @OnClick(R.id.tv_action_negative)
  void onClickActionNegative() {
    dismiss();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  /**
   * Implemented by the caller to receive the request once its reason is set.
   */
  public interface OnClickButton {
    void onSendBanRequest(RequestBan requestBan);
  }
}
