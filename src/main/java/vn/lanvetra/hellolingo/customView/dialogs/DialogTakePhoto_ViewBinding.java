/*
 * Looks up the photo dialog's two buttons and gives each one a click listener that forwards the
 * tapped view to the same onClick. The dialog tells the buttons apart by that view. unbind()
 * removes both listeners and releases the views.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Wires both buttons of the photo dialog to DialogTakePhoto.onClick, passing the tapped view.
 */
public class DialogTakePhoto_ViewBinding implements Unbinder {
  private DialogTakePhoto target;

  /**
   * Kept so unbind() can detach the listeners.
   */
  private View viewTakePhoto;
  private View viewLoadLibrary;

  @UiThread
  public DialogTakePhoto_ViewBinding(final DialogTakePhoto target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'");
    viewTakePhoto = view;
    // The debouncing listener drops a quick repeat tap, so one double tap does not start two photo
    // actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener uses the captured constructor argument, not the field, so it only stops
        // calling the dialog once unbind() removes it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_load_library, "method 'onClick'");
    viewLoadLibrary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Without this step, the buttons would keep the listeners and, through them, the dialog after
    // unbinding.
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewLoadLibrary.setOnClickListener(null);
    viewLoadLibrary = null;
  }
}
