/*
 * Builds Retrofit clients for the API interface and wraps each endpoint in a method that enqueues
 * the call with the caller's Callback, so every result arrives asynchronously. One static
 * Retrofit.Builder holds the base URL and the Gson converter, and each createService call gives it
 * a fresh OkHttpClient and builds a new proxy. A client built with credentials adds Basic
 * Authorization, CERTIFICATE and Accept headers to every request, while one built without them is
 * plain. Most wrappers use the service field set in the constructor, but loadConfig,
 * loginAsAnonymousNew and loginWithSocialMedia build their own proxy on each call.
 */
package vn.lanvetra.hellolingo.services;

import android.util.Base64;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.ReportReview;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.Session;
import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Log;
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

public class ServerServices {

    /**
     * Read from a JVM system property with a fallback, and in release builds the credentialed
     * createService checks that it contains the production host.
     */
    private static final String API_URL = System.getProperty("hellolingo.api_url", "https://api.chatserver.example/");

    /**
     * Shared by all instances: builder.client(...) replaces the client on this same builder just
     * before each build, so each Retrofit built uses only the client passed in that call.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(API_URL)
            .addConverterFactory(GsonConverterFactory.create());
    /**
     * Set by the constructors, and it stays null only when the user constructor receives null, so
     * the wrappers that use this field then need another instance.
     */
    private API service;

    /**
     * Builds a plain client with 60-second read and connect timeouts and no added headers, used by
     * loadConfig and by the no-argument constructor.
     */
    public <S> S createService(Class<S> serviceClass) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = builder.client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Checks its precondition first: in a release build (Log.isDebug false), an API_URL without
     * the expected production host throws before any client is built.
     */
    public <S> S createService(
            final Class<S> serviceClass,
            final String username,
            final String password,
            final String certificate) {
        // Release builds must point at the production host
        if (!Log.isDebug && API_URL.contains("api.chatserver.example") == false) {
            throw new RuntimeException("Change Host server to chatserver.example");
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        // Headers and the 60-second timeouts are added only when username and password are both
        // non-null and the password is not empty; otherwise the client keeps OkHttp's default
        // timeouts and sends no credentials.
        if (username != null && password != null && !password.equals("")) {
            String credentials = username + ":" + password;
            // NO_WRAP keeps the Base64 text on one line, as a header value requires; for username
            // "42" and password "abc" the header is "Basic NDI6YWJj".
            final String basic =
                    "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

            // A network interceptor runs for every request actually sent over the network,
            // including follow-ups such as redirects, so each of them carries the headers.
            httpBuilder
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // header() replaces any existing value of the same name rather than
                            // adding a second one.
                            Request original = chain.request();

                            // Request customization: add request headers
                            Request.Builder requestBuilder = original.newBuilder()
                                    .header("Authorization", basic)
                                    .header("CERTIFICATE", certificate)
                                    .header("Accept", "application/json");

                            // Re-applies the original method and body, so the request differs from
                            // the original only in its headers.
                            requestBuilder.method(original.method(), original.body());

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    });
        }

        OkHttpClient client = httpBuilder.build();
        // Sets the new client on the shared builder and then builds; the Retrofit built here keeps
        // this client even if a later call changes the builder.
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Gives this instance an unauthenticated service for calls that need no credentials.
     */
    public ServerServices() {
        service = createService(API.class);
    }

    /**
     * The user's id becomes the Basic username and the access token becomes the password, so a
     * user whose token is null or empty gets a client without headers.
     */
    public ServerServices(UserHelloLingo user) {
        if (user != null) {
            service = createService(API.class, String.valueOf(user.getUserId()), user.getAccessToken(), user.getCertificate());
        }
    }

    /**
     * Builds a fresh unauthenticated proxy instead of using the field, so this works on any
     * instance, including one made with a null user.
     */
    public void loadConfig(Callback<ConfigResponse> callback) {
        API service = createService(API.class);
        // Sends the literal 67 as the version_code query value.
        Call<ConfigResponse> call = service.loadConfig(String.valueOf(67));
        call.enqueue(callback);
    }

