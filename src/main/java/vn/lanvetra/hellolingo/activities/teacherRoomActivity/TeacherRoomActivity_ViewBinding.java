/*
 * Connects TeacherRoomActivity's bound fields and click methods to views in a layout, and unbind
 * undoes this. The one-argument constructor searches the window's decor view, while the
 * two-argument one looks up each id in source. Each lookup is required, so a missing view stops
 * binding with an exception. The two clickable views are kept in fields so unbind can clear their
 * listeners. unbind works only once; a second call throws IllegalStateException.
 */
package vn.lanvetra.hellolingo.activities.teacherRoomActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class TeacherRoomActivity_ViewBinding implements Unbinder {
    private TeacherRoomActivity target;

    private View view2131296374;
    private View view2131296493;

    @UiThread
    public TeacherRoomActivity_ViewBinding(TeacherRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeacherRoomActivity_ViewBinding(final TeacherRoomActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also checks the view's class. A missing id or a wrong type
        // throws, and the message includes the quoted field name.
        target.mRvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'mRvUsers'", RecyclerView.class);
        target.mViewLoading = Utils.findRequiredView(source, R.id.view_layout_loading, "field 'mViewLoading'");
        target.mViewError = Utils.findRequiredView(source, R.id.view_error, "field 'mViewError'");
        target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
        target.mFlAds = Utils.findRequiredViewAsType(source, R.id.fl_ads, "field 'mFlAds'", FrameLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_reload, "method 'reloadUsers'");
        view2131296374 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap starts only
        // one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reloadUsers();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        view2131296493 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TeacherRoomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so any later unbind fails at the check above.
        this.target = null;

        target.mRvUsers = null;
        target.mViewLoading = null;
        target.mViewError = null;
        target.mTvNoData = null;
        target.mFlAds = null;
        target.mRefreshLayout = null;

        view2131296374.setOnClickListener(null);
        view2131296374 = null;
        view2131296493.setOnClickListener(null);
        view2131296493 = null;
    }
}
