/*
 * Shows a conversation's sentences alongside its audio and playback controls. The Conversation
 * arrives in the "audio" intent extra, and onCreate builds a ConversationPresenter and gives it
 * the same list the adapter shows. The presenter reports back through the
 * ConversationInterface.View methods to set the duration, move the seek bar and reveal sentences.
 * mIsReady, mIsPlaying and mIsFinishAudio track the play button: clicks do nothing until
 * updateDuration has run, and after finishAudio a click restarts playback.
 */
package vn.lanvetra.hellolingo.activities.conversationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.consPracticeActivity.ConsPracticeActivity;
import vn.lanvetra.hellolingo.adapter.StudySentenceAdapter;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.services.AdsService;

public class ConversationActivity extends MyActivity implements ConversationInterface.View {
    @BindView(R.id.rv_sentences)
    RecyclerView mRvSentences;
    @BindView(R.id.sb_length)
    SeekBar mSbLength;
    @BindView(R.id.iv_play_audio)
    ImageView ivPlayAudio;
    @BindView(R.id.tb_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.banner_ads)
    FrameLayout bannerAds;

    private final String TAG = getClass().getSimpleName();
    private ConversationPresenter mPresenter;
    private StudySentenceAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts as playing; each play/pause click flips it, and startAudio and finishAudio set it
     * directly.
     */
    private boolean mIsPlaying = true;
    /**
     * Set by updateDuration; until then play/pause clicks are ignored.
     */
    private boolean mIsReady = false;
    private boolean mIsFinishAudio = false;
    private Conversation conversation;

    /**
     * Views must be bound before the toolbar and data setup, and the adapter must exist before
     * bindingData attaches it to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_conversation);
        ButterKnife.bind(this);
        initActionbar();
        getDataFromActivity();
        bindingData();
        loadBannerAds();
    }

    public void initActionbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Without the extra the screen finishes with no presenter. Otherwise the same empty sentences
     * list is passed to both the adapter and the presenter.
     */
    public void getDataFromActivity() {
        if (getIntent().hasExtra("audio")) {
            conversation = (Conversation) getIntent().getSerializableExtra("audio");
            // set title
            setTitle(conversation.getName());

            mPresenter = new ConversationPresenter(this, this);
            List<Sentence> sentences = new ArrayList<>();
            mAdapter = new StudySentenceAdapter(this, sentences, true);
            mAdapter.setOnClickListener(new StudySentenceAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // move audio to this sentence
                    mPresenter.clickSentence(position);
                    startAudio();
                }
            });
            mPresenter.setShowingSentences(sentences);
            // load sentence;
            mPresenter.loadData(conversation);
        } else {
            finish();
        }
    }

    /**
     * Every menu item, including the Up arrow enabled in initActionbar, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    /**
     * mPresenter is null when the screen finished because the intent extra was missing.
     */
    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * time is in milliseconds. It becomes the seek bar maximum and is then shown as mm:ss, so
     * 125000 gives 02:05.
     */
    @Override
    public void updateDuration(int time) {
        mSbLength.setMax(time);
        mIsReady = true;

        time /= 1000;
        int minutes = time / 60;
        int seconds = time % 60;
        String duration = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        mTvDuration.setText(duration);
    }

    @Override
    public void updateSeekBar(int time) {
        mSbLength.setProgress(time);
    }

    /**
     * Animates one inserted row and scrolls to it, while updateSentences refreshes every row and
     * scrolls to the last one.
     */
    @Override
    public void updateSentence(int position) {
        mAdapter.notifyItemInserted(position);
        mLayoutManager.scrollToPosition(position);
    }

    @Override
    public void updateSentences() {
        mAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void finishAudio() {
        mIsPlaying = false;
        ivPlayAudio.setImageResource(R.drawable.ic_play);
        mIsFinishAudio = true;
    }

    /**
     * After finishAudio a click restarts through the presenter; otherwise it toggles pause and
     * resume, and the icon shows the action the next click will take.
     */
    @OnClick(R.id.iv_play_audio)
    public void onClickPlayPauseAudio(View view) {
        if (mIsReady) {
            if (mIsFinishAudio) {
                // load and start
                mPresenter.restartAudio();
                startAudio();
            } else {
                mIsPlaying = !mIsPlaying; // reverse status
                if (mIsPlaying) {
                    ivPlayAudio.setImageResource(R.drawable.ic_pause);
                    mPresenter.resumeAudio();
                } else {
                    ivPlayAudio.setImageResource(R.drawable.ic_play);
                    mPresenter.pauseAudio();
                }
            }
        }
    }

    /**
     * Passes the conversation under the same "audio" key and closes this screen.
     */
    @OnClick(R.id.btn_practice)
    public void practice() {
        Intent intent = new Intent(this, ConsPracticeActivity.class);
        intent.putExtra("audio", conversation);
        startActivity(intent);
        finish();
    }

    private void startAudio() {
        mIsFinishAudio = false;
        mIsPlaying = true;
        ivPlayAudio.setImageResource(R.drawable.ic_pause);
    }

    private void bindingData() {
        // binding data
        mRvSentences.setAdapter(mAdapter);
        mRvSentences.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRvSentences.setLayoutManager(mLayoutManager);
        // Dragging pauses playback, and releasing seeks to the chosen point and resumes.
        mSbLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mPresenter.pauseAudio();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.seekTo(seekBar.getProgress());
                mPresenter.resumeAudio();
                startAudio();
            }
        });
    }

    /**
     * Only non-VIP users get a banner; clearing the container first keeps repeated loads from
     * stacking views.
     */
    private void loadBannerAds() {
        if (bannerAds != null && !myUser.isVipUser()) {
            bannerAds.removeAllViews();
            AdsService.loadBannerAds(this, bannerAds);
        }
    }
}
