package vn.lanvetra.hellolingo.activities.mainActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.spashActivity.SplashActivity;
import vn.lanvetra.hellolingo.adapter.ViewPagerAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.customView.dialogs.DialogReview;
import vn.lanvetra.hellolingo.customView.dialogs.DialogReward;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.fragment.aboutFragment.AboutFragment;
import vn.lanvetra.hellolingo.fragment.friendsFragment.FriendFragment;
import vn.lanvetra.hellolingo.fragment.homeFragment.HomeFragment;
import vn.lanvetra.hellolingo.fragment.profileFragment.ProfileFragment;
import vn.lanvetra.hellolingo.handleSFS.InterfaceMain;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.models.Reward;
import vn.lanvetra.hellolingo.other.ErrorCode;
import vn.lanvetra.hellolingo.other.HandleBuyDiamond;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.localService.NotificationUtils;

/**
 * Main screen hosting four tabs. It keeps the SmartFox connection alive with a reconnect loop and
 * a ping loop, and handles results from chat and purchase screens.
 */
public class MainActivity extends MyActivity implements MainInterface.RequiredViewOps {

    private final static int TIME_CHECK_RECONNECT = 5000;
    private final static int TIME_CHECK_CONNECTED = 10000;
    private final static int TIME_PING = 20000;

    @BindView(R.id.pager_contain)
    ViewPager viewPager;

    private InterstitialAd interstitialAd;

    TextView tvNewMessageCount, tvNewApp;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private HomeFragment homeFragment;
    private FriendFragment friendFragment;
    private ProfileFragment profileFragment;

    private Handler sfsServerHandler = new Handler();
    boolean doubleBackToExitPressedOnce = false;

    private boolean isAllowReconnect = true;
    private boolean isShowDialog = false;
    private boolean isShowNotification;

    private DialogNpc dialogNpc;
    private DialogWaiting dialogWaiting;
    private DialogVipUpgrade dialogVipUpgrade;

    private MainPresenter mPresenter;

    /**
     * Runs every 5000 ms while disconnected and every 10000 ms while connected. Once
     * isAllowReconnect is false the loop stops rescheduling itself and does not restart.
     */
    private Runnable checkConnectAgain = new Runnable() {
        @Override
        public void run() {
            if (isAllowReconnect) {
                if (!SFS.getIsn().isConnected()) {
                    SFS.getIsn().reConnectSFS();
                    sfsServerHandler.postDelayed(this, TIME_CHECK_RECONNECT);
                } else {
                    sfsServerHandler.postDelayed(this, TIME_CHECK_CONNECTED);
                }
            }

        }
    };

