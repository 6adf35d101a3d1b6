/*
 * Splash screen that starts a config fetch and a server login through SplashPresenter, then
 * decides which screen to open. The presenter reports the login outcome through loginServerSuccess
 * or loginServerFail, and those only set loginServer. A Runnable posted from onResume polls that
 * field and opens MainActivity or LoginActivity once it is set. The presenter can also open
 * LoginActivity directly when there is no stored user.
 */
package vn.lanvetra.hellolingo.activities.spashActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.customView.gif.GifMovieView;
import vn.lanvetra.hellolingo.other.HellolingoExceptionHandler;

public class SplashActivity extends MyActivity implements SplashInterface.RequiredView {
    /**
     * Delay in milliseconds between polls once a check finds no login result yet.
     */
    public final int TIME_REPAUSE_SCREEN = 200;
    /**
     * Minimum time in milliseconds the splash stays up before the first check of loginServer.
     */
    public final int TIME_PAUSE_SCREEN = 1500;
    @BindView(R.id.gif_movie_view)
    GifMovieView logo;
    @BindView(R.id.iv_show_animation_error)
    ImageView alternativeLogo;
    @BindView(R.id.tv_reconnect)
    TextView tvReconnect;
    @BindView(R.id.layout_error)
    View layoutError;
    @BindView(R.id.tv_message_error)
    TextView tvMessageError;
    private SplashPresenter mPresenter;
    public final int LOGIN_SUCCESS = 1;
    public final int LOGIN_FAIL = 2;
    public final String TAG = getClass().getName();
    /**
     * Guards startActivityMain so MainActivity is opened at most once by this instance.
     */
    boolean isStartActivity = false;
    private Handler waitStartActivityHandler = new Handler();
    private Runnable waitStartActivityRunnable;
    /**
     * Stays 0 until a login result arrives, then holds LOGIN_SUCCESS or LOGIN_FAIL.
     */
    private int loginServer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Thread.setDefaultUncaughtExceptionHandler(new HellolingoExceptionHandler(this));
        ButterKnife.bind(this);
        // The presenter reads and updates the inherited myUser, so the runnable sees the logged-in
        // data when choosing the next screen.
        mPresenter = new SplashPresenter(this, myUser, this);
        mPresenter.loadConfigFromServer();
        mPresenter.getCurrentUser();
        // With no result the runnable reposts itself after TIME_REPAUSE_SCREEN. With a result it
        // opens MainActivity only if the user name passes checkUserNameLegal and login succeeded,
        // and otherwise opens LoginActivity. For example, resuming at 0 ms with a result at 2000
        // ms gives checks at 1500, 1700, 1900 and 2100 ms, and the last one navigates.
        waitStartActivityRunnable = new Runnable() {
            @Override
            public void run() {
                if (loginServer > 0) {
                    if (myUser.checkUserNameLegal() && loginServer == LOGIN_SUCCESS) {
                        startActivityMain();
                    } else {
                        startLoginActivity();
                    }
                } else {
                    waitStartActivityHandler.postDelayed(waitStartActivityRunnable, TIME_REPAUSE_SCREEN);
                }
            }
        };
    }

    @OnClick(R.id.tv_reconnect)
    void onClickReconnect() {
        mPresenter.loadConfigFromServer();
        mPresenter.getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        // Drops pending polls so the runnable cannot start an activity after this one is gone.
        waitStartActivityHandler.removeCallbacks(waitStartActivityRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh first check after TIME_PAUSE_SCREEN.
        startActivityMain(TIME_PAUSE_SCREEN);
    }

    public void startActivityMain(int timePauseScreen) {
        waitStartActivityHandler.postDelayed(waitStartActivityRunnable, timePauseScreen);

    }

    private void startActivityMain() {
        if (!isStartActivity) {
            isStartActivity = true;
            if (myUser.getUserId() != 0) {
                Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(myIntent);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    @Override
    public void showErrorConnection() {
        tvReconnect.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.VISIBLE);
        tvMessageError.setText(R.string.error_no_internet);
    }

    @Override
    public void loginServerSuccess() {
        loginServer = LOGIN_SUCCESS;
    }

    @Override
    public void loginServerFail() {
        loginServer = LOGIN_FAIL;
    }

    @Override
    public void startLoginActivity() {
        Intent myIntent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(myIntent);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
