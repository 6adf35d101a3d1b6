/*
 * Attaches the sentence text view and the bubble view of a SentenceTopicAdapter.ViewHolder by id,
 * and resolves two color resources to ints using the row's context. unbind clears only the two
 * view fields; the color ints are plain values and keep their values.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class SentenceTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SentenceTopicAdapter.ViewHolder target;

  @UiThread
  public SentenceTopicAdapter$ViewHolder_ViewBinding(SentenceTopicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSentence = Utils.findRequiredViewAsType(source, R.id.tv_sentence, "field 'tvSentence'", TextView.class);
    target.viewSentence = Utils.findRequiredView(source, R.id.view_sentence, "field 'viewSentence'");
    Context context = source.getContext();
    // ContextCompat.getColor turns each resource into an ARGB int, so the adapter can set text
    // colors later without needing a Context.
    target.colorWhite = ContextCompat.getColor(context, R.color.colorWhite);
    target.colorBlackDark = ContextCompat.getColor(context, R.color.colorBlackDark);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentenceTopicAdapter.ViewHolder target = this.target;
    // Throws on a second call, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSentence = null;
    target.viewSentence = null;
  }
}
