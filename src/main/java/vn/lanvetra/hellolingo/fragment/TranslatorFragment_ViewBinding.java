/*
 * Links TranslatorFragment to its layout. It finds the text fields, the switch image, both buttons
 * and both spinners by id, checking each view's type. Taps on the translate and copy buttons go to
 * onClickTranslate and onClickCopyResult. unbind reverses this by clearing every field and both
 * click listeners, and it can run only once.
 */
package vn.lanvetra.hellolingo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class TranslatorFragment_ViewBinding implements Unbinder {

    private TranslatorFragment target;

    private View view2131296351;

    private View view2131296364;

    @UiThread
    public TranslatorFragment_ViewBinding(final TranslatorFragment target, View source) {
        this.target = target;

        target.etUserText = Utils.findRequiredViewAsType(source, R.id.etUserText, "field 'etUserText'", EditText.class);
        target.tvTranslatedText = Utils.findRequiredViewAsType(source, R.id.tvTranslatedText, "field 'tvTranslatedText'", TextView.class);
        target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btnSwitch, "field 'btnSwitch'", ImageView.class);
        // One lookup serves both the field and the click handler, so the description names both
        // for the error message if the view is missing.
        View view = Utils.findRequiredView(source, R.id.btnTranslate, "field 'btnTranslate' and method 'onClickTranslate'");
        target.btnTranslate = Utils.castView(view, R.id.btnTranslate, "field 'btnTranslate'", ImageButton.class);
        view2131296351 = view;
        // Debounced so that quick repeat taps do not start two translations.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, to match the handler's View parameter.
                target.onClickTranslate(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_copy_result, "field 'btnCopyResult' and method 'onClickCopyResult'");
        target.btnCopyResult = Utils.castView(view, R.id.btn_copy_result, "field 'btnCopyResult'", ImageButton.class);
        view2131296364 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCopyResult();
            }
        });
        // The spinners get no listener here; the fragment adds its own selection listener in
        // initiate.
        target.spinner1 = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner1'", Spinner.class);
        target.spinner2 = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'spinner2'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TranslatorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a second unbind call throws.
        this.target = null;

        target.etUserText = null;
        target.tvTranslatedText = null;
        target.btnSwitch = null;
        target.btnTranslate = null;
        target.btnCopyResult = null;
        target.spinner1 = null;
        target.spinner2 = null;

        // Detaching the listeners drops the buttons' references to the fragment.
        view2131296351.setOnClickListener(null);
        view2131296351 = null;
        view2131296364.setOnClickListener(null);
        view2131296364 = null;
    }
}
