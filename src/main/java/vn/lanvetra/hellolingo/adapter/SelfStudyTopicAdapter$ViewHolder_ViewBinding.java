/*
 * Attaches the three views of a self-study topic row to a SelfStudyTopicAdapter.ViewHolder, and
 * detaches them again on unbind. The constructor finds each view by id in the row view and casts
 * it to the field's type. unbind sets the same fields back to null, so the holder stops holding
 * its views.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class SelfStudyTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelfStudyTopicAdapter.ViewHolder target;

  @UiThread
  public SelfStudyTopicAdapter$ViewHolder_ViewBinding(SelfStudyTopicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error ButterKnife raises when the id is missing from
    // the layout or has the wrong type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_topic_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_topic_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfStudyTopicAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.description = null;
  }
}
