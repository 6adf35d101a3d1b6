/*
 * Shows the list of teachers, keeps online teachers at the top, and opens a chat with a teacher
 * once SFS confirms the room join. TeacherRoomPresenter fills the mTeachers list, which it is
 * handed in init, and then calls back updateUsers, showContent or showError. The SFS listener
 * added in onCreate delivers online ids and join results, and both are posted to the UI thread
 * before any view is touched. Tapping a teacher checks the user's role and VIP status, then sends
 * a join request and waits for onJoinTeacherRoomFinish. init must run before the listener is added
 * and loadUsers is called, because both rely on mPresenter and mAdapter.
 */
package vn.lanvetra.hellolingo.activities.teacherRoomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.activities.teacherActivity.TeacherActivity;
import vn.lanvetra.hellolingo.adapter.TeacherAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.handleSFS.InterfaceTeacher;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.other.Log;

public class TeacherRoomActivity extends MyActivity implements TeacherRoomInterface.RequiredView {
    @BindView(R.id.rv_users)
    RecyclerView mRvUsers;
    @BindView(R.id.view_layout_loading)
    View mViewLoading;
    @BindView(R.id.view_error)
    View mViewError;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.fl_ads)
    FrameLayout mFlAds;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private final String TAG = getClass().getName();
    private Handler mDelayHandler;
    private DialogVipUpgrade mVipDialog;
    private DialogWaiting mWaitingDialog;
    private TeacherAdapter mAdapter;
    private Runnable mShowAdRunnable;
    /**
     * User ids of the teachers who are online. Each onUpdateTeacherOnlineStatus callback replaces
     * the whole list rather than merging into it.
     */
    private List<Integer> mOnlineTeachers = new ArrayList<>();
    /**
     * The presenter and the adapter use this same list object. It must be changed in place, as the
     * presenter does with clear and addAll, and never reassigned, or the adapter would keep
     * drawing the old list.
     */
    private List<Teacher> mTeachers = new ArrayList<>();
    private TeacherRoomPresenter mPresenter;
    /**
     * The teacher whose room was asked for; onJoinTeacherRoomFinish opens this one even if the
     * list was reordered or reloaded meanwhile.
     */
    private Teacher mJoiningTeacher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_room);
        ButterKnife.bind(this);
        init();
        // Registered before the first load so online-status updates can start arriving. onDestroy
        // removes it so callbacks stop reaching a destroyed activity.
        SFS.getIsn().addInterfaceTeacher(interfaceTeacher);
        mPresenter.loadUsers();
        mDelayHandler = new Handler();
        mShowAdRunnable = new Runnable() {
            @Override
            public void run() {
                showAds();
            }
        };
        // Runs showAds 20 seconds (20 * 1000 ms) after creation. onDestroy cancels it if the
        // activity closes before then.
        mDelayHandler.postDelayed(mShowAdRunnable, 20 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks SFS for teacher status each time the screen is resumed, so the online flags are
        // refreshed after coming back from a chat screen.
        SFS.getIsn().sendTeacherStatusEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //inapp purchase
        if (!InAppProducts.getIns().handleOnActivityResult(requestCode, resultCode, data)) {
            // Only results that InAppProducts does not handle reach the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The delayed ad task is cancelled and the SFS listener removed before the activity is
        // torn down, so neither can run against it afterwards.
        mDelayHandler.removeCallbacks(mShowAdRunnable);
        SFS.getIsn().removeInterfaceTeacher(interfaceTeacher);
        super.onDestroy();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPresenter.reload();
            // The pull-to-refresh spinner is stopped at once because reload shows its own waiting
            // dialog while the load runs.
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Marks each teacher online if its id is in mOnlineTeachers and moves online teachers to the
     * front, then refreshes the adapter and switches between the list and the no-data text. For
     * example, with teachers [A, B] and only B's id online, B is flagged, removed from index 1 and
     * inserted at 0, giving [B, A].
     */
    @Override
    public void updateUsers() {
        List<Teacher> teacherList = mTeachers;
        for (int i = 0; i < teacherList.size(); i++) {
            // Each teacher is reset to offline first, so a teacher missing from the latest online
            // list loses the flag.
            teacherList.get(i).setOnline(false);
            for (int j = 0; j < mOnlineTeachers.size(); j++) {
                if (teacherList.get(i).getUserId() == mOnlineTeachers.get(j)) {
                    Log.show("Quan", "update status of " + teacherList.get(i).getUserId());
                    teacherList.get(i).setOnline(true);
                    Teacher teacher = teacherList.get(i);
                    teacherList.remove(i);
                    teacherList.add(0, teacher);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Checked after the adapter is notified, so an empty result, such as the server returning
        // no teachers, shows the no-data text instead of an empty list.
        if (mAdapter.getItemCount() == 0) {
            mRvUsers.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            mRvUsers.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.GONE);
        mViewError.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mViewLoading.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mViewError.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through TeacherRoomPresenter.reload, so it also obeys the 3-minute limit on server
     * calls.
     */
    @OnClick(R.id.btn_reload)
    public void reloadUsers() {
        mPresenter.reload();
    }

    @Override
    public void showWaiting() {
        mWaitingDialog.show();
    }

    @Override
    public void hideWaiting() {
        mWaitingDialog.hide();
    }

    @Override
    public void showBuyVipDialog() {
        mVipDialog.showDialog(true, new BuyVipInterface() {
            @Override
            public void onBuyVipFinish(boolean isSuccess, int isUserVip, int timeExpire) {
                // On success the VIP flag and expiry are copied into myUser, so the next teacher
                // tap passes the isVipUser check without reloading the user.
                if (isSuccess) {
                    myUser.setIsVip(isUserVip);
                    myUser.setVipExpire(timeExpire);
                    Toast.makeText(TeacherRoomActivity.this, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeacherRoomActivity.this, R.string.no_support_inapp, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void startChatWithTeacher(Teacher teacher) {
        Intent teacherIntent = new Intent(TeacherRoomActivity.this, TeacherActivity.class);
        // The teacher is sent as the "teacher" extra, so Teacher must be Serializable or
        // Parcelable for putExtra to accept it.
        teacherIntent.putExtra("teacher", teacher);
        startActivity(teacherIntent);
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        onBackPressed();
    }

    private void showAds() {
        if (!myUser.isVipUser()) {

        }
    }

    private void init() {
        // The activity is passed both as the Context and as the view that the presenter drives.
        mPresenter = new TeacherRoomPresenter(this, myUser, this);
        // Hands the presenter the same list the adapter draws, so server loads appear without
        // copying.
        mPresenter.setTeacherList(mTeachers);
        mAdapter = new TeacherAdapter(this, mTeachers, new TeacherAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // A user who is a teacher may not join another teacher's room. A toast explains
                // this and no request is sent.
                if (myUser.isTeacher()) {
                    Toast.makeText(TeacherRoomActivity.this, getResources().getString(R.string.error_teacher_join_teacher), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myUser.isVipUser()) {
                    // The waiting dialog stays up until onJoinTeacherRoomFinish hides it, on both
                    // success and error.
                    mWaitingDialog.show();
                    Teacher teacher = mTeachers.get(position);
                    // Remembers the clicked teacher. onJoinTeacherRoomFinish opens it once SFS
                    // answers.
                    mJoiningTeacher = teacher;
                    SFS.getIsn().sendJoinTeacherRoom(teacher.getUserId());
                } else {
                    showBuyVipDialog();
                }
            }

            @Override
            public void onClickAvatar(int position) {
                // Opening a profile needs no VIP or role check, unlike joining a room.
                Teacher teacher = mTeachers.get(position);
                Intent profileIntent = new Intent(TeacherRoomActivity.this, ProfileFriendActivity.class);
                profileIntent.putExtra("friend_profile", new FriendInfo(teacher));
                startActivity(profileIntent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(TeacherRoomActivity.this);
        mRvUsers.setAdapter(mAdapter);
        mRvUsers.setLayoutManager(manager);
        mVipDialog = new DialogVipUpgrade(TeacherRoomActivity.this);
        mWaitingDialog = new DialogWaiting(this);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Callbacks from SFS. Only online-status updates and join results are acted on; the other
     * events are ignored.
     */
    private InterfaceTeacher interfaceTeacher = new InterfaceTeacher() {
        @Override
        public void onReceivedMessage(Message message) {

        }

        @Override
        public void onUpdateTeacherOnlineStatus(final List<Integer> peopleOnline) {
            // Stored before posting, so updateUsers reads this list when it runs on the UI thread.
            mOnlineTeachers = peopleOnline;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUsers();
                }
            });
        }

        @Override
        public void onUserJoinedRoom() {

        }

        @Override
        public void onUserLeftRoom() {

        }

        @Override
        public void onJoinTeacherRoomFinish(final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero means the join succeeded. Any other code is logged and shown as a
                    // generic join error.
                    if (errorCode == 0) {
                        startChatWithTeacher(mJoiningTeacher);
                    } else {
                        Log.show("Quan", "Join room error " + errorCode);
                        Toast.makeText(TeacherRoomActivity.this, getResources().getString(R.string.error_join_room), Toast.LENGTH_LONG).show();
                    }
                    mWaitingDialog.hide();
                }
            });
        }

        @Override
        public void onTeacherLeftRoom() {

        }
    };
}
