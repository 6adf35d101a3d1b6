/*
 * Plays a conversation's audio and reveals its sentences in step with playback, passing each
 * change to the view. loadData reads the sentences through the model, alternates the speaker side
 * by index, and prepares the MediaPlayer. Once the player is prepared, a Runnable posted on the
 * Handler polls it every 50 ms and appends the next due sentence to the showing list. That list
 * instance comes from setShowingSentences and must be set before playback starts. seekTo and
 * clickSentence expect loadData to have created the player, and destroy stops the polling and
 * releases the player.
 */
package vn.lanvetra.hellolingo.activities.conversationActivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.List;

import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;

public class ConversationPresenter implements ConversationInterface.Presenter {

    private Context mContext;
    private ConversationInterface.View mView;
    private List<Sentence> mSentences, mShowingSentences;
    private ConversationModel mModel;

    private MediaPlayer mMediaPlayer;

    private Handler handler;
    /**
     * Index of the next sentence not yet shown, which equals how many sentences from the start of
     * mSentences are in the showing list.
     */
    private int mCurrentSentence;

    /*Runnable for seekbar and sentences*/
    private Runnable runnableUpdateView;
    private final int FAST_FORWARD_TIME = 5 * 1000;

    public ConversationPresenter(Context context, ConversationInterface.View view) {
        this.mView = view;
        this.mContext = context;
        mModel = new ConversationModel(context, this);
        handler = new Handler();

        // Reschedules itself every 50 ms even while paused, so polling runs until destroy removes
        // it. At most one sentence is revealed per tick, once the position passes its begin time.
        // For begins 0, 1200 and 3000 with mCurrentSentence 1, a position of 1250 appends sentence
        // 1, moves the index to 2 and tells the view to show index 1.
        runnableUpdateView = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mView.updateSeekBar(mMediaPlayer.getCurrentPosition());
                    if (mCurrentSentence >= 0 && mCurrentSentence < mSentences.size()) {
                        if (mMediaPlayer.getCurrentPosition() > mSentences.get(mCurrentSentence).getBegin()) {
                            mShowingSentences.add(mSentences.get(mCurrentSentence));
                            mCurrentSentence ++;
                            mView.updateSentence(mCurrentSentence-1);
                        }
                    }
                }
                handler.postDelayed(this, 50);
            }
        };
    }

    /**
     * Even indices are marked as not mine and odd ones as mine, so sentence 0 is always on the
     * other side and the sides then alternate.
     */
    private List<Sentence> loadSentences(int conversationId){
        mSentences = mModel.loadSentences(conversationId);
        for(int i=0;i<mSentences.size();i++){
            if (i%2 == 0) {
                mSentences.get(i).setMyMessage(false);
            }else {
                mSentences.get(i).setMyMessage(true);
            }
        }
        return mSentences;
    }

    /**
     * Preparation is asynchronous, and only when it completes do polling and playAudio start. If
     * setting the source throws, the trace is printed and the player is never prepared, so no
     * sentence appears.
     */
    private void loadAudio(String path) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    handler.post(runnableUpdateView);
                    playAudio();
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(handler!=null && runnableUpdateView!=null){
                        mView.updateSeekBar(0);
                        mView.finishAudio();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rewinds to the start and shows sentence 0 at once rather than waiting for the poller. It
     * appends without clearing the list, so restartAudio clears it first.
     */
    private void playAudio(){
        if(mMediaPlayer!=null) {
            mMediaPlayer.seekTo(0);
            mView.updateDuration(mMediaPlayer.getDuration());
            // add sentence First
            mCurrentSentence = 0;
            if (mCurrentSentence<mSentences.size()) {
                mShowingSentences.add(mSentences.get(mCurrentSentence));
                mCurrentSentence++;
                mView.updateSentence(mCurrentSentence - 1);
            }

            mMediaPlayer.start();
        }
    }

    //interface
    @Override
    public void loadData(Conversation conversation) {
        conversation.setSentences(loadSentences(conversation.getId()));
        if(conversation.getAudioPath()!=null){
            loadAudio(conversation.getAudioPath());
        }
    }

    @Override
    public void pauseAudio() {
        if(mMediaPlayer!=null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void resumeAudio() {
        if(mMediaPlayer!=null){
            mMediaPlayer.start();
        }
    }

    @Override
    public void destroy() {
        if (mMediaPlayer != null) {
            handler.removeCallbacks(runnableUpdateView);
            mMediaPlayer.release();
        }
    }

    public void setShowingSentences(List<Sentence> mShowingSentences) {
        this.mShowingSentences = mShowingSentences;
    }

    public void restartAudio(){
        mShowingSentences.clear();
        mView.updateSentences();
        playAudio();
    }

    /**
     * Accepts positions from 0 up to but not including the duration, and resumes playback if
     * paused. It then rebuilds the shown list from scratch with every sentence whose begin is at
     * or before the position: begins 0, 1200 and 3000 with progress 2000 give sentences 0 and 1,
     * with mCurrentSentence 2. Any other position pauses and reports the end, as completion does.
     */
    public void seekTo(int progress){
        if(progress>=0 && progress<mMediaPlayer.getDuration()){
            mMediaPlayer.seekTo(progress);
            if(!mMediaPlayer.isPlaying()){
                mMediaPlayer.start();
            }

            mShowingSentences.clear();
            mCurrentSentence = 0;
            while (mCurrentSentence<mSentences.size()
                    && mSentences.get(mCurrentSentence).getBegin()<=progress) {
                mShowingSentences.add(mSentences.get(mCurrentSentence));
                mCurrentSentence++;
            }
            mView.updateSentences();
        }else{
            mMediaPlayer.pause();
            mView.updateSeekBar(0);
            mView.finishAudio();
        }
    }

    /**
     * Jumps to the clicked sentence's begin time, so it stays shown together with every sentence
     * before it.
     */
    public void clickSentence(int position){
        if (position>=0 && position<mShowingSentences.size()) {
            seekTo(mShowingSentences.get(position).getBegin());
        }
    }
}
