/*
 * Runs a role-play practice over a conversation's audio. loadData prepares a MediaPlayer, and once
 * it is prepared the sentences are revealed one at a time, alternating between a played audio
 * segment and a recording turn for the user. The view reports each recording back through
 * detectSentence or recognizeError, which rate or retry the turn and then hand control back to
 * handleCurrentSentence. mCurrentPosition, mIsMe and the shared Handler carry the turn state
 * between these calls, so setShowSentences must be called before playback starts. At the end the
 * average rating is saved and, if it is high enough, a coin reward is requested with a timeout.
 */
package vn.lanvetra.hellolingo.activities.consPracticeActivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.SpeechRecognizer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.SpeechToText;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.GetCoinResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

public class ConsPracticePresenter implements ConsPracticeInterface.Presenter {
    private final String TAG = getClass().getName();
    /**
     * Retries granted per user turn for recognition errors other than ERROR_RECOGNIZER_BUSY;
     * handleCurrentSentence resets the counter to this value at each user turn.
     */
    private final int NUMBER_RERECORD = 1;
    /**
     * Default daily coin cap, replaced in the constructor by the configured value when
     * Constant.CONFIG is set.
     */
    private final int MAX_NUMBER_COIN_PER_DAY = 20;
    /**
     * Milliseconds finishConversation waits for the coin response before it treats the request as
     * failed.
     */
    private final int DELAY_WAITING_GET_COIN = 10000;
    /**
     * Minimum rounded average star rating, out of 5, that qualifies a run for a coin.
     */
    private final float WIN_COIN_RATING = 4f;
    private MediaPlayer mPlayer;
    private List<Sentence> mSentences;
    private Context mContext;
    private ConsPracticeInterface.View mView;
    private ConsPracticeModel mModel;
    private int mCurrentPosition = 0;
    private int mReRecordNumber;
    /**
     * True when the next sentence handled is the user's turn; handleCurrentSentence flips it after
     * each sentence, so turns alternate.
     */
    private boolean mIsMe = false; // status
    private int mMyRole;
    private Handler mHandler;
    private Runnable moveNextSentenceRunnable;
    private boolean mIsDestroy = false;
    private SharedPre mShareData;
    private Runnable mRerecordAudio;
    /**
     * Sentences revealed so far, appended in order by handleCurrentSentence and cleared on
     * restart; the list is supplied from outside through setShowSentences.
     */
    private List<Sentence> mShowSentences;
    private UserHelloLingo mUser;
    private Conversation mConversation;
    /**
     * Set while a coin request is pending, so the timeout posted in finishConversation reports a
     * failure only if no response has arrived.
     */
    private boolean mIsWaitingGetCoin;
    private int maxCoin = MAX_NUMBER_COIN_PER_DAY;

