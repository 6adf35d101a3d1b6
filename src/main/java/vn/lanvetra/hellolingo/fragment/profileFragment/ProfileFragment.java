/*
 * Shows a user's profile: basic info, rating and reviews, VIP state, a usage chart and a medal,
 * and on the user's own profile the coin, diamond and edit controls as well. onCreateView binds
 * the views, reads the shown user and a flag from the arguments, takes the logged-in user from the
 * application, builds the presenter with this fragment as its view, then hides the own-profile
 * views and fills the screen. Chart and medal data go to the presenter, which holds this fragment
 * as RequiredViewOps for drawChartData and drawUserMedal. Coins come from a rewarded video, and
 * getCoinVideoAdsFinish writes the new totals into both users and redraws.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.reviewActivity.ReviewActivity;
import vn.lanvetra.hellolingo.activities.updateProfile.UpdateProfileActivity;
import vn.lanvetra.hellolingo.adapter.ReviewAdapter;
import vn.lanvetra.hellolingo.customView.CustomRatingBar;
import vn.lanvetra.hellolingo.customView.dialogs.DialogBuyDiamond;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.handleview.HandlerRewardVideo;
import vn.lanvetra.hellolingo.models.ChartData;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.ListCountry;

public class ProfileFragment extends Fragment implements ProfileInterface.RequiredViewOps {

    /**
     * Passed with colorBackDark1 to CustomRatingBar in setupUI to style the rating bar.
     */
    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.colorBlackDark1)
    int colorBackDark1;
    @BindColor(R.color.colorPrimary)
    int colorTextName;
    /**
     * Format string filled with the VIP days left in updateViewProfile, using Locale.US so the
     * number is written the same way whatever the device locale.
     */
    @BindString(R.string.msg_subscription_left)
    String msgSubscriptionLeft;

    //ToDo: using LineChartView to draw data.
    @BindView(R.id.chart_last_using) LineChartView chartLast7Date;
    @BindView(R.id.customRatingBar) RatingBar customRatingBar;

    //ToDo: updating UI diplay user information.
    @BindView(R.id.tv_name) TextView tvUserName;
    @BindView(R.id.tv_birthday) TextView tvUserBirthday;
    @BindView(R.id.tv_gender) TextView tvUserGender;
    @BindView(R.id.tv_country) TextView tvUserCountry;
    @BindView(R.id.tv_about_me) TextView tvAboutMe;
    @BindView(R.id.tv_total_rate) TextView tvTotalRating;
    @BindView(R.id.tv_message_progress) TextView tvMessageProgress;
    @BindView(R.id.tv_coin) TextView tvCoin;
    @BindView(R.id.iv_image) ImageView ivAvatar;
    @BindView(R.id. img_medal) ImageView ivAchievement;
    @BindView(R.id.iv_edit_info) ImageView ivEditInfo;
    @BindView(R.id.view_vip) ImageView ivShowVip;
    @BindView(R.id.dp_time_chat_with_partner) DonutProgress dpTimeChatWithPartner;
    //ToDo using custom adapter to diplay List Review of user.
    @BindView(R.id.rv_review) RecyclerView mRvReview;
    @BindView(R.id.view_review) View listUserReview;
    @BindView(R.id.view_coin) View viewCoin;
    @BindView(R.id.tv_vip_expire) TextView tvVipExpire;
    @BindView(R.id.tv_diamond) TextView mTvDiamond;
    @BindView(R.id.view_diamond) View mViewDiamond;

    /**
     * myUser is the logged-in user held by the application; userProfile is the user being
     * displayed, read from the arguments. A coin result is written into both.
     */
    private UserHelloLingo myUser, userProfile;
    private ProfilePresenter mPresenter;
    private DialogWaiting dialogWaiting;
    /**
     * Created once in onCreate rather than with the view, so it survives view recreation; the null
     * checks below only fail before onCreate has run.
     */
    private DialogBuyDiamond mDialogBuyDiamond;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogBuyDiamond = new DialogBuyDiamond();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run before any view field is touched: it fills the view fields, the bound colors
        // and string, and attaches the click handlers.
        ButterKnife.bind(this, rootView);

        dialogWaiting = new DialogWaiting(getActivity());

        //ToDo: get user info from arguments.
        userProfile = (UserHelloLingo) getArguments().getSerializable("send_user_from_activity");
        // true -> friend's profile: only the user info is shown.
        // false -> own profile: coin, diamond, VIP and edit views are shown too.
        isFriendProfileActivity = getArguments().getBoolean("my_profile");

        // get the logged-in user.
        myUser = ((HellolingoApplication) getActivity().getApplication()).getMyUser();
        // intance obj presenter to get action coin.
        mPresenter = new ProfilePresenter(getActivity(), myUser, this);
        // Updating UI
        setupUI();
        // Convert data and set data view to UI.
        updateViewProfile();
        return rootView;
    }

    public void setupUI() {
        // style the rating bar.
        CustomRatingBar.initRatingbar(customRatingBar, colorPrimary, colorBackDark1);

        // Views are only hidden here, never shown again, so on the user's own profile they keep
        // the visibility set in the layout.
        if(isFriendProfileActivity) {
            // hide views only used on own profile: coin, edit info, VIP expire, diamond.
            viewCoin.setVisibility(View.GONE);
            ivEditInfo.setVisibility(View.GONE);
            tvVipExpire.setVisibility(View.GONE);
            mViewDiamond.setVisibility(View.GONE);
        }
    }

    /**
     * Set when a video fetch starts and cleared only when a video finishes, so further taps while
     * loading neither show the toast again nor start another fetch.
     */
    private boolean isLoadingAds = false;
    /**
     * Starts false and is set in onCreateView before setupUI and the click handlers read it.
     */
    boolean isFriendProfileActivity = false;

    @OnClick(R.id.tv_show_review)
    void onClickShowReviewUser() {
        showAllReviewUser();
    }

    /*
    * Show all of partner reviews
    * */
    private void showAllReviewUser() {
        Intent myIntent = new Intent(getActivity(), ReviewActivity.class);
        myIntent.putExtra("send_userid", userProfile.getUserId());
        // Reviews are clickable only on own profile.
        myIntent.putExtra("REVIEW_CLICKABLE", !isFriendProfileActivity);
        startActivity(myIntent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.view_coin)
    void onClickGetCoin() {
        getCoinFromAds();
    }

    @OnClick(R.id.view_vip)
    void onClickBuyVip() {
        // Casts the host to MainActivity, so this fragment must sit in that activity; taps are
        // ignored on a friend's profile.
        if(!isFriendProfileActivity)
            ((MainActivity)getActivity()).showDialogBuyVip(false);
    }

    @OnClick(R.id.view_diamond)
    void onClickDiamond() {
        if(mDialogBuyDiamond != null)
            mDialogBuyDiamond.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Lets the host activity check whether a result belongs to the diamond dialog before handing
     * it to handleBuyDiamondResult; false before onCreate has created the dialog.
     */
    public boolean isBuyDiamondResult(int requestCode) {
        return mDialogBuyDiamond != null && mDialogBuyDiamond.isBuyDiamondResult(requestCode);
    }

    public void handleBuyDiamondResult(int requestCode, int resultCode, Intent data) {
        if(mDialogBuyDiamond != null)
            mDialogBuyDiamond.handleBuyDiamondResult(requestCode, resultCode, data);
    }

    /**
     * First tap with no video ready: toast, start a fetch, set isLoadingAds. Later taps do nothing
     * until a video is available; then it plays, and on completion the flag clears and the
     * presenter is asked for the coin reward.
     */
    public void getCoinFromAds() {
        // show a rewarded video to get coin, or start loading one.
        if(HandlerRewardVideo.getInstance(getActivity()).isAvailableVideoReward())
            HandlerRewardVideo.getInstance(getActivity()).onRewardedViewDisplay(new HandlerRewardVideo.CompleteVideo() {
                @Override
                public void onCompleteVideo() {
                    isLoadingAds = false;
                    mPresenter.getCoinFromVideoAds();
                }
            });
        else if(!isLoadingAds) {
            Toast.makeText(getActivity(), R.string.loading_ads, Toast.LENGTH_LONG).show();
            HandlerRewardVideo.getInstance(getActivity()).onRewardedViewFetch();
            isLoadingAds = true;
        }
    }

    /*
    * Open the screen to update user info.
    * */
    @OnClick(R.id.iv_edit_info)
    void onClickEditProfile() {
        startActivityUpdateInfoUser();
    }

    private void startActivityUpdateInfoUser() {
        Intent intent = new Intent(getActivity(), UpdateProfileActivity.class);
        startActivityForResult(intent, 135);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void updateViewInfoProfile() {
        // The views are null before binding and after unbind clears them; in that case the whole
        // refresh, money included, is skipped.
        if(ivAvatar != null) {
            float px = 79 * (getResources().getDisplayMetrics().density);
            // Converts 79 dp to pixels, rounding with +0.5: at density 1.5, 79 × 1.5 = 118.5, then
            // 119.0, cast to 119 px.
            int size = (int) (px + 0.5); // Convert dp to px.
            HandleShowImage handleShowImage = new HandleShowImage(getActivity());
            handleShowImage.showImageCircle(userProfile.getUrlAvatar(), ivAvatar, R.drawable.user, size, size);

            tvUserName.setText(userProfile.getUserName());
            tvUserBirthday.setText(userProfile.getBirthday());

            // Capitalises only the first letter, "male" becoming "Male"; an empty gender leaves
            // the text view as it was.
            if (!userProfile.getGender().equals("")) {
                final String userGender = userProfile.getGender().substring(0, 1).toUpperCase()
                        + userProfile.getGender().substring(1);
                tvUserGender.setText(userGender);
            }

            // An empty country is replaced by the device locale's country code and stored back
            // into userProfile; a null country goes to the name lookup unchanged.
            if(userProfile.getCountry() != null) {
                if (userProfile.getCountry().equals(""))
                    userProfile.setCountry(getActivity().getResources().getConfiguration().locale.getCountry());
            }

            tvAboutMe.setText(userProfile.getAboutMe());

            final String countryName = new ListCountry().getCountryNameFromCode(userProfile.getCountry());
            tvUserCountry.setText(countryName);

            updateProfileMoney();
        }
    }

    /**
     * Each text view is checked on its own, so coin and diamond update independently when only one
     * is bound.
     */
    public void updateProfileMoney() {
        if(tvCoin != null)
            tvCoin.setText(userProfile.getCoinString());

        if(mTvDiamond != null)
            mTvDiamond.setText(String.valueOf(userProfile.getDiamond()));
    }

    /*
    *Show info user:
    *    1. info user (user name, gender,...).
    *    2. Rating : Total rating, reviews per user, VIP state.
    *    3. Achievement: chart of the last 7 days and medal.
    * */
    private void updateViewProfile() {

        // 1. Basic info User: update info, show image avatar, gender, birthday,...
        updateViewInfoProfile();

        // 2.a. Total rating
        tvTotalRating.setText(userProfile.getCountRate());
        customRatingBar.setRating(userProfile.getAvgRate());

        // 2.b. Reviews from partners.
        List<Review> myReviews = userProfile.getUserReview();
        // A null or empty review list hides the whole review section; otherwise a new adapter is
        // built on each call.
        if(myReviews != null && myReviews.size() > 0) {
            listUserReview.setVisibility(View.VISIBLE);
            ReviewAdapter myReviewAdapter = new ReviewAdapter(getActivity());
            myReviewAdapter.setDataReviews(myReviews, null, false);

            mRvReview.setAdapter(myReviewAdapter);
            mRvReview.setLayoutManager(new LinearLayoutManager(getContext()));
        } else
            listUserReview.setVisibility(View.GONE);

        // 2.3. Check is using VIP.
        if(userProfile.isVipUser()) {
            // HUtil turns the stored VIP expiry into a whole number of days, which fills the
            // subscription message.
            final int dayLeft = HUtil.convertTimeToDay(userProfile.getVipExpire());
            String msgDayLeft = String.format(Locale.US, msgSubscriptionLeft, dayLeft);
            tvVipExpire.setText(msgDayLeft);
            ivShowVip.setImageResource(R.drawable.ic_vip_gold);

        }
        else {
            // For a non-VIP user the expiry text is hidden even on one's own profile, and the grey
            // icon replaces the gold one.
            tvVipExpire.setVisibility(View.GONE);
            ivShowVip.setImageResource(R.drawable.ic_vip_grey);

        }


        // 3.a. Draw chart from the user's conversations.
        mPresenter.handleDataChart(userProfile.getConversations());

        // 3.b. Medal from the user's chat duration.
        mPresenter.handleMedal(userProfile.getDurationChat());
    }


    /**
     * Draws one line from the chart data on a fixed x range of 0 to 6, with the y range running
     * from 0 to the largest value plus 10; an empty list gives no points and a y range of 0 to 10.
     */
    @Override
    public void drawChartData(final List<ChartData> chartDatas) {

        int maxValue = 0;

        List<AxisValue> axisXValues = new ArrayList<>();
        List<PointValue> pointValues = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        final int countDataChart = chartDatas.size();

        for (int i = 0; i < countDataChart; i++) {
            // maxValue starts at 0, so if every value is negative the top of the chart stays at
            // 10.
            if (maxValue < chartDatas.get(i).getValue())
                maxValue = chartDatas.get(i).getValue();

            // Points are plotted in reverse list order: for entries [a, b, c], x=0 gets c, x=1
            // gets b and x=2 gets a, and each axis label follows its point.
            pointValues.add(new PointValue(i, chartDatas.get(countDataChart - 1 - i).getValue()));
            axisXValues.add(new AxisValue(i).setLabel(chartDatas.get(countDataChart - 1 - i).getTitle()));
        }

        Line line = new Line(pointValues);
        line.setColor(getResources().getColor(R.color.colorPrimary)).setCubic(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLabels(true);
        line.setCubic(false);
        lines.add(line);

        LineChartData lineChartData = new LineChartData(lines);

        lineChartData.setAxisXBottom(new Axis(axisXValues).setHasLines(true));

        lineChartData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));

        chartLast7Date.setLineChartData(lineChartData);
        chartLast7Date.setZoomEnabled(false);
        // Automatic viewport calculation is turned off so the viewport set below stays fixed
        // instead of fitting the data.
        chartLast7Date.setViewportCalculationEnabled(false);

        // Viewport takes left, top, right, bottom: with a largest value of 25 the chart shows x
        // from 0 to 6 and y from 0 to 35.
        final Viewport v = new Viewport(0, maxValue + 10, 6, 0);
        chartLast7Date.setMaximumViewport(v);
        chartLast7Date.setCurrentViewport(v);
    }

    @Override
    public void drawUserMedal(int progress, int iconMedal, int profileMedal) {
        dpTimeChatWithPartner.setProgress(progress);
        // An icon value of 0 means no medal image was chosen, so the basic medal drawable is
        // shown.
        if(iconMedal == 0)
            ivAchievement.setImageResource(R.drawable.basicmedal);
        else
            ivAchievement.setImageResource(iconMedal);

        // profileMedal is used as a string resource id; 0 leaves the progress message unchanged.
        if(profileMedal != 0)
            tvMessageProgress.setText(getString(profileMedal));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 135 matches the one used in startActivityUpdateInfoUser; the info is
        // redrawn from userProfile whatever the result code.
        if(requestCode == 135)
            updateViewInfoProfile();
    }


    @Override
    public void waitingConnectServer() {
        // Shows the dialog through runOnUiThread, so this callback can be invoked from a thread
        // other than the main one.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialogWaiting != null)
                    dialogWaiting.show();
            }
        });
    }

    @Override
    public void getCoinVideoAdsFinish(boolean isSuccess, int currentCoin, int currentKey) {
        if(dialogWaiting != null)
            dialogWaiting.dismiss();

        if(isSuccess) {
            // Both the displayed user and the application's logged-in user get the new coin and
            // key totals, so other screens that read the application's user see them too.
            userProfile.setCoin(currentCoin);
            userProfile.setKeyRoom(currentKey);

            myUser.setCoin(currentCoin);
            myUser.setKeyRoom(currentKey);
            updateViewInfoProfile();
            Toast.makeText(getActivity(), R.string.get_coin_success, Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(getActivity(), R.string.get_enough_coin, Toast.LENGTH_SHORT).show();
    }
}
