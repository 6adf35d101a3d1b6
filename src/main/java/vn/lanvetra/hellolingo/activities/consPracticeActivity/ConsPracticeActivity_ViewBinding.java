package vn.lanvetra.hellolingo.activities.consPracticeActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Binds the practice screen's toolbar and sentence list. unbind() clears them again.
 */
public class ConsPracticeActivity_ViewBinding implements Unbinder {
  private ConsPracticeActivity target;

  @UiThread
  public ConsPracticeActivity_ViewBinding(ConsPracticeActivity target) {
    // Looks up under the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsPracticeActivity_ViewBinding(ConsPracticeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvConversation = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'mRvConversation'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsPracticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvConversation = null;
  }
}