    public ConsPracticePresenter(Context context, UserHelloLingo user, ConsPracticeInterface.View view) {
        mContext = context;

        mView = view;
        mModel = new ConsPracticeModel(context, user, this);

        // Tool
        mShareData = new SharedPre(context);
        // The saved role decides whether the user or the audio speaks the first sentence; see
        // startConversation.
        mMyRole = mShareData.getRole();
        mHandler = new Handler();
        mUser = user;

        // events
        moveNextSentenceRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrentPosition++;
                handleCurrentSentence();
            }
        };
        // Posted by recognizeError to start a new recording attempt on the same sentence.
        mRerecordAudio = new Runnable() {
            @Override
            public void run() {
                mView.startRecord();
            }
        };

        mIsWaitingGetCoin = false;

        if (Constant.CONFIG != null) {
            maxCoin = Constant.CONFIG.getMaxCoinPerDay();
        }
    }

    /**
     * Called with the server response, or with null by the timeout in finishConversation, which
     * lands in the error branch. Clearing the waiting flag first keeps the timeout from reporting
     * a second result; a response that arrives after the timeout is still processed. On success
     * the claim time for this conversation is stored, which blocks another claim until the next
     * UTC day, and the in-memory user's coin total grows by the amount added.
     */
    @Override
    public void onGetCoinFinish(Response<GetCoinResponse> response) {
        // stop waiting for coin
        mIsWaitingGetCoin = false;

        if (response != null && response.isSuccessful() && response.body() != null) {
            if (response.body().getErrorCode() == TypeReponse.SUCCESS) {
                // success
                int count = response.body().getData().getCoinAdd();

                // sync user info
                mModel.updateGetCoinTime(mConversation.getId(), System.currentTimeMillis());
                mUser.setCoin(mUser.getCoin() + count);

                if (mView != null)
                    mView.onGetCoinSuccess(count);
            } else {
                // error
                if (mView != null)
                    mView.onGetCoinError();
            }
        } else {
            // error
            if (mView != null)
                mView.onGetCoinError();
        }
    }

    /**
     * The conversation starts only once the player reports it is prepared; a failure while setting
     * up the player shows a general error and closes the screen.
     */
    private void loadAudio(String path) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    startConversation();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mView.showMessage(R.string.error_general);
            mView.quit();
        }
    }

    /**
     * Role 0 lets the audio speak the first sentence, and any other role gives it to the user.
     * With role 1, sentences 0, 2 and 4 are recorded by the user, while 1, 3 and 5 are played.
     */
    private void startConversation() {
        if (mMyRole == 0) {
            mIsMe = false;
        } else {
            mIsMe = true;
        }

        mCurrentPosition = 0;

        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
        handleCurrentSentence();
    }

    /**
     * Only sentences flagged as the user's are totalled, and handleCurrentSentence sets that flag
     * on each sentence it reaches.
     */
    private void finishConversation() {
        // calculate
        int total = 0;
        int star = 0;
        for (int i = 0; i < mSentences.size(); i++) {
            if (mSentences.get(i).isMyMessage()) {
                star += mSentences.get(i).getRating();
                total++;
            }
        }
        // The average covers only the user's sentences and is rounded up to the next half star.
        // For example, 3.6 becomes 4.0 and 3.4 becomes 3.5.
        // With no sentence of the user's, the result is 0 rather than 0 / 0.
        float reach = total > 0 ? ((float) star) / total : 0;
        reach = (float) (Math.ceil(reach * 2.0) / 2.0);

        // save conversation
        mConversation.setReachStar(reach);
        mModel.updateConversation(mConversation);

        // check get coin
        if (reach >= WIN_COIN_RATING) {
            long midTime = getMidnightTimeStamp();
            long lastTime = mModel.getGetCoinTime(mConversation.getId());
            if (lastTime < midTime) {
                // check get coin count
                int count = mModel.getCoinToday(midTime);
                if (count < maxCoin) {
                    // get coin
                    mModel.requestGetCoin(mConversation.getId());
                    mView.showFinishDialog(reach, true);
                    mIsWaitingGetCoin = true;

                    // add force get coin
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mIsWaitingGetCoin) {
                                    onGetCoinFinish(null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, DELAY_WAITING_GET_COIN);
                    // Returning here keeps the dialog from being shown a second time without the
                    // coin flag.
                    return;
                }
            }
        }
        mView.showFinishDialog(reach, false);
    }

    /**
     * Returns the start of the current UTC day as epoch milliseconds by zeroing the time fields of
     * a UTC calendar. Example: 14:25:10.500 UTC maps to 00:00:00.000 UTC of the same date.
     */
    private long getMidnightTimeStamp() {
        long cur = System.currentTimeMillis();
        System.out.println("Current time: " + cur);

        //put it to the calendar object then
        Timestamp t = new Timestamp(cur);

        //get the calendar object
        Calendar c = Calendar.getInstance();
        // The zone is set before the time, so the fields zeroed below are UTC fields rather than
        // device-local ones.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTime(t);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

    /**
     * Each call reveals one sentence, and going past the last one ends the run. On the user's turn
     * the player is paused and recording starts; that turn ends when the view calls detectSentence
     * or recognizeError. On the audio's turn the segment plays from begin and the next sentence is
     * scheduled after end minus begin milliseconds, so begin 2000 and end 5500 give 3500 ms.
     */
    private void handleCurrentSentence() {
        if (mCurrentPosition >= mSentences.size()) {
            // finish
            finishConversation();
        } else {
            // set role
            mSentences.get(mCurrentPosition).setMyMessage(mIsMe);
            mShowSentences.add(mSentences.get(mCurrentPosition));
            mView.updateSentences();

            if (mIsMe) {
                // deactive play
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }

                // move audio to record status
                mSentences.get(mCurrentPosition).setRecordStatus(1);
                mView.updateSentences();

                // start record
                mReRecordNumber = NUMBER_RERECORD;
                // Flipped here so that the sentence after this recorded one goes to the audio.
                mIsMe = false;

                // record
                mView.startRecord();
            } else {
                int start = mSentences.get(mCurrentPosition).getBegin();
                int end = mSentences.get(mCurrentPosition).getEnd();
                // prepare for next speaker
                mIsMe = true;

                // play audio
                if (mPlayer != null) {
                    mPlayer.seekTo(start);
                    mPlayer.start();
                }

                mHandler.postDelayed(moveNextSentenceRunnable, end - start);
            }
        }
    }

    /**
     * Returns a longest common subsequence of the two word arrays, comparing words with equals.
     * Cell [i][j] holds the common length of the suffixes starting at i and j, filled from the
     * end; the forward walk then rebuilds one such sequence, advancing in sentence1 on ties.
     * Example: [i, am, fine] and [i, fine] give [i, fine].
     */
    public List<String> findCommonWord(String sentence1[], String sentence2[]) {
        List<String> commonWord = new ArrayList<>();

        int len1 = sentence1.length;
        int len2 = sentence2.length;
        int str_arr[][] = new int[len1 + 1][len2 + 1];
        int i, j;
        for (i = len1 - 1; i >= 0; i--) {
            for (j = len2 - 1; j >= 0; j--) {
                if (sentence1[i].equals(sentence2[j])) {
                    // Row len1 and column len2 stay zero and serve as the empty-suffix base cases.
                    str_arr[i][j] = str_arr[i + 1][j + 1] + 1;
                } else {
                    str_arr[i][j] = Math.max(str_arr[i + 1][j], str_arr[i][j + 1]);
                }
            }
        }

        i = j = 0;
        while (i < len1 && j < len2) {
            if (sentence1[i].equals(sentence2[j])) {
                commonWord.add(sentence1[i]);
                i++;
                j++;
            } else if (str_arr[i + 1][j] >= str_arr[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }

        return commonWord;
    }

    /**
     * Lowercases the text, turns the listed punctuation and whitespace into spaces, collapses runs
     * of spaces and splits on single spaces. Example: "Hi, Tom!" becomes "hi tom " and then [hi,
     * tom], since split drops trailing empty strings.
     */
    private String[] analyzeWord(String sentence) {
        sentence = sentence.toLowerCase();
        String wordPattern = "[.,!?;:\r\t\n]";
        sentence = sentence.replaceAll(wordPattern, " ");
        String doubleSpacePattern = "  +";
        sentence = sentence.replaceAll(doubleSpacePattern, " ");
        String splitPattern = "[ ]";
        String[] sentenceArr = sentence.split(splitPattern);
        return sentenceArr;
    }

    /**
     * Without an audio path nothing is played, so the conversation never starts.
     */
    public void loadData(Conversation conversation) {
        mConversation = conversation;
        mSentences = conversation.getSentences();
        if (conversation.getAudioPath() != null) {
            loadAudio(conversation.getAudioPath());
        }
    }

    /**
     * Rates the current user sentence against the recognizer's candidates. The candidate sharing
     * the most words in order wins, and the earlier one is kept on ties. Five stars need every
     * expected word matched and an equal word count; otherwise the share of matched expected words
     * sets the stars, so 4 of 5 words (80 percent) gives 4 stars and 1 of 6 gives 0. If no
     * candidate shares a word, the rating is 0.
     */
    public void detectSentence(List<String> sentences) {
        String[] cur = analyzeWord(mSentences.get(mCurrentPosition).getText());

        // An expected text that yields no words leaves the sentence unrated and the position
        // unchanged.
        if (cur.length > 0) {
            int maxNumberCommonRoot = 0;
            String[] bestCandidate = null;
            for (int i = 0; i < sentences.size(); i++) {
                String[] candidate = analyzeWord(sentences.get(i));
                List<String> commonWords = findCommonWord(candidate, cur);

                if (commonWords.size() > maxNumberCommonRoot) {
                    maxNumberCommonRoot = commonWords.size();
                    bestCandidate = candidate;
                }
            }

            int star = 0;
            if (bestCandidate != null) {
                if (maxNumberCommonRoot == cur.length && bestCandidate.length == cur.length) {
                    star = 5;
                } else if (maxNumberCommonRoot >= cur.length * 0.8f) {
                    star = 4;
                } else if (maxNumberCommonRoot >= cur.length * 0.6f) {
                    star = 3;
                } else if (maxNumberCommonRoot >= cur.length * 0.4f) {
                    star = 2;
                } else if (maxNumberCommonRoot >= cur.length * 0.2f) {
                    star = 1;
                }
            }

            mSentences.get(mCurrentPosition).setRating(star);
            mSentences.get(mCurrentPosition).setRecordStatus(0);
            mView.updateSentences();

            // move to next
            mCurrentPosition++;
            // After destroy the flow stops here instead of starting the next turn.
            if (!mIsDestroy) {
                handleCurrentSentence();
            }
        }
    }

    /**
     * ERROR_CLIENT ends retries and resets the sentence status without advancing. A busy
     * recognizer is retried after 500 ms without using up a retry, while other errors use one and
     * retry after 300 ms. With no retries left, the sentence stays unrated and the flow moves on.
     */
    public void recognizeError(int errorCode) {
        if (errorCode == SpeechRecognizer.ERROR_CLIENT) {
            mSentences.get(mCurrentPosition).setRecordStatus(0);
            mReRecordNumber = 0;
        } else if (mReRecordNumber > 0) {
            int time = 500;

            if (errorCode != SpeechRecognizer.ERROR_RECOGNIZER_BUSY){
                mReRecordNumber--;
                time = 300;
            }

            mHandler.postDelayed(mRerecordAudio, time);
        } else {
            mSentences.get(mCurrentPosition).setRecordStatus(0);
            mView.updateSentences();

            // move to next time
            mCurrentPosition++;
            if (!mIsDestroy) {
                handleCurrentSentence();
            }
        }
    }

    /**
     * Stored in shared preferences so later presenters start with it; the current run applies it
     * only at its next start.
     */
    public void setRole(int role) {
        mMyRole = role;
        mShareData.setRole(role);
    }

    public int getRole() {
        return mMyRole;
    }

    /**
     * Once this has run, mIsDestroy stops detectSentence and recognizeError from starting another
     * turn.
     */
    public void destroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mReRecordNumber = 0;
        mHandler.removeCallbacks(moveNextSentenceRunnable);
        mHandler.removeCallbacks(mRerecordAudio);
        // Also drops the restart posted by restartConversation.
        mHandler.removeCallbacksAndMessages(null);
        SpeechToText.destroy();
        mIsDestroy = true;
    }

    public void setShowSentences(List<Sentence> showSentences) {
        mShowSentences = showSentences;
    }

    /**
     * Status 2 is set on the current sentence only while the position is still within the list.
     */
    public void setReadyRecord() {
        if (mCurrentPosition < mSentences.size()) {
            mSentences.get(mCurrentPosition).setRecordStatus(2);
        }
    }

    /**
     * Clears ratings, roles and statuses, empties the shown list and cancels pending steps. It
     * then starts again after 500 ms, with mIsMe set afresh from the role.
     */
    public void restartConversation() {
        mReRecordNumber = 0;
        mView.stopRecord();

        // reset data
        for (int i = 0; i < mSentences.size(); i++) {
            mSentences.get(i).setRating(0);
            mSentences.get(i).setMyMessage(false);
            mSentences.get(i).setRecordStatus(0);
        }
        mShowSentences.clear();
        mView.updateSentences();

        mHandler.removeCallbacks(moveNextSentenceRunnable);
        mHandler.removeCallbacks(mRerecordAudio);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startConversation();
            }
        }, 500);
    }
}
