/*
 * Connects HomeFragment's annotated fields and handlers to its inflated view. Each required view
 * is found by ID and assigned to the fragment, and the discount view and both room lists get
 * listeners forwarding to onClickDiscount, onClickRooms and onClickOfflineRoom. The four string
 * arrays are loaded from resources. unbind reverses this once by nulling the view fields and
 * detaching the listeners, and leaves the arrays in place.
 */
package vn.lanvetra.hellolingo.fragment.homeFragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still detach listeners after those fields
   * are nulled.
   */
  private View viewDiscountClickable;
  private View lvOnlineRoomsView;
  private View lvOfflineRoomsView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when the ID is absent, quoting the given description, so a
    // layout missing any of these views fails during binding.
    target.tvMessageDiscount = Utils.findRequiredViewAsType(source, R.id.tv_message_discount, "field 'tvMessageDiscount'", TextView.class);
    target.tvPercentDiscount = Utils.findRequiredViewAsType(source, R.id.tv_percent_discount, "field 'tvPercentDiscount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_discount, "field 'viewDiscount' and method 'onClickDiscount'");
    target.viewDiscount = view;
    viewDiscountClickable = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling
    // onClickDiscount.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDiscount();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_online_rooms, "field 'lvOnlineRooms' and method 'onClickRooms'");
    target.lvOnlineRooms = Utils.castView(view, R.id.lv_online_rooms, "field 'lvOnlineRooms'", ListView.class);
    lvOnlineRoomsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position reaches the fragment, which looks the room up in its own list.
        target.onClickRooms(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_offline_rooms, "field 'lvOfflineRooms' and method 'onClickOfflineRoom'");
    target.lvOfflineRooms = Utils.castView(view, R.id.lv_offline_rooms, "field 'lvOfflineRooms'", ListView.class);
    lvOfflineRoomsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onClickOfflineRoom(p2);
      }
    });
    target.bannerAds = Utils.findRequiredViewAsType(source, R.id.banner_ads, "field 'bannerAds'", FrameLayout.class);

    // The arrays come from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.onlineRoomsTitle = res.getStringArray(R.array.online_rooms_title);
    target.onlineRoomsMessage = res.getStringArray(R.array.online_rooms_message);
    target.offlineRoomsTitle = res.getStringArray(R.array.offline_rooms_title);
    target.offlineRoomsMessage = res.getStringArray(R.array.offline_rooms_message);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageDiscount = null;
    target.tvPercentDiscount = null;
    target.viewDiscount = null;
    target.lvOnlineRooms = null;
    target.lvOfflineRooms = null;
    target.bannerAds = null;

    // Listeners are detached through the saved views because the target's fields were already
    // cleared above.
    viewDiscountClickable.setOnClickListener(null);
    viewDiscountClickable = null;
    ((AdapterView<?>) lvOnlineRoomsView).setOnItemClickListener(null);
    lvOnlineRoomsView = null;
    ((AdapterView<?>) lvOfflineRoomsView).setOnItemClickListener(null);
    lvOfflineRoomsView = null;
  }
}
