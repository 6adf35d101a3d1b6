package vn.lanvetra.hellolingo.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vn.lanvetra.hellolingo.services.Response.ConversationResponse;
import vn.lanvetra.hellolingo.services.Response.SelfStudyTopicResponse;
import vn.lanvetra.hellolingo.services.Response.SentenceResponse;

/**
 * Retrofit API interface for self-study content endpoints
 */
public interface SelfStudyApi {
    
    /**
     * Get self-study topics
     */
    @GET("api_v2.php/?task=gettopics")
    Call<SelfStudyTopicResponse> getSelfStudyTopic(@Query("version") int version);
    
    /**
     * Get conversations for a topic
     */
    @GET("api_v2.php/?task=getconversations")
    Call<ConversationResponse> getConversation(@Query("topicid") int topicid);
    
    /**
     * Get sentences for a conversation
     */
    @GET("api_v2.php/?task=getcontent")
    Call<SentenceResponse> getSentence(@Query("convsid") int convsid);
}
