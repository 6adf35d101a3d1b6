/*
 * Connects ConversationActivity's views to its fields by resource id and wires the play/pause and
 * practice buttons to their handler methods. findRequiredView throws when a view is missing, so
 * the layout must contain every id bound here. unbind undoes all of this exactly once; a second
 * call throws.
 */
package vn.lanvetra.hellolingo.activities.conversationActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  /**
   * Play/pause button, kept so unbind can detach its click listener.
   */
  private View view2131296515;

  /**
   * Practice button, kept so unbind can detach its click listener.
   */
  private View view2131296373;

  @UiThread
  public ConversationActivity_ViewBinding(ConversationActivity target) {
    // Binds against the activity window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
    this.target = target;

    View view;
    target.mRvSentences = Utils.findRequiredViewAsType(source, R.id.rv_sentences, "field 'mRvSentences'", RecyclerView.class);
    target.mSbLength = Utils.findRequiredViewAsType(source, R.id.sb_length, "field 'mSbLength'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_play_audio, "field 'ivPlayAudio' and method 'onClickPlayPauseAudio'");
    target.ivPlayAudio = Utils.castView(view, R.id.iv_play_audio, "field 'ivPlayAudio'", ImageView.class);
    view2131296515 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayPauseAudio(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.bannerAds = Utils.findRequiredViewAsType(source, R.id.banner_ads, "field 'bannerAds'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_practice, "method 'practice'");
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.practice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSentences = null;
    target.mSbLength = null;
    target.ivPlayAudio = null;
    target.mToolbar = null;
    target.mTvDuration = null;
    target.bannerAds = null;

    view2131296515.setOnClickListener(null);
    view2131296515 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
  }
}
