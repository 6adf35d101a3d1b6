/*
 * Binds RecodingFragment's views and touch handler. The constructor looks up the length label, the
 * image below the button and the microphone button, failing if any is missing or of the wrong
 * type. It then forwards every touch on the button to onTouchRecordAudio. unbind nulls those
 * fields and removes the listener, and a second call throws.
 */
package vn.lanvetra.hellolingo.fragment.viewInputFragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class RecodingFragment_ViewBinding implements Unbinder {
  private RecodingFragment target;

  private View ivRecorderView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public RecodingFragment_ViewBinding(final RecodingFragment target, View source) {
    this.target = target;

    View view;
    target.audioLengthTextview = Utils.findRequiredViewAsType(source, R.id.tv_show_record, "field 'audioLengthTextview'", TextView.class);
    target.ivBelowRecord = Utils.findRequiredViewAsType(source, R.id.iv_below_record, "field 'ivBelowRecord'", ImageView.class);
    // The button's view is kept in a field so unbind can still remove the listener after the
    // target field is cleared.
    view = Utils.findRequiredView(source, R.id.iv_recorder, "field 'ivRecorder' and method 'onTouchRecordAudio'");
    target.ivRecorder = Utils.castView(view, R.id.iv_recorder, "field 'ivRecorder'", ImageView.class);
    ivRecorderView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the gesture's later events arrive.
        return target.onTouchRecordAudio(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecodingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioLengthTextview = null;
    target.ivBelowRecord = null;
    target.ivRecorder = null;

    ivRecorderView.setOnTouchListener(null);
    ivRecorderView = null;
  }
}
