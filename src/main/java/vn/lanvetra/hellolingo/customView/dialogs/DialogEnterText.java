/*
 * A DialogFragment that asks the user for one line of text. The setters only store values.
 * onCreateView reads them once, when the view is inflated, so they must be set before the fragment
 * creates its view; later calls do not change what is on screen. The positive button passes the
 * edited text to OnResultListener.onFinish, and the negative button calls onCancel. Both buttons
 * then dismiss the dialog.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.lanvetra.hellolingo.R;

public class DialogEnterText extends DialogFragment {

    @BindView(R.id.et_text)
    EditText edMessage;

    @BindView(R.id.tv_action_negative)
    TextView negativeAction;

    @BindView(R.id.tv_action_positive)
    TextView positiveAction;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * String resource ids for the title and hint. Zero means unset, and onCreateView then leaves
     * the layout's own title and hint in place.
     */
    private int titleId, hintId;
    private String text;
    /**
     * String resource ids for the two buttons. Zero hides that button. With both at zero, the
     * dialog can only be closed without either listener callback being called.
     */
    private int positiveActionId, negativeActionId;
    private OnResultListener onResultListener;
    /**
     * Character limit for the input field, enforced by a LengthFilter in onCreateView. It defaults
     * to 200.
     */
    private int maxLength = 200;

    public int getHintId() {
        return hintId;
    }

    public void setHintId(int hintId) {
        this.hintId = hintId;
    }

    public int getPositiveActionId() {
        return positiveActionId;
    }

    public void setPositiveActionId(int positiveActionId) {
        this.positiveActionId = positiveActionId;
    }

    public int getNegativeActionId() {
        return negativeActionId;
    }

    public void setNegativeActionId(int negativeActionId) {
        this.negativeActionId = negativeActionId;
    }

    public OnResultListener getOnResultListener() {
        return onResultListener;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title must be removed before the dialog's content is set. That is why it is
        // done here, on the freshly created dialog, rather than later when the view exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_enter_text, container, false);
        ButterKnife.bind(this, view);

        // A click reports the field's current text, which may be empty, and then dismisses. With
        // no listener set, the click only dismisses.
        if (positiveActionId != 0) {
            positiveAction.setText(positiveActionId);
            positiveAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onResultListener != null) {
                        onResultListener.onFinish(edMessage.getText().toString());
                    }
                    dismiss();
                }
            });
        } else {
            positiveAction.setVisibility(View.GONE);
        }

        if (negativeActionId != 0) {
            negativeAction.setText(negativeActionId);
            negativeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onResultListener != null) {
                        onResultListener.onCancel();
                    }
                    dismiss();
                }
            });
        } else {
            negativeAction.setVisibility(View.GONE);
        }

        // A null text leaves the field as the layout defines it.
        if (text != null) {
            edMessage.setText(text);
        }

        if (hintId != 0) {
            edMessage.setHint(hintId);
        }

        if (titleId != 0) {
            tvTitle.setText(titleId);
        }

        // The filter is installed after the initial text is set, and it replaces any filters
        // declared in the layout.
        edMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Callback for the two buttons. onFinish receives the entered text. onCancel comes only from
     * the negative button, not from other ways of closing the dialog.
     */
    public interface OnResultListener {
        void onFinish(String result);
        void onCancel();
    }
}
