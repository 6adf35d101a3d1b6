/*
 * Holds the conversation list shown by the screen and runs the download of each conversation's
 * audio and sentences. loadConversation prefers the SQLite copy and falls back to the server,
 * caching what arrives. A click on an item with status 0 sets status 3 and starts the audio
 * download and the sentence request together. Whichever part succeeds second saves the sentences
 * and sets status 1, and any failure sets status 0 again. mDownloadingPosition, mIsDownloadPart
 * and mTempSentences carry this state between the two callbacks.
 */
package vn.lanvetra.hellolingo.activities.conversationListActivity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.services.Response.ConversationResponse;
import vn.lanvetra.hellolingo.services.Response.SentenceResponse;

public class ConversationListPresenter implements ConversationListInterface.Presenter {

    private Context mContext;
    private ConversationListInterface.View mView;
    private List<Conversation> mConversations;
    private ConversationListModel mModel;

    private final String TAG = getClass().getSimpleName();
    /**
     * mStartingConversation is the index opened last, used by refreshConversation.
     * mDownloadingPosition is the index being downloaded, or -1 when there is none or after a
     * failure.
     */
    private int mStartingConversation = -1, mDownloadingPosition = -1;
    /**
     * True once one of the two download parts has reported and the other is still due.
     */
    private boolean mIsDownloadPart = false;
    /**
     * Sentences held when they arrive before the audio has finished; they are saved when it does.
     */
    private List<Sentence> mTempSentences = null;

    public ConversationListPresenter(Context context, List<Conversation> conversations, ConversationListInterface.View view) {
        this.mContext = context;
        this.mView = view;
        mModel = new ConversationListModel(context, this);
        this.mConversations = conversations;
    }

    @Override
    public void onLoadConversationSuccess(ConversationResponse response) {
        // Every conversation from the server is reset to status 0 before saving, and the shared
        // list is refilled in place so the adapter sees the new items.
        if (response != null && response.getData() != null){
            List<Conversation> result = response.getData();
            for (int i=0; i<result.size();i++) {
                result.get(i).setStatus(0);
            }
            mModel.saveConversation(response.getData());
            mConversations.clear();
            mConversations.addAll(response.getData());
            mView.updateConversations();
            mView.hideLayoutProgress();
        }else {
            onLoadConversationError();
        }
    }

    @Override
    public void onLoadConversationError() {
        Log.i(TAG, "Load conversation error");
        // can't get list of Conversation => quit;
        mView.showMessage(R.string.error_download_data);
        mView.quit();
    }

    @Override
    public void onLoadSentenceSuccess(SentenceResponse response) {
        if (mDownloadingPosition == -1) {
            mIsDownloadPart = false;
            mTempSentences = null;
        }else if (mIsDownloadPart) {
            mModel.saveSentence(response.getData());
            mConversations.get(mDownloadingPosition).setStatus(1);
            mModel.updateConversation(mConversations.get(mDownloadingPosition));
            mView.updateConversations();

            mDownloadingPosition = -1;
            mTempSentences = null;
            mIsDownloadPart = false;
        }else {
            mTempSentences = response.getData();
            mIsDownloadPart = true;
        }
    }

    @Override
    public void onLoadSentenceError() {
        Log.i(TAG, "Download sentence error");
        downloadDataError();
    }

    @Override
    public void onDownloadAudioSuccess() {
        if (mDownloadingPosition == -1) {
            mIsDownloadPart = false;
            mTempSentences = null;
        }else if (mIsDownloadPart) {
            mModel.saveSentence(mTempSentences);
            mConversations.get(mDownloadingPosition).setStatus(1);
            mModel.updateConversation(mConversations.get(mDownloadingPosition));
            mView.updateConversations();

            mDownloadingPosition = -1;
            mTempSentences = null;
            mIsDownloadPart = false;
        }else {
            mIsDownloadPart = true;
        }
    }

    @Override
    public void onDownloadAudioError() {
        Log.i(TAG, "Download audio error");
        downloadDataError();
    }

