/*
 * Finds the list screen's four views by id, assigns them to the activity's fields, and clears
 * those fields again on unbind. The description strings name the field in the error ButterKnife
 * reports when a view is missing or of the wrong type.
 */
package vn.lanvetra.hellolingo.activities.conversationListActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class ConversationListActivity_ViewBinding implements Unbinder {
  private ConversationListActivity target;

  @UiThread
  public ConversationListActivity_ViewBinding(ConversationListActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConversationListActivity_ViewBinding(ConversationListActivity target, View source) {
    this.target = target;

    target.mRvConversations = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'mRvConversations'", RecyclerView.class);
    target.mViewProgress = Utils.findRequiredView(source, R.id.view_progress_loading, "field 'mViewProgress'");
    target.mViewConversationContainer = Utils.findRequiredView(source, R.id.view_conversation_layout, "field 'mViewConversationContainer'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvConversations = null;
    target.mViewProgress = null;
    target.mViewConversationContainer = null;
    target.mToolbar = null;
  }
}
