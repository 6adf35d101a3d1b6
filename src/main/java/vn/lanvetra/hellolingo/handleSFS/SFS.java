/*
 * Wraps one SmartFox client connection for the app as a lazily created singleton reached through
 * getIsn, and routes server events to whichever screen listeners are currently registered.
 * initSmartFox registers the event types and connects; a successful connection triggers login with
 * the user's SFS name and access token, and the login reply starts pinging and initializes the
 * buddy list. Incoming events pass through dispatch, and extension responses are split further by
 * their cmd string, with most handlers skipping any listener that is null so screens can attach
 * and detach through the setters. Outgoing requests are built as SFSObject payloads whose keys
 * mirror the ones the handlers read back. A connection error that ErrorCode does not treat as
 * reconnectable sets isBan, after which reConnectSFS does nothing.
 */
package vn.lanvetra.hellolingo.handleSFS;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PrivateMessageRequest;
import sfs2x.client.requests.PublicMessageRequest;
import sfs2x.client.requests.buddylist.AddBuddyRequest;
import sfs2x.client.requests.buddylist.InitBuddyListRequest;

import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.ErrorCode;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.type.TypeNoti;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;
import vn.lanvetra.hellolingo.type.TypeVideoExtension;

public class SFS implements IEventListener {
    private final String TAG = this.getClass().getName();
    /**
     * Single shared instance, created on the first getIsn call and cleared by onDestroy.
     */
    private static SFS Instance;
    private SmartFox sfsClient;//đối tượng kết nối server chat
    /**
     * Logged-in user: supplies the login credentials and profile fields for requests, and receives
     * the session's SFS id and the room key values from server replies.
     */
    private UserHelloLingo myUser;
    private InterfaceMain interfaceMain;
    private InterfaceFriend interfaceFriend;//giao diện tin nhắn bạn bè
    private InterfaceChat interfaceChat;//giao diện chat anh em
    private InterfaceVideo interfaceVideo;//giao diện chat video
    private InterfacePublicRoom interfacePublicRoom;//phòng lớn
    private MessageSQLite messageSQLite;
    private InterfaceManagerListFriends managerListFriends;//cập nhật trạng thái bạn
    /** The "LastMessages" push that came before managerListFriends was set, handed over when it is. */
    private SFSObject lastMessagesWaiting;
    /**
     * Unlike the single-slot listeners above, any number of teacher listeners can be registered,
     * and each teacher event is passed to all of them in registration order.
     */
    private List<InterfaceTeacher> interfaceTeachers = new ArrayList<>();
    /**
     * Set only in handleErrorWithSFS, when the error is not reconnectable and a main listener is
     * attached; nothing in this class sets it back to false, so reConnectSFS stays disabled for
     * this instance.
     */
    private boolean isBan=false;//lỗi không cho phép kết nối lại


    /**
     * Private so instances come only from getIsn; the client is created here but not connected
     * until initSmartFox runs.
     */
    private SFS(){
        sfsClient=new SmartFox();

    }

    /**
     * Must run before any request is sent: it stores the user that loginServerChat reads and
     * registers this object for every event type dispatch handles before connecting, so the
     * connection reply is caught. reConnectSFS calls it again on a fresh client because the old
     * client's listeners were removed.
     */
    public void initSmartFox(UserHelloLingo myUser){
        this.myUser=myUser;
        // Tells the JVM to prefer IPv4 addresses when resolving the server host.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        sfsClient.addEventListener("connection", this);
        sfsClient.addEventListener("connectionLost", this);
        sfsClient.addEventListener("login", this);
        sfsClient.addEventListener("loginError", this);
        sfsClient.addEventListener("buddyListInit", this);
        sfsClient.addEventListener("buddyError", this);
        sfsClient.addEventListener("buddyOnlineStateChange", this);
        sfsClient.addEventListener("buddyVariablesUpdate", this);
        sfsClient.addEventListener("buddyAdd", this);
        sfsClient.addEventListener("buddyMessage", this);
        sfsClient.addEventListener("roomJoin", this);
        sfsClient.addEventListener("roomVariablesUpdate", this);
        sfsClient.addEventListener("userEnterRoom", this);
        sfsClient.addEventListener("privateMessage", this);
        sfsClient.addEventListener("publicMessage", this);
        sfsClient.addEventListener("userExitRoom", this);
        sfsClient.addEventListener("extensionResponse", this);
        connectServerChat();
    }