    // private methods
    private void downloadData(int position) {
        mDownloadingPosition = position;
        mIsDownloadPart = false;
        int id = mConversations.get(position).getId();
        //download audio file;
        File mediaFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HelloLingo");
        if (!mediaFolder.exists()) {
            mediaFolder.mkdir();
        }
        File mediaFile = new File(mConversations.get(position).getAudioPath());
        if (!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // No request is started, so no callback will clear the state: the item goes back
                // to not downloaded and the user is told.
                mConversations.get(position).setStatus(0);
                mView.updateConversations();
                mView.showMessage(R.string.error_download_data);
                mDownloadingPosition = -1;
                return;
            }
        }
        // Both requests start at once, and their completion order decides which callback commits
        // the result.
        mModel.downloadAudio(mConversations.get(position).getAudioUrl(), mediaFile);
        mModel.loadSentencesFromRemote(id);
    }

    private void downloadDataError() {
        // With a part already recorded, this failure is the second report: the flag clears, and
        // the message shows only if the first part had succeeded, since a first failure already
        // reset the position. Otherwise this failure comes first: it shows the message and sets
        // the flag, so the later report, with the position now -1, only clears the state. Example:
        // audio fails, then sentences succeed, and the item ends at status 0 with clicks allowed
        // again.
        if (mIsDownloadPart) {
            mIsDownloadPart = false;
            mTempSentences = null;
            if (mDownloadingPosition != -1) {
                mView.showMessage(R.string.error_download_data);
            }
        }else {
            mView.showMessage(R.string.error_download_data);
            mIsDownloadPart = true;
        }

        if (mDownloadingPosition != -1) {
            mConversations.get(mDownloadingPosition).setStatus(0);
            mView.updateConversations();
            mDownloadingPosition = -1;
        }
    }

    //public methods
    public void loadConversation(int topicId) {
        List<Conversation> localResult = mModel.loadConversationsFromLocal(topicId);
        // A null or empty local result sends the request to the server, whose success callback
        // fills the list and hides the progress view.
        if (localResult == null || localResult.size() <= 0) { // load from remote
            mModel.loadConversationsFromRemote(topicId);
        }else { // load from local
            mConversations.clear();
            mConversations.addAll(localResult);
            mView.updateConversations();
            mView.hideLayoutProgress();
        }
    }

    public void clickConversation(int position) {
        // Clicks are refused while any download runs, and while the other part of a failed
        // download is still to report (position -1 with one part recorded).
        if (mDownloadingPosition != -1 || mIsDownloadPart) {
            mView.showMessage(R.string.msg_waiting_load_data);
        }else if (position < 0 || position>= mConversations.size()) {
            return;
        }else if (mConversations.get(position).getStatus() == 0){// download first
            mConversations.get(position).setStatus(3);
            mView.updateConversations();
            downloadData(position);
        }else { // start practice
            mStartingConversation = position;
            mView.startConversationActivity(mConversations.get(position));
        }
    }

    public void setConversationStudied(int conversationId) {
        // Sets status 2 on each entry with this id and saves it, skipping entries already at 2.
        for (int i=0;i<mConversations.size();i++) {
            if (mConversations.get(i).getId() == conversationId) {
                if (mConversations.get(i).getStatus() != 2) {
                    mConversations.get(i).setStatus(2);
                    mView.updateConversations();
                    mModel.updateConversation(mConversations.get(i));
                }
            }
        }
    }

    public void refreshConversation() {
        // Replaces the entry opened last with its SQLite copy, so changes saved by the
        // conversation screen show. The index is then reset, so this runs once per opening.
        if (mStartingConversation >= 0 && mStartingConversation < mConversations.size()) {
            int id = mConversations.get(mStartingConversation).getId();
            Conversation conversation = mModel.loadConversation(id);
            mConversations.set(mStartingConversation, conversation);
            mStartingConversation = -1;
            mView.updateConversations();
        }
    }
}