    /**
     * Uses the explicit user, psw and certificate rather than the stored service, so the result
     * does not depend on how this instance was constructed.
     */
    public void loginAsAnonymousNew(String user, String psw, String certificate, String packageName, int userId, Callback<HellolingoResponse> callback) {
        //login anonymous
        API service = createService(API.class, user, psw, certificate);
        // Sends the same literal 67, here as the version_code form field.
        Call<HellolingoResponse> call = service.login_as_anonymous_new(packageName, userId, 67);
        call.enqueue(callback);
    }

    /**
     * Goes through the field service, so the instance must have been built with a non-null user or
     * with the no-argument constructor.
     */
    public void updateProfile(UserHelloLingo user, Callback<HellolingoResponse> callback) {
        Call<HellolingoResponse> call = service.updateProfile(user);
        call.enqueue(callback);
    }

    /**
     * Changes the passed user's version code to 67 before Gson serializes the object as the JSON
     * body.
     */
    public void loginWithSocialMedia(UserHelloLingo user, String certifiedKey, Callback<HellolingoResponse> callback) {
        user.setVersionCode(67);
        //login account
        String idDevice = HUtil.getUniquePsuedoID();
        // The Basic username is the device ID from HUtil, and the password is HUtil.md5 applied to
        // that ID with certifiedKey appended.
        String pas = HUtil.md5(idDevice.concat(certifiedKey));
        // The certificate header comes from the user object, not from a parameter.
        API service = createService(API.class, idDevice, pas, user.getCertificate());
        Call<HellolingoResponse> call = service.loginWithSocialMedia(user);
        call.enqueue(callback);
    }

    public void checkInApp(String productID, String purchaseToken, String packageName, Callback<ValidateResponse> callback) {
        Call<ValidateResponse> call = service.checkInApp(productID, purchaseToken, packageName);
        call.enqueue(callback);
    }

    public void reviewConversation(Review review, Callback<OResponse> callback) {
        Call<OResponse> call = service.rateConversation(review);
        call.enqueue(callback);
    }

    public void getUserFriendProfile(int userID, Callback<HellolingoResponse> callback) {
        Call<HellolingoResponse> call = service.getProfileUser(userID);
        call.enqueue(callback);
    }

    public void getAllReviews(int id, Callback<ReviewResponse> callback) {
        Call<ReviewResponse> call = service.getAllReviews(id);
        call.enqueue(callback);
    }

    public void sendReportReview(ReportReview report, Callback<OResponse> callback) {
        Call<OResponse> call = service.reportReview(report);
        call.enqueue(callback);
    }

    public void rewardVideo(Callback<OResponse> callback) {
        Call<OResponse> call = service.rewardVideo();
        call.enqueue(callback);
    }

    public void getUserOnline(Callback<UserOnlineResponse> callback) {
        Call<UserOnlineResponse> call = service.getUserOnline();
        call.enqueue(callback);
    }

    public void getFriends(Callback<FriendsResponse> callback) {
        Call<FriendsResponse> call = service.getListFriends();
        call.enqueue(callback);
    }

    public void updateStatusFriends(String user_name, int friend_id, int status, String message, Callback<FriendStatusResponse> callback) {
        Call<FriendStatusResponse> call = service.updateStatusFriend(user_name, friend_id, status, message);
        call.enqueue(callback);
    }

    public void updateNotiId(String notiId, Callback<OResponse> callback) {
        Call<OResponse> call = service.updateNotiID(notiId);
        call.enqueue(callback);
    }

    public void getCoinFromVideoAds(Callback<HellolingoResponse> callback) {
        Call<HellolingoResponse> call = service.getCoinFromVideoAds();
        call.enqueue(callback);
    }

    public void buyKeyUsingCoin(Callback<HellolingoResponse> callback) {
        Call<HellolingoResponse> call = service.buyKeyUsingCoin();
        call.enqueue(callback);
    }

