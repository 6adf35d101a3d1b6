/*
 * Shows the user's friends and chat history in a swipe-to-refresh list with sticky headers, ad
 * rows and a banner. onCreateView reads the own user from the arguments, builds the presenter
 * around listFriends, binds the views and registers callbacks. The presenter fills that list and
 * calls updateListFriends, which redraws on the UI thread. Server events for buddies, unread
 * counts and new messages go to the presenter, and a user joining the teacher room triggers a full
 * reload. A one-second flag keeps repeated taps from opening a screen twice.
 */
package vn.lanvetra.hellolingo.fragment.friendsFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.entities.Buddy;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.friendActivity.FriendActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.adapter.FriendListAdapter;
import vn.lanvetra.hellolingo.events.UpdateListFriend;
import vn.lanvetra.hellolingo.handleSFS.InterfaceManagerListFriends;
import vn.lanvetra.hellolingo.handleSFS.InterfaceTeacher;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.services.AdsService;

public class FriendFragment extends Fragment implements FriendInterface.RequiredView {
    /**
     * The number of milliseconds a tap keeps isStartActivity set before another item or ad can
     * open a screen.
     */
    private final int LOCK_TIME = 1000;
    @BindView(R.id.tv_not_history)
    TextView tvNotHistory;
    @BindView(R.id.rv_friends)
    RecyclerView rvFriends;
    @BindView(R.id.banner_ads)
    FrameLayout bannerWrapper;
    @BindView(R.id.view_layout_loading)
    View viewLoading;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.view_notify_message)
    View viewNotifyMessage;
    @BindView(R.id.tv_message)
    TextView tvNotifyMessage;
    private final String TAG = getClass().getSimpleName();
    private FriendPresenter mPresenter;
    private FriendListAdapter friendsAdapter;
    /**
     * Handed to both the presenter and the adapter. The item click reads positions from this list,
     * and updateListFriends uses its size to show or hide the empty-history text.
     */
    private List<FriendInfo> listFriends = new ArrayList<>();
    private UserHelloLingo myUser;
    /**
     * Set on the first tap and cleared by enableStartActivityRunnable after LOCK_TIME, so taps in
     * between are ignored.
     */
    private boolean isStartActivity = false;

    /**
     * Created with the fragment, so delayed runs go to the looper of the thread that created it.
     */
    private Handler handler = new Handler();
    private Runnable enableStartActivityRunnable = new Runnable() {
        @Override
        public void run() {
            isStartActivity = false;
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshUI(true);
        }
    };

    /**
     * Subscribed in initView. Each callback passes the server data straight to the presenter
     * without touching any view.
     */
    private InterfaceManagerListFriends managerListFriends = new InterfaceManagerListFriends() {
        @Override
        public void updateListFriendOnline(List<Buddy> listBuddies) {
            mPresenter.updateListBuddiesOnOff(listBuddies);
        }

        @Override
        public void updateUnreadMessage(SFSObject sfsObject) {
            mPresenter.updateUnreadMessage(sfsObject);
        }

        @Override
        public void receiveNewMessageFromSFS(Message message) {
            mPresenter.receiveNewMessageFromSFS(message);
        }
    };

    /**
     * Only onUserJoinedRoom reacts, by posting a server reload to the UI thread. The other teacher
     * events are ignored here.
     */
    private InterfaceTeacher interfaceTeacher = new InterfaceTeacher() {
        @Override
        public void onUpdateTeacherOnlineStatus(List<Integer> listTeacherID) {

        }

        @Override
        public void onJoinTeacherRoomFinish(int error_code) {

        }

        @Override
        public void onUserJoinedRoom() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI(true);
                }
            });
        }

        @Override
        public void onUserLeftRoom() {

        }

        @Override
        public void onTeacherLeftRoom() {

        }

        @Override
        public void onReceivedMessage(Message msg) {
        }
    };

    public FriendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The arguments must carry a UserHelloLingo under this key, because loadAdsBanner and
        // removeAdsBanner call isVipUser on it.
        myUser = (UserHelloLingo) getArguments().getSerializable("send_user_from_activity");
        mPresenter = new FriendPresenter(getContext(), listFriends, myUser, this);
        Singleton.getInstance().setUpdateListFriend(updateListFriend);
        // Binding must come before initView, which reads the bound views. The first refreshUI
        // comes after initView, so the adapter exists when the presenter reports back.
        ButterKnife.bind(this, view);
        swipeContainer.setOnRefreshListener(onRefreshListener);
        initView();
        refreshUI(true);
        loadAdsBanner();
        // Paired with the removal in onDestroyView, so teacher events stop once the view is gone.
        SFS.getIsn().addInterfaceTeacher(interfaceTeacher);

        return view;
    }

    @Override
    public void onDestroyView() {
        SFS.getIsn().removeInterfaceTeacher(interfaceTeacher);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The friend list stays subscribed while only the view is gone, so the messages that come
        // meanwhile are still stored; the subscription ends with the fragment.
        SFS.getIsn().subscribeUpdateUserOnOffline(null);
        super.onDestroy();
    }

    public void initView() {
        tvNotifyMessage.setText(R.string.msg_sync_friend);
        // Setup friend list
        friendsAdapter = new FriendListAdapter(getContext(), listFriends);
        rvFriends.setAdapter(friendsAdapter);
        rvFriends.setLayoutManager(new LinearLayoutManager(getContext()));
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(friendsAdapter);
        rvFriends.addItemDecoration(headersDecoration);
        friendsAdapter.setEventListener(new FriendListAdapter.EventListener() {
            @Override
            public void onClickItem(int position) {
                // The lock is taken before the null check and released after LOCK_TIME either way.
                if (!isStartActivity) {
                    isStartActivity = true;
                    FriendInfo friendInfo = listFriends.get(position);
                    if (friendInfo != null) {
                        Intent intent = new Intent(getActivity(), FriendActivity.class);
                        intent.putExtra("FRIEND", friendInfo);
                        // The activity starts it, so the result with request code 133 goes to the
                        // activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(intent, 133);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                    handler.postDelayed(enableStartActivityRunnable, LOCK_TIME);
                }
            }

            @Override
            public void onClickAds(int position) {
                if (!isStartActivity) {
                    isStartActivity = true;
                    MyAdvertisingManager myAdvertisingManager = Singleton.getInstance().getMyAdvertisingManager();
                    // The position indexes the advertising list held by the singleton. The click
                    // is reported to the server before the ad link opens in whatever app handles
                    // ACTION_VIEW.
                    mPresenter.clickAds(myAdvertisingManager.getAdvertisingList().get(position).getId());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myAdvertisingManager.getAdvertisingList().get(position).getLink()));
                    startActivity(browserIntent);
                    handler.postDelayed(enableStartActivityRunnable, LOCK_TIME);
                }

            }
        });

        SFS.getIsn().subscribeUpdateUserOnOffline(managerListFriends);
    }

    public void reLoadListFriend() {
        if (mPresenter != null) {
            // Reloads without the server flag, and only after onCreateView has created the
            // presenter. Calls made before that are ignored.
            refreshUI(false);
        }
    }

    public void refreshUI(boolean isLoadServer) {
        // Passes true on creation, on swipe, when a user joins the teacher room and on the
        // singleton refresh callback. It passes false only from reLoadListFriend.
        mPresenter.getListFriendsAndHistories(isLoadServer);
    }

    public void receiveRequestFriend(int from, int status) {
        mPresenter.receiveRequestFriend(from, status);
    }

    public void loadAdsBanner() {
        // For non-VIP users, any previous banner is cleared before a new one loads, so repeated
        // calls do not stack banners.
        if (bannerWrapper != null && myUser.isVipUser() == false) {
            bannerWrapper.removeAllViews();
            AdsService.loadBannerAds(getContext(), bannerWrapper);
        }

    }

    public void removeAdsBanner() {
        // Hides the wrapper only for VIP users; for everyone else nothing changes.
        if (bannerWrapper != null && myUser.isVipUser()) {
            bannerWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnreadMessageCount(final int count) {
        try {
            // If the fragment is detached, getActivity is null and the resulting exception is
            // printed and dropped. The host must be MainActivity for the cast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).updateUnReadMessageCount(count);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void waitingFromServer() {
        // Unlike updateListFriends, this touches views directly, so it must be called on the UI
        // thread. The text shown is the sync message set in initView.
        viewNotifyMessage.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void updateListFriends() {
        try {
            // Skipped while the fragment is not attached, since getActivity would then be null.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        viewNotifyMessage.setVisibility(View.GONE);
                        viewLoading.setVisibility(View.GONE);
                        if (friendsAdapter != null) {
                            friendsAdapter.notifyDataSetChanged();
                            MyAdvertisingManager myAdvertisingManager = Singleton.getInstance().getMyAdvertisingManager();
                            if (myAdvertisingManager != null) {
                                // The ad list is handed to the adapter after notifyDataSetChanged,
                                // and only when the singleton has a manager.
                                friendsAdapter.setAdvertisingList(myAdvertisingManager.getAdvertisingList());
                            }
                        }
                        // An empty list shows the no-history text.
                        if (listFriends.size() > 0) {
                            tvNotHistory.setVisibility(View.GONE);
                        } else {
                            tvNotHistory.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cast requires the host activity to be MainActivity.
     */
    @Override
    public void showNotificationMessage(String titileApp, String messageApp, boolean shouldPlayAudio) {
        ((MainActivity) getActivity()).showNotification(titileApp, messageApp, shouldPlayAudio);
    }

    /**
     * Registered with the singleton in onCreateView. Each call reloads from the server on the UI
     * thread.
     */
    UpdateListFriend updateListFriend = new UpdateListFriend() {
        @Override
        public void onRefreshListFriend() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI(true);
                }
            });
        }
    };
}
