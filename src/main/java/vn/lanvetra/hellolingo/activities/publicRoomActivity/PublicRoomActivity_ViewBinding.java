/*
 * Connects the views of a PublicRoomActivity to its fields by resource ID and wires the menu icon
 * to showMenu. The single-argument constructor looks the views up in the window's decor view, and
 * the findRequired calls fail when an ID is missing or has the wrong type. unbind clears every
 * bound field and the click listener; a second call throws IllegalStateException because target is
 * already null.
 */
package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.LockableScrollView;

public class PublicRoomActivity_ViewBinding implements Unbinder {
  private PublicRoomActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View ivMenuView;

  @UiThread
  public PublicRoomActivity_ViewBinding(PublicRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicRoomActivity_ViewBinding(PublicRoomActivity target, View source) {
    this.target = target;

    target.layoutViewContainer = Utils.findRequiredView(source, R.id.layout_viewcontainer, "field 'layoutViewContainer'");
    target.layoutViewInfo = Utils.findRequiredView(source, R.id.layout_viewinfo, "field 'layoutViewInfo'");
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic_content, "field 'mTopic'", TextView.class);
    target.mTopicContainer = Utils.findRequiredView(source, R.id.view_topic_container, "field 'mTopicContainer'");
    target.mTopicScrollContainer = Utils.findRequiredViewAsType(source, R.id.view_topic_content_container, "field 'mTopicScrollContainer'", LockableScrollView.class);
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.view_layout_loading, "field 'mLayoutLoading'");
    target.mRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'mRemainingTime'", TextView.class);
    target.mLoadingProgress = Utils.findRequiredView(source, R.id.view_progress_loading, "field 'mLoadingProgress'");
    target.viewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    View ivMenu = Utils.findRequiredView(source, R.id.iv_menu, "method 'showMenu'");
    ivMenuView = ivMenu;
    // The debouncing listener filters rapid repeated taps before calling showMenu.
    ivMenu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes the check above fail on any later call.
    this.target = null;

    target.layoutViewContainer = null;
    target.layoutViewInfo = null;
    target.mTopic = null;
    target.mTopicContainer = null;
    target.mTopicScrollContainer = null;
    target.mLayoutLoading = null;
    target.mRemainingTime = null;
    target.mLoadingProgress = null;
    target.viewMessage = null;
    target.tvMessage = null;

    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
  }
}
