/*
 * Links RequestBanFragment to its layout. It finds the message text and the panel by id, wires the
 * ban and cancel buttons to onClickBanUser and onClickCancelBanUser, and loads the request message
 * format. unbind reverses this by clearing the fields and both button listeners.
 */
package vn.lanvetra.hellolingo.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class RequestBanFragment_ViewBinding implements Unbinder {

    private RequestBanFragment target;
    /**
     * The button views are kept so that unbind can detach their listeners.
     */
    private View view2131296732;
    private View view2131296735;

    @UiThread
    public RequestBanFragment_ViewBinding(final RequestBanFragment target, View source) {
        this.target = target;

        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.viewRequestBan = Utils.findRequiredView(source, R.id.view_request_ban, "field 'viewRequestBan'");
        View view;
        view = Utils.findRequiredView(source, R.id.tv_ban_user, "method 'onClickBanUser'");
        view2131296732 = view;
        // A debounced listener, so rapid repeat taps do not run the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBanUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancelBanUser'");
        view2131296735 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelBanUser();
            }
        });

        Context context = source.getContext();
        // Resolved once, at bind time, from the layout's context. This format takes the ban name
        // and then the reason.
        target.msgRequestBan = context.getResources().getString(R.string.msg_request_ban);
    }

    @Override
    @CallSuper
    public void unbind() {
        RequestBanFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;
        target.viewRequestBan = null;

        // Clearing the listeners drops the buttons' references to the fragment.
        view2131296732.setOnClickListener(null);
        view2131296732 = null;
        view2131296735.setOnClickListener(null);
        view2131296735 = null;
    }
}
