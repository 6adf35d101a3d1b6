/*
 * Binds the update-profile screen's views from a root view into the activity's fields and sends
 * their clicks to the activity's handlers. The constructor does every lookup and listener setup in
 * one pass, so the layout must already be in place when it runs. unbind later removes those
 * listeners and nulls the fields. The private View fields keep the clickable views so unbind can
 * still reach them after the activity's own references are cleared. The ten VIP image views all
 * share one handler and are also gathered into a single array on the activity.
 */
package vn.lanvetra.hellolingo.activities.updateProfile;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import vn.lanvetra.hellolingo.R;

public class UpdateProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private UpdateProfileActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. None of them is read
   * anywhere else in this class.
   */
  private View btnBirthdayView;
  private View btnCountryView;
  private View ivVip1View;
  private View ivVip2View;
  private View ivVip3View;
  private View ivVip4View;
  private View ivVip5View;
  private View ivVip6View;
  private View ivVip7View;
  private View ivVip8View;
  private View ivVip9View;
  private View ivVip10View;
  private View viewUpdateInfoView;

  @UiThread
  public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content. If the content view has not been set yet, the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateProfileActivity_ViewBinding(final UpdateProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type. The quoted
    // description names the field in that error.
    target.edEnterName = Utils.findRequiredViewAsType(source, R.id.ed_enter_name, "field 'edEnterName'", EditText.class);
    target.edAboutMe = Utils.findRequiredViewAsType(source, R.id.ed_about_me, "field 'edAboutMe'", EditText.class);
    // The gender Spinner is found under the id btn_gender, so the field name and the id differ.
    target.spGender = Utils.findRequiredViewAsType(source, R.id.btn_gender, "field 'spGender'", Spinner.class);
    // One lookup serves both the field and the click handler. The view is found once and cast to
    // Button for the field, and the untyped reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_birthday, "field 'btnBirthday' and method 'onClickEditBirthday'");
    target.btnBirthday = Utils.castView(view, R.id.btn_birthday, "field 'btnBirthday'", Button.class);
    btnBirthdayView = view;
    // The debouncing listener filters out repeated clicks that arrive in quick succession, so a
    // fast double tap does not open the birthday editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_country, "field 'btnCountry' and method 'onClickEditCountry'");
    target.btnCountry = Utils.castView(view, R.id.btn_country, "field 'btnCountry'", Button.class);
    btnCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditCountry();
      }
    });
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", Toolbar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivAvatar'", ImageView.class);
    target.dpUploadAvatar = Utils.findRequiredViewAsType(source, R.id.dp_upload_avatar, "field 'dpUploadAvatar'", DonutProgress.class);
    // The VIP views have no single field; here they only get a listener, and they are typed into
    // the array further down. Each one passes the clicked view itself, so onClicksSelectVIP can
    // tell which of the ten was tapped.
    view = Utils.findRequiredView(source, R.id.iv_vip_1, "method 'onClicksSelectVIP'");
    ivVip1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_2, "method 'onClicksSelectVIP'");
    ivVip2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_3, "method 'onClicksSelectVIP'");
    ivVip3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_4, "method 'onClicksSelectVIP'");
    ivVip4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_5, "method 'onClicksSelectVIP'");
    ivVip5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_6, "method 'onClicksSelectVIP'");
    ivVip6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_7, "method 'onClicksSelectVIP'");
    ivVip7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_8, "method 'onClicksSelectVIP'");
    ivVip8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_9, "method 'onClicksSelectVIP'");
    ivVip9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_10, "method 'onClicksSelectVIP'");
    ivVip10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksSelectVIP(p0);
      }
    });
    // The update-info view calls onClickUpdateProfile without passing the view.
    view = Utils.findRequiredView(source, R.id.view_update_info, "method 'onClickUpdateProfile'");
    viewUpdateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateProfile();
      }
    });

    // The same ten VIP ids are looked up a second time, now typed as ImageView. Array order
    // follows iv_vip_1 through iv_vip_10, so index 0 holds iv_vip_1.
    target.ivSelectVips = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_vip_1, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_2, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_3, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_4, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_5, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_6, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_7, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_8, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_9, "field 'ivSelectVips'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_vip_10, "field 'ivSelectVips'", ImageView.class));
    // Gender labels are read from the arr_gender string-array resource through the root view's
    // context. Unlike the view fields, unbind leaves this array in place.
    Context context = source.getContext();
    target.arrayGender = context.getResources().getStringArray(R.array.arr_gender);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateProfileActivity target = this.target;
    // A second call throws because the first call already set target to null. Target is cleared
    // before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edEnterName = null;
    target.edAboutMe = null;
    target.spGender = null;
    target.btnBirthday = null;
    target.btnCountry = null;
    target.myToolbar = null;
    target.ivAvatar = null;
    target.dpUploadAvatar = null;
    target.ivSelectVips = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds a
    // listener that calls into the activity.
    btnBirthdayView.setOnClickListener(null);
    btnBirthdayView = null;
    btnCountryView.setOnClickListener(null);
    btnCountryView = null;
    ivVip1View.setOnClickListener(null);
    ivVip1View = null;
    ivVip2View.setOnClickListener(null);
    ivVip2View = null;
    ivVip3View.setOnClickListener(null);
    ivVip3View = null;
    ivVip4View.setOnClickListener(null);
    ivVip4View = null;
    ivVip5View.setOnClickListener(null);
    ivVip5View = null;
    ivVip6View.setOnClickListener(null);
    ivVip6View = null;
    ivVip7View.setOnClickListener(null);
    ivVip7View = null;
    ivVip8View.setOnClickListener(null);
    ivVip8View = null;
    ivVip9View.setOnClickListener(null);
    ivVip9View = null;
    ivVip10View.setOnClickListener(null);
    ivVip10View = null;
    viewUpdateInfoView.setOnClickListener(null);
    viewUpdateInfoView = null;
  }
}