    public void getTokenVideoCall(String roomName, Callback<DataResponse> callback) {
        Call<DataResponse> call = service.getTokenVideoCall(roomName);
        call.enqueue(callback);
    }

    public void chargeVideoCall(Callback<HellolingoResponse> callback) {
        Call<HellolingoResponse> call = service.chargeVideoCall();
        call.enqueue(callback);
    }

    public void getCurrentTopic(Callback<PublicRoomTopicResponse> callback) {
        Call<PublicRoomTopicResponse> call = service.getCurrentTopic();
        call.enqueue(callback);
    }

    public void uploadAvatar(MultipartBody.Part body, Callback<AvatarResponse> callback) {
        Call<AvatarResponse> call = service.uploadAvatar(body);
        call.enqueue(callback);
    }

    public void getCoinFromConversation(int mid, Callback<GetCoinResponse> callback) {
        Call<GetCoinResponse> call = service.getCoinFromConversation(mid);
        call.enqueue(callback);
    }

    public void deleteMessage(int fid, Callback<OResponse> callback) {
        Call<OResponse> call = service.deleteMessage(fid);
        call.enqueue(callback);
    }

    /**
     * From here on, each wrapper creates the call and enqueues it in one chain, passing its
     * arguments on unchanged and reporting success or failure only through the callback.
     */
    public void getOpenUser(String gender, String age, Callback<OpenUserResponse> callback) {
        service.getOpenUsers(gender, age).enqueue(callback);
    }

    public void getTeachers(Callback<BaseResponse<List<Teacher>>> callback) {
        service.getTeachers().enqueue(callback);
    }

    public void hideOpenUser(Callback<OResponse> callback) {
        service.hideOpenUser().enqueue(callback);
    }

    public void showOpenUser(Callback<OResponse> callback) {
        service.addOpenUser().enqueue(callback);
    }

    public void banFriend(int id, Callback<OResponse> callback) {
        service.banFriend(id).enqueue(callback);
    }

    public void unbanFriend(int id, Callback<OResponse> callback) {
        service.unbanFriend(id).enqueue(callback);
    }

    /**
     * Like the other field-based calls, it sends this instance's headers, if it was built with
     * any.
     */
    public void logout(Callback<OResponse> callback) {
        service.logout().enqueue(callback);
    }

    public void getSessions(Callback<BaseResponse<List<Session>>> callback) {
        service.getSession().enqueue(callback);
    }

    public void getSessionsOfParent(int parentId, Callback<BaseResponse<List<Session>>> callback) {
        service.getSessionOfParent(parentId).enqueue(callback);
    }

    public void getTeacher(int id, Callback<BaseResponse<Teacher>> callback) {
        service.getTeacher(id).enqueue(callback);
    }

    public void getDocument(int id, Callback<BaseResponse<String>> callback) {
        service.getDocument(id).enqueue(callback);
    }

    public void getSessionDetail(int id, Callback<BaseResponse<Session>> callback) {
        service.getSessionDetail(id).enqueue(callback);
    }

    public void getTeacherReview(int teacherId, Callback<ReviewResponse> callback) {
        service.getTeacherReview(teacherId).enqueue(callback);
    }

    public void joinSession(int sessionId, Callback<BaseResponse<Session>> callback) {
        service.joinSession(sessionId).enqueue(callback);
    }

    public void cancelSession(int id, Callback<BaseResponse<Integer>> callback) {
        service.cancelSession(id).enqueue(callback);
    }

    /**
     * amount and nonce go straight into the query string.
     */
    public void buyDiamond(int amount, String nonce, Callback<BaseResponse<Integer>> callback) {
        service.buyDiamond(amount, nonce).enqueue(callback);
    }

    public void getAdvertising(Callback<BaseResponse<MyAdvertisingManager>> callback) {
        service.getAdvertising().enqueue(callback);
    }

    /**
     * Sent as a POST with no body and the id in the path.
     */
    public void clickAds(int id, Callback<BaseResponse<String>> callback) {
        service.clickAds(id).enqueue(callback);
    }
}
