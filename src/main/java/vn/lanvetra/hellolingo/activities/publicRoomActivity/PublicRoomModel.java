/*
 * Handles the public room's connection and data: building it registers this object as the SFS
 * singleton's public room listener and at once asks to join, so events can arrive as soon as it
 * exists. Each incoming callback is passed on to the presenter, with ban events first turned into
 * RequestBan objects from the event's "params" SFSObject. Outgoing actions such as sending,
 * loading older messages and leaving go straight to SFS, while the topic request and ad clicks go
 * through ServerServices with Retrofit callbacks. The policy flag is read from shared preferences.
 */
package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.content.Context;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sfs2x.client.core.BaseEvent;

import vn.lanvetra.hellolingo.handleSFS.InterfacePublicRoom;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

public class PublicRoomModel implements InterfacePublicRoom {

    private PublicRoomInterface.Presenter mPresenter;

    private ServerServices mService;

    private SharedPre sharedPre;

    public PublicRoomModel(Context mContext, UserHelloLingo myUser, PublicRoomInterface.Presenter mPresenter) {
        this.mPresenter = mPresenter;
        // init service to get new public room topic
        this.mService = new ServerServices(myUser);

        // init connect to SFS
        SFS.getIsn().setInterfacePublicRoom(this);
        // Registration comes before joining so the join-success callback has a listener to reach.
        SFS.getIsn().joinPublicRoom();

        sharedPre = new SharedPre(mContext);
    }

    @Override
    public void joinPublicRoomSuccess() {
        mPresenter.joinRoomSuccess();
    }

    @Override
    public void receiveMessage(Message message) {
        mPresenter.receiveMessage(message);
    }

    @Override
    public void updateStatusMessage(Message message) {
        // Update status của message
        mPresenter.updateMessageStatus(message);
    }

    @Override
    public void receiveOldMessage(List<Message> listMessages) {
        mPresenter.receiveOldMessage(listMessages);
    }

    @Override
    public void connectSFSError(boolean isReconnect, int errorCode) {
        // isReconnect and errorCode are passed on to the presenter as they are.
        mPresenter.connectSFSError(isReconnect, errorCode);
    }

    @Override
    public void reConnectSFSSuccess() {
        mPresenter.connectSFSSuccess();
    }

    /**
     * call when want load old message
     *
     * @param lastIdMessage from index first message in list message
     */
    public void loadOldMessage(long lastIdMessage) {
        // Older messages arrive later through receiveOldMessage, not as a return value.
        SFS.getIsn().syncPublicMessage(lastIdMessage);
    }

    public void leavePublicRoom() {
        SFS.getIsn().sendEventLeaveRoom();
    }

    /**
     * call when want send message to public room
     */
    public void sendMessage(Message message) {
        SFS.getIsn().sendPublicMessage(message);
    }

    /**
     * call to get current public room topic
     */
    public void getCurrentTopic() {
        Log.d("DEVTAG", "getCurrentTopic");
        mService.getCurrentTopic(new Callback<PublicRoomTopicResponse>() {
            @Override
            public void onResponse(Call<PublicRoomTopicResponse> call, Response<PublicRoomTopicResponse> response) {
                // A non-success reply and a network failure both reach the presenter as a null
                // topic, so the presenter has one path for no topic.
                if (response != null && response.isSuccessful()) {
                    mPresenter.receiveTopic(response.body());
                } else {
                    mPresenter.receiveTopic(null);
                }
            }

            @Override
            public void onFailure(Call<PublicRoomTopicResponse> call, Throwable t) {
                mPresenter.receiveTopic(null);
            }
        });
    }

    /**
     * call when receive a ban request
     */
    @Override
    public void receiveRequestBanUser(BaseEvent event) {
        // The event arguments carry the server data under "params"; the cast expects an SFSObject
        // there.
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        RequestBan requestBan = new RequestBan(sfsObj);
        mPresenter.receiveRequestBanUser(requestBan);
    }

    /**
     * call when a ban request fails, passes on the time until it can be resent
     */
    @Override
    public void ErrorRequestBanUser(BaseEvent event) {
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        // Without "time_sent_ban" the event is dropped and the presenter is not told.
        if (sfsObj.containsKey("time_sent_ban")) {
            int timeReSend = sfsObj.getInt("time_sent_ban");
            mPresenter.errorRequestBanUser(timeReSend);
        }
    }

    @Override
    public void bannedBuyCommunity(BaseEvent event) {
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        RequestBan requestBan = new RequestBan(sfsObj);
        mPresenter.bannedBuyCommunity(requestBan);
    }

    boolean getIsShowPolicy() {
        // Defaults to false when the key was never stored, so a first run counts as not yet shown.
        return sharedPre.getBoolean("KEY_SHOW_POLICY", false);
    }

    public void clickAds(int adsId) {
        mService.clickAds(adsId, new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            }
        });
    }
}
