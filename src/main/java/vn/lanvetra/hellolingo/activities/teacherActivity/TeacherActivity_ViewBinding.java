/*
 * Binds the teacher activity's view fields to views found under a root view, and clears them
 * again. The one-argument constructor uses the window's decor view as that root. The two-argument
 * constructor looks up each id with the library's required-view helpers, which fail with an error
 * naming the field when a view is absent or of the wrong type. unbind may run only once after
 * binding; a second call throws.
 */
package vn.lanvetra.hellolingo.activities.teacherActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.LockableScrollView;

public class TeacherActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as already cleared.
   */
  private TeacherActivity target;

  @UiThread
  public TeacherActivity_ViewBinding(TeacherActivity target) {
    // The content view must already be set, since every lookup below searches from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherActivity_ViewBinding(TeacherActivity target, View source) {
    this.target = target;

    target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'mRvMessage'", RecyclerView.class);
    target.layoutCallVideo = Utils.findRequiredView(source, R.id.layout_call_video, "field 'layoutCallVideo'");
    target.viewInputMessage = Utils.findRequiredViewAsType(source, R.id.view_input_message, "field 'viewInputMessage'", ViewGroup.class);
    target.viewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic_content, "field 'mTopic'", TextView.class);
    target.mRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'mRemainingTime'", TextView.class);
    target.mTopicContainer = Utils.findRequiredView(source, R.id.view_topic_container, "field 'mTopicContainer'");
    // The found view is cast to LockableScrollView, so the layout must declare that class for this
    // id.
    target.mTopicScrollContainer = Utils.findRequiredViewAsType(source, R.id.view_topic_content_container, "field 'mTopicScrollContainer'", LockableScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherActivity target = this.target;
    // The field is read and nulled first, so a repeated unbind throws instead of quietly nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the activity no longer holds these views after unbinding.
    target.mRvMessage = null;
    target.layoutCallVideo = null;
    target.viewInputMessage = null;
    target.viewMessage = null;
    target.tvMessage = null;
    target.myToolbar = null;
    target.mTopic = null;
    target.mRemainingTime = null;
    target.mTopicContainer = null;
    target.mTopicScrollContainer = null;
  }
}
