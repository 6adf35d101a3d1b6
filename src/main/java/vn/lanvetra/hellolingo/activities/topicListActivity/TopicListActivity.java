/*
 * Shows the list of self-study topics and acts as the View for TopicListPresenter. onCreate binds
 * the views and builds one empty list that the presenter and the adapter share, so the presenter
 * fills it and updateTopic only has to notify the adapter. Loading starts only once
 * HandlePermission reports success; after that, a missing speech recognizer blocks the screen
 * behind a dialog, and a refused permission closes it. Leaving through back or the toolbar asks
 * the presenter to store any pending server topics before the activity finishes.
 */
package vn.lanvetra.hellolingo.activities.topicListActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.conversationListActivity.ConversationListActivity;
import vn.lanvetra.hellolingo.adapter.SelfStudyTopicAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.models.SelfStudyTopic;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HandlePermission;
import vn.lanvetra.hellolingo.services.AdsService;

public class TopicListActivity extends MyActivity implements TopicListInterface.View {
    @BindView(R.id.rv_topic) RecyclerView mRvTopic;
    @BindView(R.id.view_progress_loading) View mViewProgress;
    @BindView(R.id.view_topic_layout) View mViewTopicLayout;
    @BindView(R.id.tb_toolbar) Toolbar mToolbar;
    @BindView(R.id.banner_ads) FrameLayout bannerAds;

    private TopicListPresenter mPresenter;
    private SelfStudyTopicAdapter mTopicAdapter;
    private HandlePermission mHandlePermission;
    /**
     * Falls back to false below when the application or its user cannot be read.
     */
    private boolean mIsVip;

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        init();

        // This callback is the only place that starts topic loading, so nothing is shown until
        // permission succeeds; a refusal finishes the activity.
        mHandlePermission = new HandlePermission(this, new HandlePermission.CallbackRequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mPresenter.loadTopic();
                checkSupportRecognizer();
            }

            @Override
            public void onRequestPermissionFail() {
                finish();
            }
        });

        // Any failure while reading the user, such as a null user, leaves the screen non-VIP
        // instead of letting onCreate throw.
        try {
            final HellolingoApplication application = (HellolingoApplication) getApplication();
            final UserHelloLingo userHelloLingo = application.getMyUser();
            mIsVip = userHelloLingo.isVipUser();
        } catch (Exception e) {
            e.printStackTrace();

            mIsVip = false;
        }
    }

    /**
     * Every menu item, including the home-as-up arrow enabled in init, is handled as a back press
     * so the same save and transition run; returning true marks the item consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the pending topic update is started while the
        // presenter is still reachable; the write itself continues in the background.
        mPresenter.updateOldTopic();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarded so HandlePermission can invoke the success or failure callback set up in
        // onCreate.
        mHandlePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void updateTopic() {
        // The adapter holds the same list the presenter changed, so a full refresh is all that is
        // needed.
        mTopicAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(int messageId) {

    }

    @Override
    public void showDialog() {
        // Loading state: the progress view is visible and the topic layout hidden; hideDialog
        // reverses both.
        mViewProgress.setVisibility(View.VISIBLE);
        mViewTopicLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideDialog() {
        mViewProgress.setVisibility(View.GONE);
        mViewTopicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void startConversationListActivity(int topicId, String topicName) {
        Intent intent = new Intent(this, ConversationListActivity.class);
        // The conversation list screen must read back the keys "id" and "name".
        intent.putExtra("id", topicId);
        intent.putExtra("name", topicName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void openStore(String packageName) {
        // The market: scheme opens the store app; if no activity handles it,
        // ActivityNotFoundException switches to the web store URL.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName)));
        }

        // Reports the click with the package name and the inherited user's id, whichever store
        // intent opened.
        sendEvent("Click", packageName, String.valueOf(myUser.getUserId()));
    }

    private void init() {
        // Must run first, because every @BindView field is null until it is bound and the lines
        // below use them.
        ButterKnife.bind(this);

        // This single list object goes to both the presenter and the adapter; replacing it on
        // either side would stop list changes from reaching the RecyclerView.
        List<SelfStudyTopic> selfStudyTopics = new ArrayList<>();
        mPresenter = new TopicListPresenter(this, selfStudyTopics, this);

        mTopicAdapter = new SelfStudyTopicAdapter(this, selfStudyTopics, new SelfStudyTopicAdapter.OnTopicClick() {
            @Override
            public void click(int position) {
                // The presenter checks the position and decides between the conversation list and
                // the store.
                mPresenter.selectTopic(position);
            }
        });

        mRvTopic.setAdapter(mTopicAdapter);
        mRvTopic.setLayoutManager(new LinearLayoutManager(this));

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.title_topic);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadBannerAds();
    }

    private void checkSupportRecognizer() {
        // When the device has no recognition service, the dialog below is shown.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            showSpeechNotSupportedDialog();
        }
    }

    private void showSpeechNotSupportedDialog() {
        final DialogNpc dialogNpc = new DialogNpc(this);
        dialogNpc.setContentMessage(R.string.speech_not_available);
        // The dialog is not cancelable, so the user must choose: yes opens the store and finishes,
        // no finishes; either way this screen closes.
        dialogNpc.setCancelable(false);
        dialogNpc.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                redirectUserToGoogleAppOnPlayStore();
            }
        });

        dialogNpc.setActionNegative(new HandlerClickButton() {
            @Override
            public void clickButton() {
                finish();
            }
        });
        dialogNpc.setTextActionPositive(R.string.action_yes);
        dialogNpc.setTextActionNegative(R.string.action_no);
        dialogNpc.showDialog();
    }

    private void redirectUserToGoogleAppOnPlayStore() {
        String packageName = "com.google.android.googlequicksearchbox";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Closes this screen whichever store intent was started.
        finish();
    }

    private void loadBannerAds() {
        // Ads load only when the banner container was bound and the inherited user is not VIP; any
        // views already in the container are removed before loading.
        if (bannerAds != null && !myUser.isVipUser()) {
            bannerAds.removeAllViews();
            AdsService.loadBannerAds(this, bannerAds);
        }
    }
}