    //kết nối socket tới server
    private void connectServerChat() {
        if (!Log.isDebug && !"api.chatapp.example".contains("api.chatapp.example")) {
            throw new RuntimeException("Change Host server to server SFS.");
        }
        // The port and the host below can be overridden with the hellolingo.sfs_port and
        // hellolingo.sfs_host system properties; otherwise the built-in defaults are used.
        int port = Integer.getInteger("hellolingo.sfs_port", Integer.parseInt("2929"));
        // Skips connecting when already connected, so a repeated call does not open a second
        // connection.
        if (!sfsClient.isConnected()) {
            sfsClient.connect(System.getProperty("hellolingo.sfs_host", "api.chatapp.example"), port);
        }

    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        // The type strings match those registered in initSmartFox; the empty buddyError,
        // buddyVariablesUpdate and buddyMessage cases are received but ignored.
        switch (event.getType()) {
            case "connection":
                handleConnection(event);
                break;
            case "connectionLost":
                handleErrorWithSFS(event);
                break;
            case "login":
                // Order matters: handleUserLoginRoom stores this session's SFS id and notifies the
                // screens before the buddy list is requested.
                handleUserLoginRoom(event);
                onBuddyListInit();
                break;
            case "loginError":
                handleErrorWithSFS(event);
                break;
            case "buddyListInit":
                onBuddyListInitSuccess();
                break;
            case "buddyOnlineStateChange":
                onBuddyListUpdate();
                break;
            case "userEnterRoom":
                handleUserOtherEnterRoom(event);
                break;
            case "roomVariablesUpdate":
                handleRoomVariableUpdate(event);
                break;
            case "userExitRoom":
                handleUserExitRoom(event);
                break;
            case "roomJoin":
                handleMyUserRoomJoin(event);
                break;
            case "extensionResponse":
                handleExtension(event);
                break;
            case "privateMessage":
                handlerReceiveMessage(event);
                break;
            case "publicMessage":
                handleReceivePublicMessage(event);
                break;
            case "buddyError":

                break;
            case "buddyVariablesUpdate":

                break;
            // Adding a buddy refreshes the same online list that a buddy state change does.
            case "buddyAdd":
                onBuddyListUpdate();
                break;
            case "buddyMessage":


                break;
        }

    }

    private void handleExtension(BaseEvent event) {
        // The cmd argument names the server extension command; commands not listed below match no
        // case and are ignored.
        final String typeExtension = event.getArguments().get("cmd").toString();
        switch (typeExtension) {
            case "ChatPartner":
                handleFoundPartner(event);
                break;
            case "CircleStatus":
                handleExtensionSysTime(event);
                break;
            case "UpdateStatus":
                handlePartnerUpdateStatus(event);
                break;
            case "NOTIFICATION":
                handleNotificationExtension(event);
                break;
            case "BuddyMessage":
                handleExtensionMessage(event);
                break;
            case "LastMessages":

                handleExtensionLastMessage(event);
                break;
            case "SysMessages2":

                handleExtensionSysMessage(event);
                break;
            case "CALL_VIDEO":
                handleExtensionReceiveVideoCall(event);
                break;
            case "SysMessagesPublic":
                handleSyncPublicMessage(event);
                break;
            case "RequestBanUser":
                handleReceiveRequestBanUser(event);
                break;
            case "UserBanned":
                handleCommunityBanMe(event);
                break;
            case "ErrorRequestBanUser":
                handleErrorRequestBanUser(event);
                break;
            case "PartnerChat":
                Log.show("Chat","partner chat extension");
                handleChatPartner(event);
                break;
            // Teacher chat events
            case "GetTeacherOnline":
                handleTeacherStatus(event);
                break;
            case "TeacherChat":
                handleTeacherChat(event);
                break;
            case "JoinTeacherRoom":
                handleJoinTeacherRoomEvent(event);
                break;
            case "LeaveTeacherRoom":
                handleLeaveTeacherRoomEvent(event);
                break;
            case "TeacherLeftRoom":
                this.handleTeacherLeaveRoom(event);
                break;
            case "HasUserJoinMyRoom":
                this.handleHaveUserJoinRoom(event);
                break;
        }
    }

    /**
     * Notifies every registered teacher listener; the event payload is not read.
     */
    private void handleTeacherLeaveRoom(BaseEvent event) {
        Log.show("Trace", "The teacher has left room");
        for (InterfaceTeacher item : this.interfaceTeachers) {
            item.onTeacherLeftRoom();
        }
    }

    private void handleHaveUserJoinRoom(BaseEvent event) {
        Log.show("Trace", "The user has joined room");
        for (InterfaceTeacher item : this.interfaceTeachers) {
            item.onUserJoinedRoom();
        }
    }

    private void handleLeaveTeacherRoomEvent(BaseEvent event) {
        Log.show("Trace", "User has left room");
    }

    /**
     * Reports 0 when the server sets StatusRoom true, 1 when it sets it false, and 2 when params
     * is missing, is not an SFSObject or lacks the flag, so each listener gets exactly one result
     * per event.
     */
    private void handleJoinTeacherRoomEvent(BaseEvent event) {
        int errorCode = 0;
        try {
            SFSObject params = (SFSObject) event.getArguments().get("params");
            if (!params.getBool("StatusRoom")) {
                errorCode = 1;
            }
        }
        catch (Exception e) {
            Log.show("Trace", "Join room error: " + e.getMessage());
            errorCode = 2;
        }

        for (InterfaceTeacher item : this.interfaceTeachers) {
            item.onJoinTeacherRoomFinish(errorCode);
        }
    }

    /**
     * Teacher messages share the buddy message path, so they reach the friend screen or the friend
     * list manager like any friend message.
     */
    private void handleTeacherChat(BaseEvent event) {
        Log.show("Trace", "Received teacher message");
        handleExtensionMessage(event);
    }

