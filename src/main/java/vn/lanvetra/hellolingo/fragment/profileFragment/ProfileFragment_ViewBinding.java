/*
 * Binds ProfileFragment's annotated view fields, colors, string and click methods against a root
 * view, and undoes this in unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the fragment. Views that take clicks get a debouncing listener
 * that calls the matching fragment method, and are also kept in fields here so unbind can detach
 * them. unbind clears the fragment's view fields, removes each listener and can run only once.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import lecho.lib.hellocharts.view.LineChartView;

import vn.lanvetra.hellolingo.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ProfileFragment target;

  /**
   * These five fields keep the clickable views, including the review link that has no fragment
   * field, so unbind can remove their listeners.
   */
  private View view2131296505;
  private View view2131296882;
  private View view2131296831;
  private View view2131296841;
  private View view2131296790;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description when the id is missing from the root or the view is not of
    // the given type, so the layout must contain every bound id.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvUserName'", TextView.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvUserBirthday'", TextView.class);
    target.tvUserGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvUserGender'", TextView.class);
    target.tvUserCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvUserCountry'", TextView.class);
    target.tvAboutMe = Utils.findRequiredViewAsType(source, R.id.tv_about_me, "field 'tvAboutMe'", TextView.class);
    target.tvTotalRating = Utils.findRequiredViewAsType(source, R.id.tv_total_rate, "field 'tvTotalRating'", TextView.class);
    target.tvMessageProgress = Utils.findRequiredViewAsType(source, R.id.tv_message_progress, "field 'tvMessageProgress'", TextView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.customRatingBar = Utils.findRequiredViewAsType(source, R.id.customRatingBar, "field 'customRatingBar'", RatingBar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivAvatar'", ImageView.class);
    target.ivAchievement = Utils.findRequiredViewAsType(source, R.id.img_medal, "field 'ivAchievement'", ImageView.class);
    // A single lookup serves both the ImageView field and the click handler for the edit-info
    // view.
    view = Utils.findRequiredView(source, R.id.iv_edit_info, "field 'ivEditInfo' and method 'onClickEditProfile'");
    target.ivEditInfo = Utils.castView(view, R.id.iv_edit_info, "field 'ivEditInfo'", ImageView.class);
    view2131296505 = view;
    // The debouncing listener ignores repeated taps in quick succession before calling the
    // fragment's click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_vip, "field 'ivShowVip' and method 'onClickBuyVip'");
    target.ivShowVip = Utils.castView(view, R.id.view_vip, "field 'ivShowVip'", ImageView.class);
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyVip();
      }
    });
    target.dpTimeChatWithPartner = Utils.findRequiredViewAsType(source, R.id.dp_time_chat_with_partner, "field 'dpTimeChatWithPartner'", DonutProgress.class);
    target.chartLast7Date = Utils.findRequiredViewAsType(source, R.id.chart_last_using, "field 'chartLast7Date'", LineChartView.class);
    target.mRvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'mRvReview'", RecyclerView.class);
    target.listUserReview = Utils.findRequiredView(source, R.id.view_review, "field 'listUserReview'");
    view = Utils.findRequiredView(source, R.id.view_coin, "field 'viewCoin' and method 'onClickGetCoin'");
    target.viewCoin = view;
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetCoin();
      }
    });
    target.tvVipExpire = Utils.findRequiredViewAsType(source, R.id.tv_vip_expire, "field 'tvVipExpire'", TextView.class);
    target.mTvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_diamond, "field 'mViewDiamond' and method 'onClickDiamond'");
    target.mViewDiamond = view;
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDiamond();
      }
    });
    // The review link is bound only for its click; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_show_review, "method 'onClickShowReviewUser'");
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowReviewUser();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Colors are resolved from the root view's context; colorPrimary and colorTextName read the
    // same color resource.
    target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
    target.colorBackDark1 = ContextCompat.getColor(context, R.color.colorBlackDark1);
    target.colorTextName = ContextCompat.getColor(context, R.color.colorPrimary);
    // The raw format string is stored; the fragment fills in the number of days when it uses it.
    target.msgSubscriptionLeft = res.getString(R.string.msg_subscription_left);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields is what makes its null checks, such as the one on
    // ivAvatar, skip their work after unbind.
    target.tvUserName = null;
    target.tvUserBirthday = null;
    target.tvUserGender = null;
    target.tvUserCountry = null;
    target.tvAboutMe = null;
    target.tvTotalRating = null;
    target.tvMessageProgress = null;
    target.tvCoin = null;
    target.customRatingBar = null;
    target.ivAvatar = null;
    target.ivAchievement = null;
    target.ivEditInfo = null;
    target.ivShowVip = null;
    target.dpTimeChatWithPartner = null;
    target.chartLast7Date = null;
    target.mRvReview = null;
    target.listUserReview = null;
    target.viewCoin = null;
    target.tvVipExpire = null;
    target.mTvDiamond = null;
    target.mViewDiamond = null;

    // Each listener is removed before the reference is dropped, so the views no longer hold
    // callbacks into the fragment.
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296882.setOnClickListener(null);
    view2131296882 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
  }
}
