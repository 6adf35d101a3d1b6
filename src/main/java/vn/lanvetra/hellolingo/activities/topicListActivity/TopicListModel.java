/*
 * Gives the presenter one place for topic data: a remote service that fetches topics and a local
 * MessageSQLite store for topics, conversations and sentences. Remote loads are asynchronous and
 * report back through the presenter passed to the constructor, while the local calls return or
 * write directly. downloadImage is a blocking copy of one URL into a file.
 */
package vn.lanvetra.hellolingo.activities.topicListActivity;

import android.content.Context;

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
import vn.lanvetra.hellolingo.models.SelfStudyTopic;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.SelfStudyTopicResponse;
import vn.lanvetra.hellolingo.services.SelfStudyService;

public class TopicListModel {

    private TopicListInterface.Presenter mPresenter;
    private SelfStudyService mService;
    private MessageSQLite mLocal;

    public TopicListModel(Context context, TopicListInterface.Presenter presenter) {
        mPresenter = presenter;
        mService = new SelfStudyService();
        mLocal = new MessageSQLite(context);
    }

    /**
     * Only a non-null, successful HTTP response reaches onLoadTopicSuccess, and its body may still
     * be null, which the presenter checks. Error status codes and transport failures both end in
     * onLoadTopicError.
     */
    public void loadTopicFromRemote(int version) {
        mService.getSelfStudyTopics(version, new Callback<SelfStudyTopicResponse>() {

            @Override
            public void onResponse(Call<SelfStudyTopicResponse> call, Response<SelfStudyTopicResponse> response) {
                if (response != null && response.isSuccessful()) {
                    mPresenter.onLoadTopicSuccess(response.body());
                } else {
                    mPresenter.onLoadTopicError();
                }
            }

            @Override
            public void onFailure(Call<SelfStudyTopicResponse> call, Throwable t) {
                mPresenter.onLoadTopicError();
            }
        });
    }

    public List<SelfStudyTopic> loadTopicFromLocal() {
        return mLocal.loadTopics();
    }

    public List<Conversation> loadConversationFromLocal(int topicId) {
        return mLocal.loadConversations(topicId);
    }

    public void saveTopic(List<SelfStudyTopic> selfStudyTopics) {
        mLocal.saveTopics(selfStudyTopics);
    }

    public void saveTopic(SelfStudyTopic topic) {
        mLocal.saveTopic(topic);
    }

    public void deleteTopic(int topicId) {
        mLocal.deleteTopic(topicId);
    }

    public void deleteTopic(List<SelfStudyTopic> selfStudyTopics){
        mLocal.deleteTopic(selfStudyTopics);
    }

    public void deleteConversationOfTopic(int topicId) {
        mLocal.deleteConversationOfTopic(topicId);
    }

    public void deleteSentenceOfConversation(int conversationId) {
        mLocal.deleteSentence(conversationId);
    }

    /**
     * Blocks on network I/O, so it must run off the main thread; callers read the boolean result
     * rather than an exception.
     */
    public boolean downloadImage(String link, File file) {
        boolean result = false;

    try
    {
        URL url = new URL(link);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.connect();

        InputStream in = c.getInputStream();
        OutputStream out =new FileOutputStream(file);

        byte[] buffer =new byte[1024];
        int len1 =0;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream; a 2500-byte
        // image takes three reads of 1024, 1024 and 452 bytes.
        while ((len1= in.read(buffer))!= -1) {
            out.write(buffer,0, len1);
        }

        in.close();
        out.close();

        // Reached only if connecting, copying and both closes all succeeded; any exception skips
        // this line and false is returned.
        result = true;

    } catch (Exception e) {
        e.printStackTrace();
    }

    return result;
    }
}
