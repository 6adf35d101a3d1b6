package vn.lanvetra.hellolingo.fragment.friendsFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import sfs2x.client.entities.Buddy;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.services.Response.FriendsResponse;
import vn.lanvetra.hellolingo.type.TypeColor;
import vn.lanvetra.hellolingo.type.TypeReponse;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

/**
 * Keeps the Friends tab's list: local friends and histories from SQLite, synced with the server,
 * the buddy online states and the messages that arrive while no chat with the sender is open.
 * The list is the fragment's own instance and is only changed on the main thread.
 */
class FriendPresenter implements FriendInterface.RequiredPresenter {
    private FriendInterface.RequiredView mView;
    private FriendModel mModel;
    private Context mContext;
    private List<FriendInfo> listFriends;
    private UserHelloLingo myUser;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** The sender of a friend request who was not listed yet; 0 when there is none. */
    private int requestFrom;

    FriendPresenter(Context context, List<FriendInfo> listFriends, UserHelloLingo myUser, FriendInterface.RequiredView view) {
        mContext = context;
        this.listFriends = listFriends;
        this.myUser = myUser;
        mView = view;
        mModel = new FriendModel(context, myUser, this);
    }

    /**
     * Shows the local list at once; with isLoadServer the server list is fetched as well and
     * merged in getFriendsFinish. Call on the main thread.
     */
    void getListFriendsAndHistories(boolean isLoadServer) {
        reloadListFriends();
        if (isLoadServer) {
            mView.waitingFromServer();
            mModel.getListFriends();
        }
    }

    @Override
    public void getFriendsFinish(Response<FriendsResponse> res) {
        if (res != null && res.isSuccessful() && res.body() != null && res.body().getErrorCode() == TypeReponse.SUCCESS
                && res.body().getData() != null) {
            List<FriendInfo> localFriends = mModel.loadFriends();
            List<FriendInfo> serverFriends = res.body().getData();
            List<FriendInfo> updates = new ArrayList<>();
            for (FriendInfo friend : serverFriends) {
                // Server rows are pairs; this makes the entry name the other user.
                friend.settingUserID(myUser.getUserId());
                // Rows are replaced whole, so the local-only fields are carried over.
                int index = localFriends.indexOf(friend);
                if (index >= 0) {
                    FriendInfo local = localFriends.get(index);
                    friend.setLastMessage(local.getLastMessage());
                    friend.setCountMessageUnRead(local.getCountMessageUnRead());
                    friend.setTimeModify(local.getTimeModify());
                    friend.setTypeColor(local.getTypeColor());
                } else {
                    friend.setTypeColor(TypeColor.randomTypeColor());
                }
                updates.add(friend);
            }
            // A friendship or request the server no longer has goes back to the histories.
            for (FriendInfo local : localFriends) {
                if (!local.isHistory() && !serverFriends.contains(local)) {
                    local.setStatus(TypeStatusFriend.NORMAL);
                    updates.add(local);
                }
            }
            mModel.updateDataFriendsLocal(updates);
        }
        // Also on failure, so the syncing banner goes away.
        reloadListFriends();
        // A list fetched before the request came may not hold its sender yet; the next one does.
        for (FriendInfo friend : mModel.loadFriends()) {
            if (friend.getUserId() == requestFrom) {
                requestFrom = 0;
                showRequestNotice(friend);
            }
        }
    }

