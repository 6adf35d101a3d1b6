/*
 * Fills TopicListActivity's @BindView fields by looking up each id under a source view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as the source,
 * so it must run after setContentView. Every lookup is required: a missing view or a view of the
 * wrong type throws, with the field name in the message.
 */
package vn.lanvetra.hellolingo.activities.topicListActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class TopicListActivity_ViewBinding implements Unbinder {
  private TopicListActivity target;

  @UiThread
  public TopicListActivity_ViewBinding(TopicListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicListActivity_ViewBinding(TopicListActivity target, View source) {
    this.target = target;

    target.mRvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'mRvTopic'", RecyclerView.class);
    target.mViewProgress = Utils.findRequiredView(source, R.id.view_progress_loading, "field 'mViewProgress'");
    target.mViewTopicLayout = Utils.findRequiredView(source, R.id.view_topic_layout, "field 'mViewTopicLayout'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'mToolbar'", Toolbar.class);
    target.bannerAds = Utils.findRequiredViewAsType(source, R.id.banner_ads, "field 'bannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicListActivity target = this.target;
    // A second unbind throws rather than doing nothing; target is cleared before the fields, so
    // this check guards every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTopic = null;
    target.mViewProgress = null;
    target.mViewTopicLayout = null;
    target.mToolbar = null;
    target.bannerAds = null;
  }
}