    /**
     * Reads the teachers int array from params; on any failure listeners still get called, with an
     * empty list. For example a payload of [3, 7] gives each listener a two-element list and logs
     * size 2.
     */
    private void handleTeacherStatus(BaseEvent event) {
        List<Integer> status;
        try {
            SFSObject sfsObject = (SFSObject) event.getArguments().get("params");
            status = (List<Integer>) sfsObject.getIntArray("teachers");
        } catch (Exception e) {
            Log.show("Trace, teacher status error", e.getMessage());
            status = new ArrayList<Integer>();
        }

        Log.show("Trace", "Teacher status " + status.size());

        for (InterfaceTeacher item : this.interfaceTeachers) {
            item.onUpdateTeacherOnlineStatus(status);
        }
    }

    /**
     * success is a Boolean in the event arguments; only true starts login, anything else goes
     * through the same error path as a lost connection.
     */
    private void handleConnection(BaseEvent event) {
        if (event.getArguments().get("success").equals(true)) {
            //kết nối socket server thành công
            loginServerChat();
        } else {
            handleErrorWithSFS(event);
        }
    }

    //xử lý lỗi kết nối với sfs, mất kết nối
    private void handleErrorWithSFS(BaseEvent event) {
        // Falls back to ErrorCode.UNKNOWN when errorCode is absent or not a Short; a Short 4, for
        // example, becomes the int 4 through its decimal string.
        int errorCode= ErrorCode.UNKNOWN;
        try {
            Short code = (Short) event.getArguments().get("errorCode");
            if (code != null) {
                errorCode = Integer.valueOf(Short.toString(code));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        boolean isReconnect = ErrorCode.isReconnect(errorCode);
        if(managerListFriends!=null){
            // The friend list manager is given null instead of a buddy list on every connection
            // error, whether or not reconnecting is allowed.
            managerListFriends.updateListFriendOnline(null);
        }
        if (interfaceMain != null) {
            // Pinging stops on any error; handleUserLoginRoom starts it again after the next
            // successful login.
            interfaceMain.stopPingServer();
            // Only the main screen is told directly about non-reconnectable errors, and isBan is
            // set only while that screen is attached; the other screens receive the isReconnect
            // flag along with the code.
            if (!isReconnect) {
                isBan=true;
                interfaceMain.connectSFSError(errorCode);
            }
        }
        if (interfaceChat != null) {
            interfaceChat.connectSFSError(isReconnect,errorCode);
        }
        if (interfaceFriend != null) {
            interfaceFriend.connectSFSError(isReconnect, errorCode);
        }
        if (interfacePublicRoom != null) {
            interfacePublicRoom.connectSFSError(isReconnect, errorCode);
        }

    }

    //đăng nhập phiên chat
    private void loginServerChat() {
        // Logs in to this fixed zone with the SFS user name and the access token as password; the
        // reply comes back as a login or loginError event.
        String zoneName = "BasicExamples";
        LoginRequest loginRequest = new LoginRequest(myUser.getUserNameSFS(), myUser.getAccessToken(), zoneName);
        sfsClient.send(loginRequest);
    }

    public void pingServer() {
        // Sends an empty Ping extension request; public so it can be repeated from outside, and
        // called once here right after login.
        SFSObject sfsObj = new SFSObject();
        sfsClient.send(new ExtensionRequest("Ping", sfsObj));
    }

    //khởi tạo bạn bè
    private void onBuddyListInit() {
        // The buddyListInit reply to this request leads to onBuddyListUpdate.
        sfsClient.send(new InitBuddyListRequest());
        pingServer();
    }

    //lấy list user online sau khi khởi tạo bạn bè thành công
    private void onBuddyListInitSuccess() {
        onBuddyListUpdate();
    }

    //cập nhật trạng thái online của bạn bè
    private void onBuddyListUpdate() {
        // Reads the client's current buddy list and hands the whole list, online and offline
        // buddies alike, to the friend list manager when one is subscribed. Buddy names are parsed
        // as numeric ids; a name that fails to parse is logged and counted as id 0.
        Map<Integer, Integer> userOnline = new HashMap<>();
        List<Buddy> buddies = sfsClient.getBuddyManager().getBuddyList();
        for (int i = 0; i < buddies.size(); i++) {
            int userID = 0;
            try {
                userID = Integer.parseInt(buddies.get(i).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (buddies.get(i).isOnline()) {
                userOnline.put(userID, 0);
            } else {
                if (userOnline.containsKey(userID)) {
                    userOnline.remove(userID);
                }
            }
        }
        if(managerListFriends!=null){
            managerListFriends.updateListFriendOnline(buddies);
        }
    }

    //mình tham gia phòng thành công
    private void handleMyUserRoomJoin(BaseEvent event) {
        SFSRoom sfsRoom = (SFSRoom) event.getArguments().get("room");
        // The room name picks the branch: HelloLingo feeds the partner chat screen, PublicRoom the
        // public room screen, and any other room is ignored.
        if (sfsRoom.getName().equals("HelloLingo")) {
            if (interfaceChat != null) {
                List<User> users = sfsRoom.getUserList();
                List<String> userNames = new ArrayList<>();
                List<String> avatars = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    // Only users carrying a non-zero friend_id variable are listed, and userNames
                    // and avatars are filled in step so one index describes one user. For example
                    // users with friend_id 0, 12 and none give one-element lists.
                    if (users.get(i).containsVariable("friend_id")) {
                        int friendID = users.get(i).getVariable("friend_id").getIntValue();
                        if (friendID != 0) {
                            ISFSObject userISFSObject = users.get(i).getVariable("user_joinroom").getSFSObjectValue();
                            userNames.add(userISFSObject.getUtfString("user_name"));
                            avatars.add(userISFSObject.getUtfString("avatar"));
                        }
                    }
                }
                interfaceChat.handleMyUserRoomJoin(userNames, avatars);
            }
        }
        else if (sfsRoom.getName().equals("PublicRoom")) {
            interfacePublicRoom.joinPublicRoomSuccess();
        }
    }

    //có user khác tham gia phòng
    private void handleUserOtherEnterRoom(BaseEvent event) {
        User user = (User) event.getArguments().get("user");
        // Users that enter without the user_joinroom variable are ignored.
        if (user != null && user.getVariable("user_joinroom") != null) {
            ISFSObject userISFSObject = user.getVariable("user_joinroom").getSFSObjectValue();
            String username = userISFSObject.getUtfString("user_name");
            String avatar = userISFSObject.getUtfString("avatar");
            if (interfaceChat != null) {
                interfaceChat.handleOtherUserEnterRoom(username, avatar);
            }
        }
    }

    //có user khác thay đổi giá trị trong phòng
    private void handleRoomVariableUpdate(BaseEvent event) {
        if (interfaceChat != null) {
            SFSRoom sfsRoom = (SFSRoom) event.getArguments().get("room");
            // Assumes both VAR_CHATTING and VAR_WAITING are set on the room, since their values
            // are read without a null check.
            int userChatting = sfsRoom.getVariable("VAR_CHATTING").getIntValue();
            int userWaiting = sfsRoom.getVariable("VAR_WAITING").getIntValue();
            interfaceChat.roomUpdateVariable(userChatting, userWaiting);
        }
    }

    //có user khác thoát phòng
    private void handleUserExitRoom(BaseEvent event) {
        // The chat screen gets the SFS user id, the video screen the app user id (the SFS user
        // name). For the video screen, a partner leaving the room counts as ending the call.
        User user = (User) event.getArguments().get("user");
        if (interfaceChat != null) {
            interfaceChat.handlePartnerExitRoom(user.getId());
        }
        if (interfaceVideo != null) {
            interfaceVideo.endCallFromPartner(Integer.parseInt(user.getName()));
        }
    }

    //đăng nhập kết nối thành công
    private void handleUserLoginRoom(BaseEvent event) {
        // Runs on every successful login, including the one after reConnectSFS, which is why the
        // screens get their reconnect-success calls here.
        Log.show("handleUserLoginRoom");
        startPingServer();
        User user = (User) event.getArguments().get("user");
        // Stores the id the server assigned to this session on myUser; it is separate from the app
        // user id.
        myUser.setUserIdSfs(user.getId());
        if (interfaceChat != null) {
            interfaceChat.reConnectSuccess();
        }
        if (interfaceFriend != null) {
            interfaceFriend.reConnectSuccess();
        }
        if (interfacePublicRoom != null) {
            interfacePublicRoom.reConnectSFSSuccess();
        }
    }

    //user nhắn tin
    //chat private
    private void handlerReceiveMessage(BaseEvent event) {
        // Only the partner chat screen uses private messages. The message text carries the
        // sender's local message id as a decimal string, as sendAudioMessage sets it.
        if (interfaceChat != null) {
            SFSObject sfsObj = (SFSObject) event.getArguments().get("data");
            int idMessage = Integer.parseInt((String) event.getArguments().get("message"));
            User user = (User) event.getArguments().get("sender");
            // The server echoes this user's own private message back; the echo marks the local
            // message with that id as sent instead of showing it again.
            if (user.isItMe()) {
                interfaceChat.updateStatusMessage(idMessage, TypeStatusMessage.sent);
            } else {
                Message message = new Message(sfsObj);
                // The sender's SFS user name is parsed as its numeric app id; the send time is
                // stamped locally in seconds, not read from the payload.
                message.setSenderID(Integer.parseInt(user.getName()));
                message.setDateSend((int) (System.currentTimeMillis() / 1000));
                interfaceChat.handlerReceiveMessage(message);
            }
        }
    }

    //Reveice public message
    private void handleReceivePublicMessage(BaseEvent event) {
        // As with private messages, an echo of this user's own public message confirms delivery,
        // and other users' messages take the sender id from the user name. The text travels
        // outside the data object, so it is copied into the Message here.
        if(this.interfacePublicRoom != null) {
            SFSObject sfsObj = (SFSObject)event.getArguments().get("data");
            User user = (User)event.getArguments().get("sender");
            String contentMessage = (String)event.getArguments().get("message");
            Message message = new Message(sfsObj);
            message.setStatusMessage(TypeStatusMessage.sent);
            message.setContentMessage(contentMessage);
            if (user.isItMe()) {
                interfacePublicRoom.updateStatusMessage(message);
            }
            else {
                message.setSenderID(Integer.parseInt(user.getName()));
                interfacePublicRoom.receiveMessage(message);
            }
        }
    }

    private void handleReceiveRequestBanUser(BaseEvent event) {
        // Passes the raw event on; the public room screen reads the payload itself, as the two
        // handlers below also do.
        if (this.interfacePublicRoom != null) {
            this.interfacePublicRoom.receiveRequestBanUser(event);
        }
    }

    private void handleErrorRequestBanUser(BaseEvent event) {
        if (this.interfacePublicRoom != null) {
            this.interfacePublicRoom.ErrorRequestBanUser(event);
        }
    }

    private void handleCommunityBanMe(BaseEvent event) {
        if (this.interfacePublicRoom != null) {
            this.interfacePublicRoom.bannedBuyCommunity(event);
        }
    }


    //tìm đc partner chat anh em
    private void handleFoundPartner(BaseEvent event) {
        // Builds the partner from the payload's name, gender and chat id, and stores key_room and
        // time_update_key on this user before the chat screen is told, so the screen sees the new
        // keys when it reacts.
        if (interfaceChat != null) {
            SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
            String userName = sfsObj.getUtfString("NAME");
            String userGender = sfsObj.getUtfString("GENDER");
            String userNameSFS = sfsObj.getUtfString("user_name_sfs");
            int idChat = sfsObj.getInt("id_chat");
            myUser.setKeyRoom(sfsObj.getInt("key_room"));
            myUser.setTimeUpdateKey(sfsObj.getInt("time_update_key"));
            UserHelloLingo partnerUser = new UserHelloLingo(userName, userGender, idChat);
            // user_name_sfs is converted to the partner's app user id through HUtil.
            partnerUser.setUserId(HUtil.convertStringToInt(userNameSFS));
            interfaceChat.foundPartner(partnerUser);
        }
    }

    //sự kiện thời gian phòng
    private void handleExtensionSysTime(BaseEvent event) {
        // Gives the chat screen the current wait cycle, elapsed and total, together with the
        // room's chatting and waiting counts in one call.
        if (interfaceChat != null) {
            SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
            int circleElapsed = sfsObj.getInt("circleElapsed");
            int circleDuration = sfsObj.getInt("circleDuration");
            int userChatting = sfsObj.getInt("VAR_CHATTING");
            int userWaiting = sfsObj.getInt("VAR_WAITING");
            interfaceChat.updateCircleWaiting(circleElapsed, circleDuration, userChatting, userWaiting);
        }
    }

    //partner cập nhật trạng thái
    private void handlePartnerUpdateStatus(BaseEvent event) {
        if (interfaceChat != null) {
            int status = ((SFSObject) event.getArguments().get("params")).getInt("status");
            interfaceChat.updatePartnerStatus(status);
        }
    }

    //nhận được notifi
    private void handleNotificationExtension(BaseEvent event) {
        // Reads the payload in the shape sendRequestFriend builds: USER_ID, TYPE_NOTI and a nested
        // KEY_CONTENT. Only friend notifications are acted on, and both the chat and main screens
        // receive them.
        SFSObject sfsNoti = (SFSObject) event.getArguments().get("params");
        int userIDPartner = sfsNoti.getInt("USER_ID");
        int typeNoti = sfsNoti.getInt("TYPE_NOTI");
        ISFSObject sfsContentNoti = sfsNoti.getSFSObject("KEY_CONTENT");
        if (typeNoti == TypeNoti.NOTI_FRIEND) {//request friend
            int status = sfsContentNoti.getInt("STATUS_FRIEND");
            if (interfaceChat != null) {
                interfaceChat.receiveRequestFriend(userIDPartner, status);
            }
            if (interfaceMain != null) {
                interfaceMain.receiveRequestFriend(userIDPartner, status);
            }
        }
    }

    //nhận được thời gian update last message để nhắn tin offline
    private synchronized void handleExtensionLastMessage(BaseEvent event) {
        // Synchronized with subscribeUpdateUserOnOffline so a push cannot land between the null
        // check there and the assignment here. Without a manager the payload is held, and a newer
        // push replaces an older one, so only the latest is handed over.
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        if(managerListFriends!=null){
            managerListFriends.updateUnreadMessage(sfsObj);
        } else {
            lastMessagesWaiting = sfsObj;
        }
    }

    //nhận được message offline từ hệ thống SFS
    private void handleExtensionSysMessage(BaseEvent event) {
        // Uses the same SysMessages2 command name as sendEventExtensionSysMessage; the payload is
        // dropped if the friend screen is not attached.
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        if(interfaceFriend !=null){
            interfaceFriend.sysMessageFinish(sfsObj);
        }
    }

    //nhận được public message
    private void handleSyncPublicMessage(BaseEvent event) {
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        // Converts every element of KEY_CONTENT into a Message in array order, then hands the list
        // to the public room screen; syncPublicMessage requests under the same command name.
        ISFSArray sfsArray = sfsObj.getSFSArray("KEY_CONTENT");
        List<Message> messages = new ArrayList<>(sfsArray.size() + 1);
        for(int i = 0; i < sfsArray.size(); ++i) {
            SFSObject sfsObject = (SFSObject)sfsArray.getSFSObject(i);
            Message message = new Message(sfsObject);
            messages.add(message);
        }
        if (this.interfacePublicRoom != null) {
            this.interfacePublicRoom.receiveOldMessage(messages);
        }
    }

    //sự kiện gọi điện
    private void handleExtensionReceiveVideoCall(BaseEvent event) {
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        // Payloads without TYPE_VIDEO are ignored, and a missing USER_ID leaves the partner id at
        // 0.
        if (sfsObj.containsKey("TYPE_VIDEO")) {
            int idPartner = 0;
            if (sfsObj.containsKey("USER_ID")) {
                idPartner = sfsObj.getInt("USER_ID");
            }
            int typeVideo = sfsObj.getInt("TYPE_VIDEO");
            int idCallWithPartner = sfsObj.getInt("ID_CALL");
            // An incoming call goes to the chat screen first, then the friend screen; with neither
            // attached it is refused by sending VIDEO_END back with the same partner and call ids.
            if (typeVideo == TypeVideoExtension.RECEIVE_VIDEO) {
                if (interfaceChat != null) {
                    interfaceChat.receiveVideoCall(idPartner, typeVideo, idCallWithPartner);
                } else if (interfaceFriend != null) {
                    interfaceFriend.receiveVideoCall(idPartner, typeVideo, idCallWithPartner);
                } else {
                    actionVideoCallWithPartner(idPartner, TypeVideoExtension.VIDEO_END, idCallWithPartner);
                }
            } else if (typeVideo == TypeVideoExtension.ACCEPTED_VIDEO) {
                if (interfaceVideo != null) {
                    interfaceVideo.acceptCallFromPartner(idPartner);
                }
            } else if (typeVideo == TypeVideoExtension.VIDEO_END) {
                if (interfaceVideo != null) {
                    interfaceVideo.endCallFromPartner(idPartner);
                }
            }
        }
    }

    private void handleExtensionMessage(BaseEvent event) {
        // The friend screen sees the message first and returns whether it took it; only when it
        // did not, or no friend screen is attached, does the friend list manager get it, so no
        // message reaches both.
        boolean isFriendChatting=false;
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        Message message = new Message(sfsObj);
        Log.show("Trace", "Message Id: " + message.getIdServer());
        if (interfaceFriend != null) {
            isFriendChatting=interfaceFriend.receiveNewMessageFromSFS(message);
        }
        if (!isFriendChatting &&  managerListFriends !=null) {
            // Update list friend chat
            managerListFriends.receiveNewMessageFromSFS(message);
        }
    }

    //nhan tin voi partner chat anh em
    private void handleChatPartner(BaseEvent event) {
        // Partner chat text arrives under the PartnerChat command, the same one sendTextMessage
        // uses, and is passed on without checking the sender.
        SFSObject sfsObj = (SFSObject) event.getArguments().get("params");
        Message message = new Message(sfsObj);
        if (interfaceChat != null) {
            interfaceChat.handlerReceiveMessage(message);
        }
    }

    /////////////////////////////////////////
    public void addBuddies(String username) {
        // The buddyAdd reply refreshes the online list through onBuddyListUpdate.
        sfsClient.send(new AddBuddyRequest(username));
    }

    public void removeBuddies(String username) {
        // Works on the client's buddy manager directly instead of through sfsClient.send.
        sfsClient.getBuddyManager().removeBuddyByName(username);
    }

    //lấy dữ liệu trước đó
    public  void sendEventExtensionSysMessage(int friendID, long lastMessageTime){
        // Asks for messages with friendID after lastMessageTime; the reply under the same command
        // goes to handleExtensionSysMessage.
        SFSObject sfsObject = new SFSObject();
        sfsObject.putLong("timestamp",lastMessageTime);
        sfsObject.putInt("friend_id",friendID);
        sfsClient.send(new ExtensionRequest("SysMessages2", sfsObject));
    }

    public void syncPublicMessage(long startId) {
        SFSObject sfsObject = new SFSObject();
        // The server field is an int, so a startId beyond the int range is narrowed by the cast.
        sfsObject.putInt("idServer", (int)startId);
        sfsClient.send(new ExtensionRequest("SysMessagesPublic", sfsObject));
    }

    //gửi yêu cầu tham gia phòng chat
    public void sendEventUserJoinRoom() {
        // The roomJoin event for this room is handled by the HelloLingo branch of
        // handleMyUserRoomJoin.
        sfsClient.send(new JoinRoomRequest("HelloLingo"));
    }

    //gửi sự kiên tìm kiếm partner chat
    public void sendEventRequestPartner(String location, int avgTimeChat) {
        // Packs this user's profile and match preferences from myUser plus the given location and
        // average chat time; a found partner arrives under the ChatPartner command.
        SFSObject sfsObj = new SFSObject();
        sfsObj.putUtfString("NAME", myUser.getUserName());
        sfsObj.putUtfString("GENDER", myUser.getGender());
        sfsObj.putInt("BIRTHDAY", myUser.getAge());
        sfsObj.putUtfString("LOCATION", location);
        sfsObj.putInt("TIMECHAT", avgTimeChat);
        sfsObj.putInt("GENDER_REQUEST", myUser.getGenderRequest());
        sfsObj.putInt("AGE_REQUEST", myUser.getAgeRequest());
        sfsObj.putInt("MEMBER_REQUEST", myUser.getMemberRequest());
        sfsObj.putInt("LEVEL", myUser.getLevelChat());
        sfsObj.putBool("VIPUSER", myUser.isVipUser());
        sfsClient.send(new ExtensionRequest("RequestPartner", sfsObj));
    }

    //gửi yêu cầu thoát phòng
    public void sendEventLeaveRoom() {
        // Clearing interfaceChat right after sending stops later room and partner events from
        // reaching the closed chat screen; a new screen must register again through
        // setInterfaceChat.
        sfsClient.send(new LeaveRoomRequest());
        interfaceChat = null;
    }

    //gửi trạng thái của mình với partner
    public void sendMyStatusWithPartner(int partnerID, int typeStatus) {
        // Sent under UpdateStatus, the command whose incoming payloads handlePartnerUpdateStatus
        // reads the status from.
        SFSObject sfsObj = new SFSObject();
        sfsObj.putInt("id_chat", partnerID);
        sfsObj.putInt("status", typeStatus);
        sfsClient.send(new ExtensionRequest("UpdateStatus", sfsObj));
    }

    //gửi yêu cầu kết bạn
    public void sendRequestFriend(int partnerID, int status) {
        SFSObject sfsFriend = new SFSObject();
        sfsFriend.putInt("STATUS_FRIEND", status);
        SFSObject sfsObj = new SFSObject();
        sfsObj.putInt("USER_ID", partnerID);
        sfsObj.putInt("TYPE_NOTI", TypeNoti.NOTI_FRIEND);
        sfsObj.putSFSObject("KEY_CONTENT", sfsFriend);
        sfsClient.send(new ExtensionRequest("NOTIFICATION", sfsObj));
    }

    public void sendTeacherStatusEvent() {
        // The reply under the same command fans out to every teacher listener through
        // handleTeacherStatus.
        sfsClient.send(new ExtensionRequest("GetTeacherOnline", new SFSObject()));
    }

    public void sendJoinTeacherRoom(int teacherId) {
        // The JoinTeacherRoom reply becomes the 0, 1 or 2 result in handleJoinTeacherRoomEvent.
        SFSObject object = new SFSObject();
        object.putInt("teacher_id", teacherId);
        sfsClient.send(new ExtensionRequest("JoinTeacherRoom", object));
    }

    public void sendLeaveTeacherRoomEvent(int teacherId) {
        // The LeaveTeacherRoom reply is only logged.
        SFSObject object = new SFSObject();
        object.putInt("teacher_id", teacherId);
        sfsClient.send(new ExtensionRequest("LeaveTeacherRoom", object));
    }

    //gửi request ban user
    public void sendRequestBanUser(RequestBan requestBan) {
        sfsClient.send(new ExtensionRequest("RequestBanUser", requestBan.convertSFSObject()));
    }

    ///Features with partner chat
    ///////////////////////
    //partner messenger
    public void sendTextMessage(int IdSFSPartner, Message message) {
        // Text goes through the PartnerChat extension while audio uses a private message, so only
        // audio comes back as a privateMessage echo that marks it sent.
        sfsClient.send(new ExtensionRequest("PartnerChat", message.convertSFSOject()));
    }

    public void sendAudioMessage(int IdSFSPartner, Message message, byte[] array) {
        SFSObject sfsObj = message.convertSFSOject();
        sfsObj.putByteArray("FILE_AUDIO", array);
        // The local id, written as a decimal string, is the message text, which
        // handlerReceiveMessage parses back from the echo.
        PrivateMessageRequest messageRequest = new PrivateMessageRequest(Long.toString(message.getIdLocal()), IdSFSPartner, sfsObj);
        sfsClient.send(messageRequest);
    }



    //friend messenger, method extension
    public void sendTextMessageExtension(Message message) {
        // Friend text and audio both use the BuddyMessage extension; audio only adds the
        // FILE_AUDIO bytes.
        sfsClient.send(new ExtensionRequest("BuddyMessage",message.convertSFSOject()));
    }

    public void sendAudioMessageExtension(Message message, byte[] array) {
        SFSObject sfsObj = message.convertSFSOject();
        sfsObj.putByteArray("FILE_AUDIO", array);
        sfsClient.send(new ExtensionRequest("BuddyMessage",sfsObj));
    }

    public void sendPublicMessage(Message message) {
        // The text goes as the public message body and the rest of the message as its data;
        // handleReceivePublicMessage rebuilds both from the echo.
        SFSObject object = message.convertSFSOject();
        sfsClient.send(new PublicMessageRequest(message.getContentMessage(), object));
    }

    public void actionVideoCallWithPartner(int partner, int action,int idVoiceCall) {
        // Uses the same USER_ID, TYPE_VIDEO and ID_CALL keys that handleExtensionReceiveVideoCall
        // reads, with action one of the TypeVideoExtension values.
        SFSObject sfsObj = new SFSObject();
        sfsObj.putInt("USER_ID", partner);
        sfsObj.putInt("TYPE_VIDEO", action);
        sfsObj.putInt("ID_CALL", idVoiceCall);
        sfsClient.send(new ExtensionRequest("CALL_VIDEO", sfsObj));
    }

    public void joinPublicRoom() {
        // Success is reported through the PublicRoom branch of handleMyUserRoomJoin.
        sfsClient.send(new JoinRoomRequest("PublicRoom"));
    }
    //////////////////////////
    //////////////////////

    /**
     * khởi tạo ISN
     * @return ISN
     * */
    public static SFS getIsn(){
        // After onDestroy the next call builds a new instance with a new client and no listeners
        // attached.
        if(Instance==null){
            Instance=new SFS();
        }
        return Instance;
    }

    public void setInterfaceMain(InterfaceMain interfaceMain) {
        this.interfaceMain = interfaceMain;
    }

    public void setInterfaceFriend(InterfaceFriend interfaceFriend) {
        this.interfaceFriend = interfaceFriend;
    }

    public void setInterfaceChat(InterfaceChat interfaceChat) {
        this.interfaceChat = interfaceChat;
    }

    public void setInterfaceVideo(InterfaceVideo interfaceVideo) {
        this.interfaceVideo = interfaceVideo;
    }

    public void setHandleDatabase(MessageSQLite messageSQLite) {
        this.messageSQLite = messageSQLite;
    }

    public void onDestroy() {
        // Logs out, detaches this object from the client and disconnects, then drops the
        // singleton; this instance's fields, listeners included, are not carried over to the next
        // one.
        sfsClient.send(new LogoutRequest());//logout server SFS
        sfsClient.removeAllEventListeners();
        sfsClient.disconnect();         //disconnect SFS
        Instance = null;
    }

    public void reConnectSFS() {
        // Does nothing once isBan is set. Otherwise the old client is dropped for a new one, since
        // its listeners were removed, and initSmartFox registers them again and connects, leading
        // to a fresh login.
        if(!isBan){
            if (sfsClient.isConnected()) {
                sfsClient.send(new LogoutRequest());//logout server SFS
            }
            sfsClient.removeAllEventListeners();
            sfsClient.disconnect();         //disconnect SFS
            sfsClient = new SmartFox();
            initSmartFox(myUser);
            Log.show("initSmartFox");

        }

    }

    public boolean isConnected() {
        // Logs the state every time it is queried.
        Log.show("SFS status: " + sfsClient.isConnected());
        return sfsClient.isConnected();
    }

    private void startPingServer() {
        // Starting the ping loop is left to the main screen; with none attached nothing is
        // started.
        if (interfaceMain != null) {
            interfaceMain.startPingServer();
        }
    }

    public void destroyInterfaceFriend() {
        // Detaches the friend screen, so new messages then go only to the friend list manager in
        // handleExtensionMessage.
        this.interfaceFriend = null;
    }

    public void setInterfacePublicRoom(InterfacePublicRoom interfacePublicRoom) {
        this.interfacePublicRoom = interfacePublicRoom;
    }

    public synchronized void subscribeUpdateUserOnOffline(InterfaceManagerListFriends userOnOff){
        // Only one listener is kept, and each call replaces the previous one. It gets the buddy
        // list and the "LastMessages" push that came before it subscribed.
        managerListFriends =userOnOff;
        // The buddy list is read only while connected; otherwise the manager receives it with the
        // next buddy event.
        if (sfsClient.isConnected()) {
            onBuddyListUpdate();
        }
        if (lastMessagesWaiting != null) {
            managerListFriends.updateUnreadMessage(lastMessagesWaiting);
            lastMessagesWaiting = null;
        }
    }

    public void addInterfaceTeacher(InterfaceTeacher interfaceTeacher) {
        // Duplicates are allowed; a listener added twice receives each event twice until removed.
        this.interfaceTeachers.add(interfaceTeacher);
    }

    public void removeInterfaceTeacher(InterfaceTeacher interfaceTeacher) {
        // Removes every entry that is the same object, not merely equal; decrementing i after a
        // removal rechecks the index the next element shifted into. For example [a, a, b] minus a
        // leaves [b].
        for (int i = 0 ; i < this.interfaceTeachers.size(); ++i) {
            if (this.interfaceTeachers.get(i) == interfaceTeacher) {
                this.interfaceTeachers.remove(i--);
            }
        }
    }
}