    /**
     * listBuddies is null while disconnected; otherwise it holds every buddy, online or not.
     */
    void updateListBuddiesOnOff(List<Buddy> listBuddies) {
        final List<Buddy> buddies = listBuddies != null ? new ArrayList<>(listBuddies) : null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Integer> buddiesOnline = Singleton.getInstance().getBuddiesOnline();
                buddiesOnline.clear();
                if (buddies != null) {
                    for (Buddy buddy : buddies) {
                        // The buddy name is the app user id.
                        if (buddy.isOnline()) {
                            buddiesOnline.put(HUtil.convertStringToInt(buddy.getName()), 0);
                        }
                    }
                }
                for (FriendInfo friend : listFriends) {
                    friend.setOnline(buddiesOnline.containsKey(friend.getUserId()));
                }
                mView.updateListFriends();
            }
        });
    }

    /**
     * "LastMessages": KEY_CONTENT holds the messages that reached the user while away. They are
     * stored, so the chat shows them; each friend gets the newest as last message, and those not
     * sent by the user add to the unread count. A sender not stored yet is kept as a history, as in
     * receiveNewMessageFromSFS. Runs on the main thread, as the server list's merge does.
     */
    void updateUnreadMessage(final SFSObject sfsObject) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                storeLastMessages(sfsObject);
            }
        });
    }

    private void storeLastMessages(SFSObject sfsObject) {
        ISFSArray sfsArray = sfsObject.getSFSArray("KEY_CONTENT");
        if (sfsArray == null || sfsArray.size() == 0) {
            return;
        }
        int myId = myUser.getUserId();
        SparseArray<Message> lastMessages = new SparseArray<>();
        SparseIntArray newCounts = new SparseIntArray();
        List<FriendInfo> newFriends = new ArrayList<>();
        List<FriendInfo> stored = mModel.loadFriends();
        for (int i = 0; i < sfsArray.size(); i++) {
            Message message = new Message((SFSObject) sfsArray.getSFSObject(i));
            mModel.insertNewMessages(message);
            int friendId = message.getFriendId(myId);
            Message last = lastMessages.get(friendId);
            if (last == null || message.getIdServer() > last.getIdServer()) {
                lastMessages.put(friendId, message);
            }
            if (message.getSenderID() != myId) {
                newCounts.put(friendId, newCounts.get(friendId) + 1);
                FriendInfo sender = new FriendInfo(friendId);
                if (!stored.contains(sender)) {
                    sender.setUserName(message.getSenderName());
                    sender.setTypeColor(TypeColor.randomTypeColor());
                    sender.setTimeModify(System.currentTimeMillis());
                    newFriends.add(sender);
                    stored.add(sender);
                }
            }
        }
        mModel.updateDataFriendsLocal(newFriends);
        SparseIntArray unread = new SparseIntArray();
        for (FriendInfo friend : stored) {
            int count = newCounts.get(friend.getUserId(), -1);
            if (count > 0) {
                unread.put(friend.getUserId(), friend.getCountMessageUnRead() + count);
            }
        }
        mModel.updateLastMessageAndUnreadMessage(lastMessages, unread);
        reloadListFriends();
    }

    /**
     * Reached for messages that no open chat took. Called on the SmartFox thread.
     */
    void receiveNewMessageFromSFS(Message message) {
        int myId = myUser.getUserId();
        if (message.getCorrectMessage() != null && !message.getCorrectMessage().trim().equals("")) {
            // A correction of a message already stored
            mModel.updateCorrectMessage(message);
            return;
        }
        if (message.getSenderID() == myId) {
            // The server's echo of a message sent from a chat that is closed now
            message.setStatusMessage(TypeStatusMessage.sent);
            mModel.updateMessageStatus(message);
            return;
        }

        int friendId = message.getSenderID();
        mModel.insertNewMessages(message);
        FriendInfo friend = null;
        for (FriendInfo info : mModel.loadFriends()) {
            if (info.getUserId() == friendId) {
                friend = info;
            }
        }
        String title = mContext.getString(R.string.app_name);
        if (friend != null) {
            mModel.updateLastMessage(friendId, message.getContentLastMessage());
            mModel.updateUnReadMessage(friendId, friend.getCountMessageUnRead() + 1);
            title = friend.getUserName();
            reloadListFriends();
        } else {
            // A sender not stored yet is kept as a history; the server list then gives its state.
            FriendInfo newFriend = new FriendInfo(friendId);
            newFriend.setUserName(message.getSenderName());
            newFriend.setTypeColor(TypeColor.randomTypeColor());
            newFriend.setLastMessage(message.getContentLastMessage());
            newFriend.setCountMessageUnRead(1);
            newFriend.setTimeModify(System.currentTimeMillis());
            mModel.updateDataFriendsLocal(Collections.singletonList(newFriend));
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    getListFriendsAndHistories(true);
                }
            });
        }
        mView.showNotificationMessage(title, message.getContentLastMessage(), true);
    }

    /**
     * A friend request state sent by user "from" (statuses of TypeStatusFriend). Called on the
     * main thread.
     */
    void receiveRequestFriend(int from, int status) {
        mModel.updateFriendStatus(from, status, FriendInfo.OTHER_REQUEST);
        FriendInfo friend = null;
        for (FriendInfo info : listFriends) {
            if (info.getUserId() == from) {
                friend = info;
            }
        }
        if (friend == null) {
            // The notice waits for the server list, which gives the sender's name.
            requestFrom = status == TypeStatusFriend.WAITING ? from : 0;
            getListFriendsAndHistories(true);
        } else {
            reloadListFriends();
            if (status == TypeStatusFriend.WAITING) {
                showRequestNotice(friend);
            }
        }
    }

    private void showRequestNotice(FriendInfo friend) {
        String message = String.format(mContext.getString(R.string.format_receive_request_friend), friend.getUserName());
        mView.showNotificationMessage(mContext.getString(R.string.app_name), message, true);
    }

    void clickAds(int id) {
        mModel.clickAds(id);
    }

    /**
     * Reads the rows on the main thread, when the list is filled, so a reload posted earlier can
     * not put back older rows.
     */
    private void reloadListFriends() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fillListFriends(mModel.loadFriends());
            }
        });
    }

    /**
     * Friends and requests come first and histories after, so each sticky header covers one
     * group. Both keep the most recent contact first.
     */
    private void fillListFriends(List<FriendInfo> friends) {
        Map<Integer, Integer> buddiesOnline = Singleton.getInstance().getBuddiesOnline();
        listFriends.clear();
        for (FriendInfo friend : friends) {
            if (!friend.isHistory()) {
                listFriends.add(friend);
            }
        }
        for (FriendInfo friend : friends) {
            if (friend.isHistory()) {
                listFriends.add(friend);
            }
        }
        int unread = 0;
        for (FriendInfo friend : listFriends) {
            friend.setOnline(buddiesOnline.containsKey(friend.getUserId()));
            unread += friend.getCountMessageUnRead();
        }
        addAdvertising();
        mView.showUnreadMessageCount(unread);
        mView.updateListFriends();
    }

    /**
     * In-house ads go after every "distance" rows while there are ads left; VIP users get none.
     * FriendListAdapter shows a row with user id -2 as the ad at its advertising position.
     */
    private void addAdvertising() {
        MyAdvertisingManager manager = Singleton.getInstance().getMyAdvertisingManager();
        if (myUser.isVipUser() || manager == null || manager.getAdvertisingList() == null) {
            return;
        }
        int distance = Math.max(manager.getDistance(), 1);
        int k = 0;
        for (int i = distance; i <= listFriends.size() && k < manager.getAdvertisingList().size(); i += distance + 1) {
            FriendInfo ads = new FriendInfo(-2);
            ads.setAdvertisingPosition(k++);
            // The same status as the row above keeps the ad under that row's header.
            ads.setStatus(listFriends.get(i - 1).getStatus());
            listFriends.add(i, ads);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
