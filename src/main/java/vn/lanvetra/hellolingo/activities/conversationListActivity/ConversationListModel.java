/*
 * Supplies the conversation list presenter with its data: conversation and sentence lists from the
 * server through SelfStudyService, the same lists and single conversations from MessageSQLite, and
 * the audio file from a URL. Local calls run synchronously and return their result. Remote loads
 * and the download return nothing; their outcome arrives later through the presenter's success and
 * error callbacks, and a failed or non-successful response always goes to the error callback.
 */
package vn.lanvetra.hellolingo.activities.conversationListActivity;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.ConversationResponse;
import vn.lanvetra.hellolingo.services.Response.SentenceResponse;
import vn.lanvetra.hellolingo.services.SelfStudyService;

public class ConversationListModel {
    private SelfStudyService mService;
    private ConversationListInterface.Presenter mPresenter;
    private MessageSQLite mLocal;

    public ConversationListModel(Context context, ConversationListInterface.Presenter presenter) {
        this.mPresenter = presenter;
        mService = new SelfStudyService();
        mLocal = new MessageSQLite(context);
    }

    public void loadConversationsFromRemote(int topicId) {
        mService.getConversations(topicId, new Callback<ConversationResponse>() {
            @Override
            public void onResponse(Call<ConversationResponse> call, Response<ConversationResponse> response) {
                // A non-successful HTTP status counts as an error, and the body passed on success
                // may still be null, which the presenter checks.
                if (response != null && response.isSuccessful()) {
                    mPresenter.onLoadConversationSuccess(response.body());
                } else {
                    mPresenter.onLoadConversationError();
                }
            }

            @Override
            public void onFailure(Call<ConversationResponse> call, Throwable t) {
                mPresenter.onLoadConversationError();
            }
        });
    }

    /**
     * The presenter treats a null or empty result as nothing cached and asks the server instead.
     */
    public List<Conversation> loadConversationsFromLocal(int topicId) {
        return mLocal.loadConversations(topicId);
    }

    public void saveConversation(List<Conversation> conversations) {
        mLocal.saveConversations(conversations);
    }

    public void saveSentence(List<Sentence> sentences) {
        mLocal.saveSentences(sentences);
    }

    public void loadSentencesFromRemote(int conversationId) {
        mService.getSentences(conversationId, new Callback<SentenceResponse>() {
            @Override
            public void onResponse(Call<SentenceResponse> call, Response<SentenceResponse> response) {
                if (response != null && response.isSuccessful()) {
                    mPresenter.onLoadSentenceSuccess(response.body());
                }else {
                    mPresenter.onLoadSentenceError();
                }
            }

            @Override
            public void onFailure(Call<SentenceResponse> call, Throwable t) {
                mPresenter.onLoadSentenceError();
            }
        });
    }

    public List<Sentence> loadSentenceFromLocal(int conversationId) {
        return mLocal.loadSentences(conversationId);
    }

    public void downloadAudio(final String link, final File file){
        // Streams the URL's body into the file on a background thread, and any exception from the
        // URL, the connection or the write ends in false. onPostExecute runs on the main thread,
        // where the presenter updates the view.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    URL url = new URL(link);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    OutputStream outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];

                    int bufferLength = inputStream.read(buffer);
                    // read returns -1 at the end of the stream, and only the bytes actually read
                    // are written, since a read may fill less than the buffer: 2500 bytes may
                    // arrive as 1024, 1024 and 452.
                    while ( bufferLength != -1){
                        outputStream.write(buffer, 0, bufferLength);
                        bufferLength = inputStream.read(buffer);
                    }

                    inputStream.close();
                    outputStream.close();

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if(aBoolean){
                    mPresenter.onDownloadAudioSuccess();
                }else{
                    mPresenter.onDownloadAudioError();
                }
            }
        }.execute(link);
    }

    public void updateConversation(Conversation conversation){
        mLocal.updateConversation(conversation);
    }

    public Conversation loadConversation(int conversationId){
        return mLocal.loadConversation(conversationId);
    }
}
