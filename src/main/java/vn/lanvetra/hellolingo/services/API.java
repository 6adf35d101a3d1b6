/*
 * Declares the Retrofit endpoints of the main chat server. Each method returns an unexecuted Call
 * that ServerServices enqueues, and each path is resolved against the base URL given to the
 * Retrofit builder there. Requests are sent as form fields, as JSON bodies converted by Gson, as
 * query or path parameters, or as one multipart upload. Most methods carry no user identifier of
 * their own; a client that ServerServices builds with credentials adds Authorization and
 * CERTIFICATE headers to every call.
 */
package vn.lanvetra.hellolingo.services;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.ReportReview;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.Session;
import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.AvatarResponse;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.Response.ConfigResponse;
import vn.lanvetra.hellolingo.services.Response.DataResponse;
import vn.lanvetra.hellolingo.services.Response.FriendStatusResponse;
import vn.lanvetra.hellolingo.services.Response.FriendsResponse;
import vn.lanvetra.hellolingo.services.Response.GetCoinResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.OpenUserResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.services.Response.ReviewResponse;
import vn.lanvetra.hellolingo.services.Response.UserOnlineResponse;
import vn.lanvetra.hellolingo.services.Response.ValidateResponse;

public interface API {
    @FormUrlEncoded
    @POST("login_as_anonymous_new")
    Call<HellolingoResponse> login_as_anonymous_new(
            @Field("package_name") String package_name,
            @Field("user_id") int id,
            @Field("version_code") int vercode
    );

    /**
     * Gson turns the user object into JSON that forms the whole body, and the headers declare JSON
     * for both the request and the reply.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("update_profile_v2")
    Call<HellolingoResponse> updateProfile(@Body UserHelloLingo body);

    //login with social media
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("login_with_social_media")
    Call<HellolingoResponse> loginWithSocialMedia(@Body UserHelloLingo body);

    /**
     * All three values go in the query string of a GET, URL-encoded, with no request body.
     */
    @GET("check_inapp")
    Call<ValidateResponse> checkInApp(
            @Query("product_id") String productID,
            @Query("purchase_token") String purchaseToken,
            @Query("package_name") String packageName
    );

    /**
     * Uses the same JSON-body pattern as updateProfile, posting a Review object.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("review_conversation/v2")
    Call<OResponse> rateConversation(@Body Review review);

    @GET("get_all_review")
    Call<ReviewResponse> getAllReviews(@Query("user_id") int userID);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("report_review")
    Call<OResponse> reportReview(@Body ReportReview reportReview);

    /**
     * Has no parameters, so the only caller data in the request is what the client's headers
     * carry.
     */
    @GET("reward_video")
    Call<OResponse> rewardVideo();

    @GET("get_user_online_v2")
    Call<UserOnlineResponse> getUserOnline();

    @GET("get_list_friends/v2")
    Call<FriendsResponse> getListFriends();

    /**
     * All four values go in the query string, and Retrofit leaves out a String query whose value
     * is null.
     */
    @GET("update_status_friend")
    Call<FriendStatusResponse> updateStatusFriend(
            @Query("user_name") String user_name,
            @Query("friend_id") int friend_id,
            @Query("status") int status,
            @Query("message") String message
    );

    /**
     * Sends one form-encoded field, which Retrofit leaves out if noti_id is null.
     */
    @FormUrlEncoded
    @POST("update_noti_id")
    Call<OResponse> updateNotiID(@Field("noti_id") String noti_id);

    @GET("get_coin_from_videoads")
    Call<HellolingoResponse> getCoinFromVideoAds();

    @GET("buy_key_using_coin")
    Call<HellolingoResponse> buyKeyUsingCoin();

    /**
     * The room name is URL-encoded into the query string.
     */
    @GET("get_token_video")
    Call<DataResponse> getTokenVideoCall(@Query("room_name") String roomName);

    @GET("charge_video_call")
    Call<HellolingoResponse> chargeVideoCall();

    @GET("get_current_topic_v2")
    Call<PublicRoomTopicResponse> getCurrentTopic();

    /**
     * version_code is typed as String here but as int in login_as_anonymous_new, and both callers
     * pass 67.
     */
    @GET("load_config")
    Call<ConfigResponse> loadConfig(@Query("version_code") String versionCode);

    @GET("user_friend_profile")
    Call<HellolingoResponse> getProfileUser(@Query("friend_id") int friend_id);

    @Multipart
    @POST("upload_avatar")
    Call<AvatarResponse> uploadAvatar(@Part MultipartBody.Part body);

    @GET("get_coin_from_conversation")
    Call<GetCoinResponse> getCoinFromConversation(@Query("conversation") int conversation);

    @GET("delete_message")
    Call<OResponse> deleteMessage(@Query("friend_id") int friend_id);

    /**
     * Either filter may be null, and Retrofit then drops it from the query string.
     */
    @GET("get_user_open_room")
    Call<OpenUserResponse> getOpenUsers(
            @Query("gender") String gender, @Query("age") String age
    );

    @GET("add_user_open_room")
    Call<OResponse> addOpenUser();

    @GET("hide_user_open_room")
    Call<OResponse> hideOpenUser();

    /**
     * Retrofit passes the full parameterized type to Gson, so the payload is read as a List of
     * Teacher inside BaseResponse.
     */
    @GET("get_teachers")
    Call<BaseResponse<List<Teacher>>> getTeachers();

    /**
     * {teacher_id} is replaced by the int argument, so 12 gives get_teacher/12.
     */
    @GET("get_teacher/{teacher_id}")
    Call<BaseResponse<Teacher>> getTeacher(@Path("teacher_id") int teacher_id);

    @GET("ban_friend")
    Call<OResponse> banFriend(@Query("friend_id") int friend_id);

    @GET("unban_friend")
    Call<OResponse> unbanFriend(@Query("friend_id") int friend_id);

    @GET("logout")
    Call<OResponse> logout();

    @GET("get_session")
    Call<BaseResponse<List<Session>>> getSession();

    /**
     * Returns the same Session list type as getSession but takes an id in the path;
     * getSessionDetail below takes a path id and returns a single Session.
     */
    @GET("get_child_session/{session_id}")
    Call<BaseResponse<List<Session>>> getSessionOfParent(@Path("session_id") int session_id);

    @GET("get_session/{session_id}")
    Call<BaseResponse<Session>> getSessionDetail(@Path("session_id") int session_id);

    @GET("get_document/{document_id}")
    Call<BaseResponse<String>> getDocument(@Path("document_id") int document_id);

    @GET("get_teacher_review/{teacher_id}")
    Call<ReviewResponse> getTeacherReview(@Path("teacher_id") int teacher_id);

    @GET("join_session/{session_id}")
    Call<BaseResponse<Session>> joinSession(@Path("session_id") int session_id);

    /**
     * The BaseResponse wraps an Integer.
     */
    @GET("cancel_session/{session_id}")
    Call<BaseResponse<Integer>> cancelSession(@Path("session_id") int session_id);

    /**
     * amount and nonce both travel in the query string of a GET.
     */
    @GET("buy_diamond")
    Call<BaseResponse<Integer>> buyDiamond(@Query("amount") int amount, @Query("nonce") String nonce);

    @GET("get_all_ads")
    Call<BaseResponse<MyAdvertisingManager>> getAdvertising();

    /**
     * A POST with no body, so only the path id is sent.
     */
    @POST("click_ads/{id}")
    Call<BaseResponse<String>> clickAds(@Path("id") int ads_id);
}
