/*
 * Binds SentenceFragment's list view and fills its items from a string array resource when binding
 * runs. unbind clears only the list view reference and throws if called twice.
 */
package vn.lanvetra.hellolingo.fragment.viewInputFragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class SentenceFragment_ViewBinding implements Unbinder {
  private SentenceFragment target;

  @UiThread
  public SentenceFragment_ViewBinding(SentenceFragment target, View source) {
    this.target = target;

    target.lvSentence = Utils.findRequiredViewAsType(source, R.id.lv_sentence, "field 'lvSentence'", ListView.class);

    Context context = source.getContext();
    // Items are read once here, so they follow the configuration that was active at bind time.
    target.items = context.getResources().getStringArray(R.array.arr_setence);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSentence = null;
  }
}
