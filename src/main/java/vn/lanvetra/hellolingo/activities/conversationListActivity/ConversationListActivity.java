/*
 * Shows the conversations of one topic, taken from the id and name extras of the launching intent;
 * a missing id or an empty name shows an error and closes the screen. init builds one list and
 * hands that same instance to both the presenter and the adapter, so presenter changes appear once
 * updateConversations notifies the adapter. Item clicks go to the presenter, which either
 * downloads the item or calls startConversationActivity. For non-VIP users an interstitial ad is
 * loaded up front and shown on return when the conversation screen stayed open longer than 30
 * seconds.
 */
package vn.lanvetra.hellolingo.activities.conversationListActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.conversationActivity.ConversationActivity;
import vn.lanvetra.hellolingo.adapter.ConversationAdapter;
import vn.lanvetra.hellolingo.models.Conversation;

public class ConversationListActivity extends MyActivity implements ConversationListInterface.View {

    @BindView(R.id.rv_conversation) RecyclerView mRvConversations;
    @BindView(R.id.view_progress_loading) View mViewProgress;
    @BindView(R.id.view_conversation_layout) View mViewConversationContainer;
    @BindView(R.id.tb_toolbar) Toolbar mToolbar;

    private ConversationAdapter mAdapter;
    private ConversationListPresenter mPresenter;
    private InterstitialAd interstitialAd;

    private final String TAG = getClass().getSimpleName();
    private final int REQUEST_CONVERSATION = 145;
    /**
     * Time in milliseconds when the conversation screen was opened, used to measure how long it
     * stayed open.
     */
    private long mStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        ButterKnife.bind(this);
        // Must run before the intent is handled, because it creates mPresenter and installs the
        // toolbar that getSupportActionBar returns below.
        init();
        Intent intent = getIntent();
        int topicId = intent.getIntExtra("id", -1);
        String topic = intent.getStringExtra("name");
        // -1 is the default when the id extra is absent.
        if (topicId == -1 || topic == null || topic.equals("")) {
            showMessage(R.string.error_get_topic_info);
            finish();
        } else {
            getSupportActionBar().setTitle(topic);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mPresenter.loadConversation(topicId);

            loadInterstitial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the conversation opened last, so a status saved by the conversation screen shows
        // here. On the first resume nothing has been opened and the call does nothing.
        mPresenter.refreshConversation();
    }

    @Override
    public void finish() {
        // Applies the slide-out animation to every way this screen closes, including quit and the
        // bad-intent path.
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    @Override
    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideLayoutProgress() {
        mViewProgress.setVisibility(View.GONE);
        mViewConversationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateConversations() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startConversationActivity(Conversation conversation) {
        mStartTime = System.currentTimeMillis();
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("audio", conversation);
        startActivityForResult(intent, REQUEST_CONVERSATION);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whole seconds since the conversation screen opened: 30999 ms gives 30, which shows
        // nothing, while 31000 ms gives 31. The VIP check comes first because interstitialAd is
        // only created for non-VIP users, and the ad shows only if it has finished loading.
        int time = (int)((System.currentTimeMillis() -mStartTime)/1000);
        if(time > 30 && !myUser.isVipUser()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void quit() {
        finish();
    }

    // private methods
    private void init() {
        List<Conversation> conversations = new ArrayList<>();
        mPresenter = new ConversationListPresenter(this, conversations, this);
        mAdapter = new ConversationAdapter(this, conversations, new ConversationAdapter.OnClickItem() {
            @Override
            public void onClick(int position) {
                mPresenter.clickConversation(position);
            }
        });

        mRvConversations.setAdapter(mAdapter);
        mRvConversations.setLayoutManager(new LinearLayoutManager(this));
        setSupportActionBar(mToolbar);
    }

    private void loadInterstitial() {
        // After each close the next ad is requested, so one may be ready for the next return.
        if (!myUser.isVipUser()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
