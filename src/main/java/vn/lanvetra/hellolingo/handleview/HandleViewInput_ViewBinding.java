/*
 * Binds views of the source hierarchy to fields of a HandleViewInput and wires their click and
 * touch events to its handler methods. The constructor looks up each view by id, casts it where
 * the field needs a concrete type, and keeps three of the views so their listeners can be removed
 * later. unbind must be called at most once after construction. It nulls the target's fields and
 * detaches the listeners, so the views stop holding the target through the anonymous listener
 * classes.
 */
package vn.lanvetra.hellolingo.handleview;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import vn.lanvetra.hellolingo.R;

public class HandleViewInput_ViewBinding implements Unbinder {
  private HandleViewInput target;

  /**
   * These three fields hold the views that received listeners, so unbind can detach exactly those.
   */
  private View view2131296433;

  private View view2131296519;

  private View view2131296875;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public HandleViewInput_ViewBinding(final HandleViewInput target, View source) {
    this.target = target;

    View view;
    // The description string names every binding that depends on this id, so a missing view
    // produces an error message that says what could not be bound.
    view = Utils.findRequiredView(source, R.id.ed_input_message, "field 'edInputMessage', method 'onClickTask', and method 'onTouch'");
    target.edInputMessage = Utils.castView(view, R.id.ed_input_message, "field 'edInputMessage'", EmojiconEditText.class);
    view2131296433 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not call
    // onClickTask twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTask();
      }
    });
    // Whatever target.onTouch returns decides whether the event is consumed; returning true stops
    // the view's own touch handling, so the click listener above would not fire for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // Bound as a plain View, so no cast or type check is needed.
    target.layoutViewInfo = Utils.findRequiredView(source, R.id.layout_viewinfo, "field 'layoutViewInfo'");
    view = Utils.findRequiredView(source, R.id.iv_show_helper, "field 'ivShowHelper' and method 'onClickShowViewHelper'");
    target.ivShowHelper = Utils.castView(view, R.id.iv_show_helper, "field 'ivShowHelper'", ImageView.class);
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowViewHelper();
      }
    });
    target.llChatArea = Utils.findRequiredViewAsType(source, R.id.ll_chat_area, "field 'llChatArea'", LinearLayout.class);
    target.llChatInput = Utils.findRequiredViewAsType(source, R.id.ll_chat_input, "field 'llChatInput'", LinearLayout.class);
    target.layoutViewContainer = Utils.findRequiredViewAsType(source, R.id.layout_viewcontainer, "field 'layoutViewContainer'", LinearLayout.class);
    target.btnShowEmoji = Utils.findRequiredViewAsType(source, R.id.iv_show_emoji, "field 'btnShowEmoji'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // Only a click handler is bound here; the target has no field for this view.
    view = Utils.findRequiredView(source, R.id.view_send_message, "method 'onClickSendMessage'");
    view2131296875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HandleViewInput target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that any later call trips the guard above.
    this.target = null;

    target.edInputMessage = null;
    target.layoutViewInfo = null;
    target.ivShowHelper = null;
    target.llChatArea = null;
    target.llChatInput = null;
    target.layoutViewContainer = null;
    target.btnShowEmoji = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer keep it reachable.
    view2131296433.setOnClickListener(null);
    view2131296433.setOnTouchListener(null);
    view2131296433 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296875.setOnClickListener(null);
    view2131296875 = null;
  }
}