    /**
     * Reschedules itself every 20000 ms until stopPingServer, finish or onDestroy removes it from
     * sfsServerHandler.
     */
    private Runnable pingServer = new Runnable() {
        @Override
        public void run() {
            SFS.getIsn().pingServer();
            sfsServerHandler.postDelayed(this, TIME_PING);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindingUI must run before updateStateUIUseConfig, which uses homeFragment. dialogNpc
        // must exist before either of them. Building the presenter also sends the notification
        // token and requests advertising.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPresenter = new MainPresenter(this, myUser, this);
        dialogNpc = new DialogNpc(this);
        ButterKnife.bind(this);
        bindingUI();
        showDialogReward();
        dialogWaiting = new DialogWaiting(this);
        dialogVipUpgrade = new DialogVipUpgrade(this);
        updateStateUIUseConfig();
        // The interface and database are attached before initSmartFox connects, so an answer that
        // comes at once (a refused login) still reaches them.
        SFS.getIsn().setInterfaceMain(interfaceMain);
        SFS.getIsn().setHandleDatabase(new MessageSQLite(MainActivity.this));
        SFS.getIsn().initSmartFox(myUser);
        sfsServerHandler.postDelayed(checkConnectAgain, TIME_CHECK_CONNECTED);
        HandleBuyDiamond.initialize(myUser);
        loadInterstitial();

        Log.show("Login", "Id = " + myUser.getUserId());
    }

    @Override
    protected void onResume() {
        // isShowNotification is true only while the activity is paused.
        isShowNotification = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isShowNotification = true;
        super.onPause();
    }

    public void bindingUI() {
        // The friend and profile fragments share one Bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("my_profile", false);
        bundle.putSerializable("send_user_from_activity", myUser);

        friendFragment = new FriendFragment();
        profileFragment = new ProfileFragment();

        friendFragment.setArguments(bundle);
        profileFragment.setArguments(bundle);

        // The list order fixes the tab index: 0 home, 1 friends, 2 profile, 3 about. setupTabIcons
        // depends on this order.
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        fragments.add(friendFragment);
        fragments.add(profileFragment);
        fragments.add(new AboutFragment());

        ViewPagerAdapter viewpageradapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(viewpageradapter);
        setupTabIcons();

    }

    public void showDialogReward() {
        Reward reward = Singleton.getInstance().getReward();
        if (reward != null) {
            DialogReward dialogReward = new DialogReward(this, reward, myUser);
            dialogReward.showDialog();
        }
    }

    public void updateStateUIUseConfig() {
        // Without a config nothing is shown. The discount animation is shown only to non-VIP
        // users.
        if (Constant.CONFIG != null) {
            if (Constant.CONFIG.getDiscount() != null
                    && !myUser.isVipUser()) {
                homeFragment.animationViewDiscount(Constant.CONFIG.getDiscount());
            }
            // 1: optional update, 2: forced update, 3: maintenance
            switch (Constant.CONFIG.getConfig()) {
                case 1:
                    showDialogRequiteUpdateApp(Constant.CONFIG.getMessageConfig(), Constant.CONFIG.getLinkUpdate(), false);
                    break;
                case 2:
                    showDialogRequiteUpdateApp(Constant.CONFIG.getMessageConfig(), Constant.CONFIG.getLinkUpdate(), true);
                    break;
                case 3:
                    showDialogMaintenanceApp(Constant.CONFIG.getMessageConfig());
                    break;
            }
        }
    }

    /**
     * dialogNpc is one shared instance for update, maintenance and error dialogs. Each caller sets
     * only some of its fields.
     */
    public void showDialogRequiteUpdateApp(String message, final String linkUpdate, final boolean isRequite) {
        dialogNpc.setContentMessage(message);
        // A forced update cannot be dismissed. After the link opens, the activity finishes, which
        // also tears down SmartFox.
        if (isRequite) {
            dialogNpc.setCancelable(false);
            dialogNpc.setVisibilityActionNegative(View.GONE);
        } else {
            dialogNpc.setTextActionNegative(R.string.text_button_cancel);
        }
        dialogNpc.setTextActionPositive(R.string.text_button_update);
        dialogNpc.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                startUpdateApp(linkUpdate);
                if (isRequite) {
                    finish();
                }
            }
        });
        dialogNpc.showDialog();
    }

    public void showDialogMaintenanceApp(String message) {
        dialogNpc.setContentMessage(message);
        dialogNpc.setTextActionPositive(R.string.text_button_ok);
        dialogNpc.setVisibilityActionNegative(View.GONE);
        dialogNpc.showDialog();
    }

    public void startUpdateApp(String linkUpdate) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUpdate));
        startActivity(browserIntent);
    }

    @Override
    protected void onDestroy() {
        homeFragment.stopAnimationDiscount();
        Singleton.getInstance().setUpdateListFriend(null);
        // Both loops stop here too, for a destroy without finish (as on rotation).
        sfsServerHandler.removeCallbacks(checkConnectAgain);
        sfsServerHandler.removeCallbacks(pingServer);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A second press within 1000 ms of the first exits. Otherwise the flag resets.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.double_back_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 1000);

        }

    }

    @Override
    public void finish() {
        // Both loops are stopped before SmartFox is destroyed, so neither one fires against a
        // torn-down connection.
        sfsServerHandler.removeCallbacks(checkConnectAgain);
        sfsServerHandler.removeCallbacks(pingServer);
        SFS.getIsn().onDestroy();
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Profile purchase codes are handled first, then in-app products. Only results neither of
        // them claims refresh the tabs.
        if (profileFragment != null && profileFragment.isBuyDiamondResult(requestCode)) {
            profileFragment.handleBuyDiamondResult(requestCode, resultCode, data);
        } else {
            if (!InAppProducts.getIns().handleOnActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                homeFragment.setIsInPublicRoom(false);
                if (friendFragment != null) {
                    friendFragment.reLoadListFriend();
                }
                if (profileFragment != null)
                    profileFragment.updateProfileMoney();

                // results coming back from a chat session
                if (requestCode == 137 ||
                        requestCode == 132 ||
                        requestCode == 133 ||
                        requestCode == 134) {

                    // timeChat stays 0 when no data comes back, so neither the review dialog nor
                    // the ad can appear.
                    int timeChat = 0;
                    if (data != null) {
                        timeChat = data.getIntExtra(Constant.TIME_CHAT, 0);
                    }
                    Random random = new Random();
                    // i % 3 == 0 holds for 34 of the 100 values of i. The review prompt therefore
                    // has about a one-in-three chance, and only if no review is recorded and
                    // timeChat exceeds 200.
                    int i = random.nextInt(100);
                    if ((i % 3) == 0 && !mPresenter.getReviewApp() && timeChat > 200) {
                        showDialogReview();
                    } else {
                        // The VIP check comes first because interstitialAd is only created when
                        // the user was not VIP in onCreate. Code 133 needs timeChat of at least
                        // 180; the other chat codes need at least 30.
                        if (!myUser.isVipUser() && interstitialAd.isLoaded()) {
                            if (requestCode == 133) {
                                if (timeChat >= 180) {
                                    interstitialAd.show();
                                }
                            } else {
                                if (timeChat >= 30) {
                                    interstitialAd.show();
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    private void setupTabIcons() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs 1 and 3 get custom views carrying a badge. Both badge views are created here, so
        // the badge update methods need bindingUI to have run.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_chat);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_persontab);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_with_notify, null);

        tvNewMessageCount = view.findViewById(R.id.tv_notify);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.drawable.ic_friend);

        tabLayout.getTabAt(1).setCustomView(view);

        View viewHelp = LayoutInflater.from(this).inflate(R.layout.layout_tab_with_notify, null);

        tvNewApp = viewHelp.findViewById(R.id.tv_notify);
        ImageView imageViewHelp = viewHelp.findViewById(R.id.iv_icon);
        imageViewHelp.setImageResource(R.drawable.ic_help);

        tabLayout.getTabAt(3).setCustomView(viewHelp);
    }

    public void restartApplication() {
        // finish runs first so the connection loops and SmartFox are shut down before the splash
        // screen starts.
        Intent restartIntent = new Intent(this, SplashActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(restartIntent);
    }


    public void updateInterfaceProfile() {
        profileFragment.updateViewInfoProfile();
    }

    public void showDialogReview() {
        // The review dialog is shown only while connected.
        if (SFS.getIsn().isConnected()) {
            DialogReview dialogReview = new DialogReview(MainActivity.this, callBackReview);
            dialogReview.setContentMessage(R.string.title_rate_app);
            dialogReview.showDialog();
        }
    }

    public void removeBannerAds() {
        if (homeFragment != null)
            homeFragment.removeAdsBanner();
        if (friendFragment != null)
            friendFragment.removeAdsBanner();
    }

    public void showDialogBuyVip(boolean isTitle) {
        dialogVipUpgrade.showDialog(isTitle, new BuyVipInterface() {
            @Override
            public void onBuyVipFinish(boolean isSuccess, int timeVip, int timeLimited) {
                if (isSuccess) {
                    myUser.setIsVip(timeVip);
                    myUser.setVipExpire(timeLimited);
                    Toast.makeText(MainActivity.this, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void showErrorMessage(int errorCode) {

        // Any error stops the reconnect loop for the rest of this activity. setBanned receives
        // every error code, not only BAN_USER.
        isAllowReconnect = false;
        if (homeFragment != null)
            homeFragment.setBanned(errorCode);

        // isShowDialog keeps repeated errors from reopening the dialog until it is closed.
        if (!isShowDialog) {
            isShowDialog = true;
            // Back and the negative button close the dialog without its action, so a later error
            // shows it again.
            dialogNpc.setCancelDialog(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isShowDialog = false;
                }
            });
            dialogNpc.setActionNegative(new HandlerClickButton() {
                @Override
                public void clickButton() {
                    isShowDialog = false;
                }
            });
            // BAN_USER keeps the user in the app. Every other code restarts from the splash screen.
            if (errorCode == ErrorCode.BAN_USER) {
                dialogNpc.setContentMessage(R.string.error_user_ban);
                dialogNpc.setVisibilityActionNegative(View.GONE);
                dialogNpc.setActionPositive(new HandlerClickButton() {
                    @Override
                    public void clickButton() {
                        isShowDialog = false;
                    }
                });
            } else {
                dialogNpc.setContentMessage(R.string.text_exit_room);
                dialogNpc.setActionPositive(new HandlerClickButton() {
                    @Override
                    public void clickButton() {
                        isShowDialog = false;
                        restartApplication();
                    }
                });
            }
            dialogNpc.setTextActionPositive(R.string.text_button_ok);
            dialogNpc.showDialog();
        }
    }

    @Override
    public void waitingConnectServer() {
        if (dialogWaiting != null) {
            dialogWaiting.show();
        }
    }

    @Override
    public void finishWaiting() {
        if (dialogWaiting != null) {
            dialogWaiting.dismiss();
        }
    }

    @Override
    public void finishCheckInAppServices(boolean isSuccess) {
        if (isSuccess) {
            if (profileFragment != null) {
                profileFragment.updateViewInfoProfile();
            }
            removeBannerAds();
        } else {
            Toast.makeText(this, R.string.no_support_inapp, Toast.LENGTH_SHORT).show();
        }
    }

    public void clearDataWhenUserLogout() {
        mPresenter.clearDataWhenUserLogout();
    }

    public void updateUnReadMessageCount(int countOfNewMessage) {
        // Zero or negative hides the badge, 1 to 9 shows the number, and 10 or more shows
        // label_max_unread_count.
        if (countOfNewMessage <= 0) {
            tvNewMessageCount.setVisibility(View.GONE);
        } else if (countOfNewMessage <= 9) {
            tvNewMessageCount.setText(String.valueOf(countOfNewMessage));
            tvNewMessageCount.setVisibility(View.VISIBLE);
        } else {
            tvNewMessageCount.setText(R.string.label_max_unread_count);
            tvNewMessageCount.setVisibility(View.VISIBLE);
        }
    }

    public void updateNewApp(int countOfNewApp) {
        // Same badge rule as the unread message count.
        if (countOfNewApp <= 0) {
            tvNewApp.setVisibility(View.GONE);
        } else if (countOfNewApp <= 9) {
            tvNewApp.setText(String.valueOf(countOfNewApp));
            tvNewApp.setVisibility(View.VISIBLE);
        } else {
            tvNewApp.setText(R.string.label_max_unread_count);
            tvNewApp.setVisibility(View.VISIBLE);
        }
    }

    public void showNotification(String title, String message, boolean isPlayAudio) {
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext(), isPlayAudio);
        notificationUtils.showNotificationMessage(title, message);
    }

    private InterfaceMain interfaceMain = new InterfaceMain() {
        @Override
        public void stopPingServer() {
            // The removal is posted to the UI thread, where sfsServerHandler was created.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sfsServerHandler != null)
                        sfsServerHandler.removeCallbacks(pingServer);
                }
            });
        }

        @Override
        public void startPingServer() {
            // After a reconnect the public room is rejoined if the home tab was in it. Then the
            // ping loop restarts.
            if (homeFragment != null) {
                if (homeFragment.isInPublicRoom()) {
                    SFS.getIsn().joinPublicRoom();
                }
            }
            if (sfsServerHandler != null)
                sfsServerHandler.postDelayed(pingServer, TIME_PING);
        }

        @Override
        public void receiveRequestFriend(final int userIDPartner, final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Failures while updating the friends tab are logged and swallowed.
                        friendFragment.receiveRequestFriend(userIDPartner, status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void connectSFSError(final int error) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage(error);
                }
            });
        }
    };

    private DialogReview.OnClick callBackReview = new DialogReview.OnClick() {
        @Override
        public void onButtonReviewClick() {
            try {
                final String appPackageName = getPackageName();
                String url = "market://details?id=" + appPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The review flag is saved before startActivity. It stays true even if no app
                // handles the market link and the exception is caught.
                mPresenter.saveDataLocal(true);
                startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onButtonLaterClick() {

        }

    };

    private void loadInterstitial() {
        // VIP users get no interstitial at all.
        if (!myUser.isVipUser()) {
            interstitialAd = new InterstitialAd(MainActivity.this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

}
