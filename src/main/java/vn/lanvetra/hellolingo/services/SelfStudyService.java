package vn.lanvetra.hellolingo.services;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.lanvetra.hellolingo.services.Response.ConversationResponse;
import vn.lanvetra.hellolingo.services.Response.SelfStudyTopicResponse;
import vn.lanvetra.hellolingo.services.Response.SentenceResponse;

/**
 * Service for loading self-study content from the server
 */
public class SelfStudyService {
    private SelfStudyApi mServer;
    
    private static final String BASE_URL = System.getProperty("hellolingo.study_url", "http://study.chatserver.example/");

    /**
     * An absolute link is used as is; a bare file name is read from the self-study server.
     */
    public static String fileUrl(String file) {
        if (file != null && file.startsWith("http")) {
            return file;
        }
        return BASE_URL + file;
    }
    
    public SelfStudyService() {
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mServer = mRetrofit.create(SelfStudyApi.class);
    }
    
    /**
     * Get self-study topics
     */
    public void getSelfStudyTopics(int version, Callback<SelfStudyTopicResponse> callback) {
        mServer.getSelfStudyTopic(version).enqueue(callback);
    }
    
    /**
     * Get conversations for a topic
     */
    public void getConversations(int topicId, Callback<ConversationResponse> callback) {
        mServer.getConversation(topicId).enqueue(callback);
    }
    
    /**
     * Get sentences for a conversation
     */
    public void getSentences(int conversationId, Callback<SentenceResponse> callback) {
        mServer.getSentence(conversationId).enqueue(callback);
    }
}
