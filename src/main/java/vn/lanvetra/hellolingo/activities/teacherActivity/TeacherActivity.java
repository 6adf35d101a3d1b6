/*
 * Runs a one-to-one chat screen with a teacher passed in the launching intent. The teacher is
 * wrapped in a FriendInfo marked accepted and online, and TeacherPresenter is given that
 * FriendInfo to load, send and correct messages and to load the topic. The presenter calls back
 * into this activity's view methods, and those methods redraw the list, topic bar or notices.
 * Server events reach the two listener objects registered with SFS; most handlers move their work
 * onto the UI thread with runOnUiThread. Video calls pass through the startCallVideo checks, then
 * showCallFragment slides in a VideoFragment that was added during setup, and isCallVideo blocks a
 * second call while one is shown. On finish the friend record and the chat length in seconds go
 * back to the caller.
 */
package vn.lanvetra.hellolingo.activities.teacherActivity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.adapter.MessageAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.LockableScrollView;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.customView.dialogs.DialogRatePartner;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVideoCall;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.fragment.videoFragment.VideoFragment;
import vn.lanvetra.hellolingo.handleSFS.InterfaceFriend;
import vn.lanvetra.hellolingo.handleSFS.InterfaceTeacher;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.handleview.HandleViewInput;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.handleview.HandlerMedia;
import vn.lanvetra.hellolingo.handleview.MenuDrawerRight;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.other.ErrorCode;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.type.TypeMessage;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;
import vn.lanvetra.hellolingo.type.TypeVideoExtension;

/**
 * Acts both as the view that TeacherPresenter drives and as the action target of the right-hand
 * MenuDrawerRight, so its public methods are called from those objects as well as from Android.
 */
public class TeacherActivity extends MyActivity implements MenuDrawerRight.ActionViewInterface, TeacherInterface.RequiredView {
    private final String TAG = "DevLog";
    /**
     * These ButterKnife fields are null until initView binds them, so nothing may touch them
     * earlier in onCreate.
     */
    @BindView(R.id.layout_call_video)
    View layoutCallVideo;
    @BindView(R.id.view_input_message)
    ViewGroup viewInputMessage;
    @BindView(R.id.my_toolbar)
    Toolbar myToolbar;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.view_message)
    View viewMessage;
    @BindView(R.id.view_topic_container)
    View mTopicContainer;
    @BindView(R.id.tv_topic_content)
    TextView mTopic;
    @BindView(R.id.tv_remaining_time)
    TextView mRemainingTime;
    @BindView(R.id.rv_messages)
    RecyclerView mRvMessage;
    @BindView(R.id.view_topic_content_container)
    LockableScrollView mTopicScrollContainer;


    private HandleViewInput handleViewInput;
    private VideoFragment videoFragment;
    /**
     * True while a call panel is shown or being opened. onCallVideoWithGold and startCallVideo set
     * it; stopVoiceCall clears it, and so does showCallFragment when the fragment cannot call.
     */
    private boolean isCallVideo;
    private TeacherPresenter mPresenter;
    private HandlerMedia handlerMedia;
    DialogVideoCall dialogVideoCall;
    private MenuDrawerRight menuDrawerRight;
    /**
     * Wall-clock seconds taken in onCreate; finish subtracts it from the current seconds to get
     * the chat length.
     */
    private int startTime = 0;
    private DialogWaiting dialogWaiting;
    private MessageAdapter messageAdapter;
    private FriendInfo friendInfo;
    private LinearLayoutManager mMessageLayoutManager;
    /**
     * Screen width in pixels, used as the starting X offset of the topic marquee.
     */
    private float mScreenWidth;
    /** The running topic marquee, cancelled when a new topic starts one and at destroy. */
    private ValueAnimator mTopicAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        // A missing "teacher" extra finishes at once and leaves friendInfo, mPresenter and the
        // other fields null; onDestroy and finish test friendInfo for that case.
        Teacher teacher = (Teacher) getIntent().getSerializableExtra("teacher");
        if (teacher == null) {
            finish();
        } else {
            friendInfo = new FriendInfo(teacher);
            // The teacher is treated as an accepted, online friend, so initView builds the input
            // bar in its online mode.
            friendInfo.setStatus(TypeStatusFriend.ACCEPT);
            friendInfo.setOnline(true);
            // The presenter is built before initView and loadMessagesLocal because
            // loadMessagesLocal reads the local messages through it.
            mPresenter = new TeacherPresenter(this, myUser, friendInfo, this);
            handlerMedia = new HandlerMedia(myUser.getUserId());
            // Must run after friendInfo is set, because it reads the name and online flag. It must
            // also run before any bound view is used, because the ButterKnife binding happens
            // inside it.
            initView();
            dialogVideoCall = new DialogVideoCall(this, onClickVideoCall);
            dialogWaiting = new DialogWaiting(this);
            menuDrawerRight = new MenuDrawerRight(this, myUser, this, false);
            menuDrawerRight.setFriendInfo(friendInfo);
            menuDrawerRight.setTeacher(true);
            // The friend listener fills a single slot that finish clears. The teacher listener is
            // added, so onDestroy removes it.
            SFS.getIsn().setInterfaceFriend(interfaceFriend);
            SFS.getIsn().addInterfaceTeacher(interfaceTeacher);
            startTime = (int) (System.currentTimeMillis() / 1000);

            // The display metrics are refreshed from the default display, and only widthPixels is
            // kept for the marquee.
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            mScreenWidth = displaymetrics.widthPixels;

            // User scrolling of the topic bar is locked, so only the marquee's translation moves
            // the text.
            mTopicScrollContainer.setScrollingEnabled(false);

            loadMessagesLocal();
            mPresenter.loadTopic();

            // Same connection check as updateNotifyMessage: connected hides the notice,
            // disconnected shows the reconnect text.
            if (SFS.getIsn().isConnected()) {
                viewMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(R.string.msg_reconnect_while_chat);
                viewMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing was set up when the activity finished early without a teacher
        if (friendInfo != null) {
            // Teardown tells the server the user left the teacher room and unregisters the teacher
            // listener. It resets unread counts, stops the topic updates and cancels the marquee.
            SFS.getIsn().sendLeaveTeacherRoomEvent(friendInfo.getUserId());
            SFS.getIsn().removeInterfaceTeacher(interfaceTeacher);
            mPresenter.resetUnreadMessage();
            mPresenter.cancelTopic();
            if (mTopicAnimator != null) {
                mTopicAnimator.cancel();
            }
        }
        super.onDestroy();
    }

    public void updateActionbar() {
        // Needs the toolbar bound by ButterKnife; the title is the teacher's user name.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(friendInfo.getUserName());
    }

    public void initView() {
        ButterKnife.bind(this);
        updateActionbar();
        boolean isOffline = !friendInfo.isOnline();
        // isOffline is false here, since onCreate marked the friend online before this call.
        handleViewInput = new HandleViewInput(this, viewInputMessage, isOffline, false, handleAction);
        handleViewInput.showInputMessage();

        // The VideoFragment is added into the call layout at once, but the layout is only slid
        // into view by showCallFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        videoFragment = new VideoFragment();
        videoFragment.setUpVideoCall(myUser, friendInfo.getUserId());
        transaction.add(R.id.layout_call_video, videoFragment).commit();
    }

    public void updateNotifyMessage() {
        if (!SFS.getIsn().isConnected()) {
            tvMessage.setText(R.string.msg_reconnect_while_chat);
            viewMessage.setVisibility(View.VISIBLE);
        } else {
            viewMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter over the presenter's stored messages; a tap plays an audio item and the
     * correct action opens the correction dialog.
     */
    public void loadMessagesLocal() {
        // Load local Message
        List<Message> messages = mPresenter.getLocalMessageOfUser();
        messageAdapter = new MessageAdapter(this, messages);
        messageAdapter.setUser(myUser, friendInfo);
        messageAdapter.setEventListener(new MessageAdapter.EventListener() {
            @Override
            public void onClick(int position) {
                playAudio(messageAdapter.getItem(position));
            }

            @Override
            public void correctMessage(int position) {
                showCorrectMessageDialog(position);
            }
        });
        mRvMessage.setAdapter(messageAdapter);
        mMessageLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd anchors the list at the bottom, so the newest messages are visible first.
        mMessageLayoutManager.setStackFromEnd(true);
        mRvMessage.setLayoutManager(mMessageLayoutManager);
    }

    /**
     * Only messages other than audio and admin ones can be corrected; a null message from the
     * presenter opens nothing.
     */
    private void showCorrectMessageDialog(final int position) {
        Message message = mPresenter.getMessageFromPosition(position);
        if (message != null && message.getTypeMessage() != TypeMessage.AUDIO_MESSAGE && message.getTypeMessage() != TypeMessage.ADMIN_MESSAGE) {
            final DialogEnterText dialogEnterText = new DialogEnterText();
            dialogEnterText.setMaxLength(500);
            dialogEnterText.setTitleId(R.string.title_correct_message);
            // A null or whitespace-only correction counts as none, so the dialog starts from the
            // original text; otherwise the earlier correction is edited again.
            if (message.getCorrectMessage() == null || message.getCorrectMessage().trim().equals("")) {
                dialogEnterText.setText(message.getContentMessage());
            } else {
                dialogEnterText.setText(message.getCorrectMessage());
            }
            dialogEnterText.setPositiveActionId(R.string.text_button_ok);
            dialogEnterText.setNegativeActionId(R.string.cancel);
            dialogEnterText.setOnResultListener(new DialogEnterText.OnResultListener() {
                @Override
                public void onFinish(String text) {
                    // The correction is sent by list position, so the presenter must resolve the
                    // same position that getMessageFromPosition used.
                    mPresenter.sendCorrectMessage(position, text);
                    dialogEnterText.dismiss();
                }

                @Override
                public void onCancel() {
                    dialogEnterText.dismiss();
                }
            });
            dialogEnterText.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Given to the VideoFragment so that, when a call ends, the panel slides up by its own height.
     * With fillAfter it stays off screen although its visibility is still VISIBLE.
     */
    VideoFragment.ActionVoiceCall actionVoiceCall = new VideoFragment.ActionVoiceCall() {
        @Override
        public void stopVoiceCall() {
            if (isCallVideo) {
                isCallVideo = false;
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -layoutCallVideo.getHeight());
                animate.setDuration(500);
                animate.setFillAfter(true);
                layoutCallVideo.startAnimation(animate);
            }
        }
    };

    /**
     * Slides the call layout down from above its own top. For a height of 600 pixels it moves from
     * -600 to 0 over 500 ms, then configures the fragment for the partner and call type.
     */
    public void showCallFragment(int typeAction, int idCallWithPartner, boolean isUsingCoin) {
        if (videoFragment.isCanCallVideo()) {
            layoutCallVideo.setVisibility(View.VISIBLE);
            TranslateAnimation animate = new TranslateAnimation(0, 0, -layoutCallVideo.getHeight(), 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            layoutCallVideo.startAnimation(animate);
            videoFragment.setupUI(friendInfo, typeAction, idCallWithPartner, actionVoiceCall, isUsingCoin);
        } else {
            // No call is shown, so later call requests are not taken for a second call.
            isCallVideo = false;
            Toast.makeText(this, R.string.error_voice_call, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialogMessageWaring(String message) {
        DialogNpc dialogMessage = new DialogNpc(this);
        dialogMessage.setContentMessage(message);
        dialogMessage.setTextActionPositive(R.string.text_button_ok);
        dialogMessage.setVisibilityActionNegative(View.GONE);
        dialogMessage.showDialog();
    }

    /**
     * Answer from the video-call dialog: paying with gold needs a coin balance at least the
     * configured video-call price. With a price of 10, a balance of 10 passes and 9 only shows a
     * toast.
     */
    DialogVideoCall.HandlerOnClick onClickVideoCall = new DialogVideoCall.HandlerOnClick() {

        @Override
        public void onCallVideoWithGold() {
            if (myUser.getCoin() >= Constant.CONFIG.getPrices().getVideoCall()) {
                isCallVideo = true;
                showCallFragment(TypeVideoExtension.VIDEO_CALL, 0, true);
            } else {
                Toast.makeText(TeacherActivity.this, R.string.enough_gold, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Ignores requests for any partner but the current teacher. An incoming call (RECEIVE_VIDEO)
     * skips both the config switch and the VIP check. A non-VIP user's outgoing call opens the
     * pay-with-gold dialog instead, and when voice calls are switched off an outgoing call only
     * shows a warning.
     */
    private void startCallVideo(int partnerID, int typeAction, int idCallWithPartner) {
        if (friendInfo != null && friendInfo.getUserId() == partnerID) {
            if (Constant.CONFIG.isEnableVoiceCall() || typeAction == TypeVideoExtension.RECEIVE_VIDEO) {
                if (myUser.isVipUser() || typeAction == TypeVideoExtension.RECEIVE_VIDEO) {
                    // While a call is already shown, further requests are dropped rather than
                    // replacing it.
                    if (!isCallVideo) {
                        isCallVideo = true;
                        showCallFragment(typeAction, idCallWithPartner, false);
                    }
                } else {
                    dialogVideoCall.showDialogCallWith(friendInfo.getUserName());
                }
            } else {
                showDialogMessageWaring(getString(!Constant.CONFIG.isEnableVoiceCall() ? R.string.enable_video_call : R.string.no_support_call));
            }
        }
    }

    @Override
    public void finish() {
        // Result extras: the friend under "FRIEND" when present, and the chat length in seconds. A
        // start of 1000 and an end of 1300 report 300.
        Intent intent = new Intent();
        if (friendInfo != null) {
            intent.putExtra("FRIEND", friendInfo);
        }
        int endTime = (int) (System.currentTimeMillis() / 1000);
        intent.putExtra(Constant.TIME_CHAT, endTime - startTime);
        setResult(RESULT_OK, intent);
        // The friend listener is released before finishing, so server events stop reaching this
        // activity.
        SFS.getIsn().destroyInterfaceFriend();
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Only when the input view returns true does the call end, playback stop and the presenter
        // begin its teardown. The activity itself closes later through quit.
        if (handleViewInput.onBackPressed()) {
            videoFragment.endCall(true);
            handlerMedia.stopMediaPlayer();
            mPresenter.prepareDestroy();
        }
    }

    @Override
    public void quit() {
        // Runs the superclass back handling, skipping this class's override and its teardown
        // steps.
        super.onBackPressed();
    }


    @Override
    public void onUpdateStatus(int status) {
        // DELETE clears the history, deletes the user and leaves. Any other status is saved,
        // applied locally and sent to the server, then mirrored in the buddy list: ACCEPT adds,
        // NORMAL removes, REJECT leaves the screen.
        if (status == TypeStatusFriend.DELETE) {
            onDeleteHistory();
            mPresenter.deleteUser(friendInfo);
            onBackPressed();
        } else {
            mPresenter.updateFriendStatus(status, true);
            friendInfo.setStatus(status);
            SFS.getIsn().sendRequestFriend(friendInfo.getUserId(), status);
            if (friendInfo.getStatus() == TypeStatusFriend.ACCEPT) {
                SFS.getIsn().addBuddies(String.valueOf(friendInfo.getUserId()));
            } else if (friendInfo.getStatus() == TypeStatusFriend.NORMAL) {
                SFS.getIsn().removeBuddies(String.valueOf(friendInfo.getUserId()));
            } else if (friendInfo.getStatus() == TypeStatusFriend.REJECT) {
                onBackPressed();
            }
            updateNotifyMessage();
        }
    }

    @Override
    public void onDeleteHistory() {
        // The stored conversation is deleted and the list redrawn. A friend that exists only as
        // history also sets RESULT_OK and leaves.
        mPresenter.deleteConversion(friendInfo);
        messageAdapter.notifyDataSetChanged();
        if (friendInfo.isHistory()) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * A first connection failure shows a one-button dialog, with ban text for BAN_USER and the
     * exit-room text for any other code. A reconnect failure only shows the reconnect notice over
     * the chat.
     */
    private void showDialogErrorConnect(boolean isReconnect, int errorCode) {
        if (!isReconnect) {
            DialogNpc dialogNpc = new DialogNpc(this);
            if (errorCode == ErrorCode.BAN_USER) {
                dialogNpc.setContentMessage(R.string.error_user_ban);
            } else {
                dialogNpc.setContentMessage(R.string.text_exit_room);
            }
            dialogNpc.setTextActionPositive(R.string.text_button_ok);
            dialogNpc.setTextActionNegative(R.string.text_button_cancel);
            dialogNpc.setActionPositive(new HandlerClickButton() {
                @Override
                public void clickButton() {
                    dialogNpc.dismissDialog();
                }
            });
            dialogNpc.setVisibilityActionNegative(View.GONE);
            dialogNpc.showDialog();
        } else {
            tvMessage.setText(R.string.msg_reconnect_while_chat);
            viewMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWaitingRequest() {
        dialogWaiting.show();
    }

    @Override
    public void dismissWaitingRequest() {
        dialogWaiting.dismiss();
    }

    @Override
    public void reviewFriend() {
        // The rating dialog ignores cancel, and a rating of 0 sends nothing.
        if (friendInfo != null) {
            DialogRatePartner dialogRatePartner = new DialogRatePartner(this, friendInfo.getUserName(), friendInfo.getGender(), new DialogRatePartner.OnClickButton() {
                @Override
                public void onClickNegativeAction() {
                }

                @Override
                public void onClickPositiveAction(int rate, String content) {
                    if (rate != 0) {
                        mPresenter.reviewFriend(friendInfo.getUserId(), rate, content);
                    }
                }
            });
            dialogRatePartner.showDialog();
        }
    }

    /**
     * Returns the on-screen child for a visible position, or else asks the adapter to build a
     * fresh view. With the first visible at 5 and 4 children, positions 5 to 8 are on screen and
     * position 7 maps to child 2.
     */
    public View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void showMenuDrawer() {
        handleViewInput.hideKeyBoard();
        menuDrawerRight.showMenuDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        final MenuItem menuCallVideo = menu.findItem(R.id.action_call);
        // The call item is hidden for a friend that exists only as history.
        if (friendInfo.isHistory()) {
            menuCallVideo.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_call:
                // An offline teacher gets a toast; an online one goes through the same
                // startCallVideo checks as an outgoing VIDEO_CALL.
                if (friendInfo.isOnline()) {
                    startCallVideo(friendInfo.getUserId(), TypeVideoExtension.VIDEO_CALL, 0);
                } else {
                    Toast.makeText(this, R.string.msg_call_video_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_show_profile:
                showMenuDrawer();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The in-app purchase helper gets the result first, and the superclass sees it only if the
        // helper did not take it.
        if (!InAppProducts.getIns().handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * update topic for user, hides the topic bar when no topic is given
     *
     * @param content
     * @param remainingTime
     */
    @Override
    public void updateTopic(String content, String remainingTime) {
        // Both values are needed to show the bar, and either one being null hides it. Each update
        // restarts the marquee, so new text scrolls from the right edge.
        if (content != null && remainingTime != null) {
            if (mTopicContainer.getVisibility() == View.GONE) {
                mTopicContainer.setVisibility(View.VISIBLE);
            }
            // On Android N and above the flag form of fromHtml is used; older versions use the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                mTopic.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTopic.setText(Html.fromHtml(content));
            }
            mRemainingTime.setText(remainingTime);
            startAnimation();
        } else {
            mTopicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * update remaining time of the topic
     *
     * @param remainingTime
     */
    @Override
    public void updateTopicTime(String remainingTime) {
        // Only the countdown text changes here, so the running marquee is left alone.
        mRemainingTime.setText(remainingTime);
    }

    /**
     * refresh the connection notice on the UI thread
     */
    @Override
    public void sysMessageFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNotifyMessage();
            }
        });
    }

    /**
     * redraw a single message item if the position is valid
     *
     * @param position
     */
    @Override
    public void updateMessageItem(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position comes from another thread and may be stale by the time this runs,
                // so positions outside the list are dropped.
                if (position >= 0 && position < messageAdapter.getItemCount()) {
                    messageAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * refresh the message list and scroll to the newest message
     */
    @Override
    public void updateListMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyDataSetChanged();
                // After a full refresh the list jumps to the last item so the newest message is
                // visible.
                mMessageLayoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * update last message for friend
     *
     * @param lastMessage
     */
    @Override
    public void updateFriendLastMessage(String lastMessage) {
        // The friend object is what finish returns under "FRIEND", so the caller sees this last
        // message.
        friendInfo.setLastMessage(lastMessage);
    }

    /**
     * mark friend as online
     */
    @Override
    public void updateCurrentFriendOnline() {
        // Like the last message, this flag reaches the caller through the friend object in the
        // finish result.
        friendInfo.setOnline(true);
    }

    @Override
    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callbacks from the input bar: text and recorded audio go to the presenter as the current
     * user's messages, and keyboard changes toggle the action bar.
     */
    HandleViewInput.HandleAction handleAction = new HandleViewInput.HandleAction() {
        @Override
        public void sendMyStatusWithPartner(int type) {
        }

        @Override
        public void sendTextMessage(String text) {
            mPresenter.sendMessage(text, TypeMessage.TEXT_MESSAGE, myUser.getUserId());
        }

        @Override
        public void sendAudioMessage(String path) {
            mPresenter.sendMessage(path, TypeMessage.AUDIO_MESSAGE, myUser.getUserId());
        }

        @Override
        public void playVoiceMessage(final Message message, int pos) {
            // Playback is skipped while recording or for a negative position. Otherwise it starts
            // 200 ms later, through a Handler bound to the calling thread's looper.
            if (!handleViewInput.isRecodingAudio() && pos >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(message);
                    }
                }, 200);
            }
        }

        @Override
        public void keyboardChange(boolean show) {
            if (show) {
                // The action bar is hidden while the keyboard is up and shown again when it
                // closes.
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    };

    /**
     * Audio messages only. The play flag is set so the adapter can draw the playing state, and it
     * is cleared in the completion callback, each time followed by a full list refresh.
     */
    private void playAudio(final Message message) {
        if (message != null && message.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
            message.setPlayMedia(true);
            messageAdapter.notifyDataSetChanged();
            Log.show("DevLog", "Call play audio");
            handlerMedia.startMediaPlayer(message, new HandlerMedia.OnCompletePlayMessage() {
                @Override
                public void onComplete() {
                    Log.show("DevLog", "Finish play audio");
                    message.setPlayMedia(false);
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * start animation scrolling topic text view
     */
    private void startAnimation() {
        // The marquee of the previous topic stops first.
        if (mTopicAnimator != null) {
            mTopicAnimator.cancel();
        }
        // Empty topic text starts no animation, so the cancelled old one stays stopped.
        if (mTopic.getText().length() > 0) {
            // Measuring with unspecified specs gives the full single-line text width, not one
            // clipped to the screen.
            mTopic.measure(0, 0);
            // Moves from just off the right edge to fully past the left edge. On a 1080-pixel
            // screen with 2000-pixel text, X goes from 1080 to -2000 and then repeats without end.
            ValueAnimator animator = ValueAnimator.ofFloat(mScreenWidth, -mTopic.getMeasuredWidth());
            mTopicAnimator = animator;
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());

            // Duration grows by 350 ms per character, so a 40-character topic takes 14000 ms per
            // pass. Speed in pixels then depends on how wide the characters are.
            long duration = 350l * mTopic.getText().length();
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    mTopic.setTranslationX(progress);
                }
            });
            animator.start();
        }
    }

    //========== SFS INSTANCE ================
    private InterfaceFriend interfaceFriend = new InterfaceFriend() {
        @Override
        public void reConnectSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The notice view is only touched if it has been bound.
                    if (viewMessage != null) {
                        updateNotifyMessage();
                    }
                }
            });
        }

        @Override
        public void sysMessageFinish(SFSObject objData) {
            // do nothing
        }

        @Override
        public void receiveVideoCall(int partnerID, int action, int idCallWithPartner) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Incoming call requests pass through the same partner, config and VIP checks
                    // as outgoing ones.
                    startCallVideo(partnerID, action, idCallWithPartner);
                }
            });
        }

        @Override
        public boolean receiveNewMessageFromSFS(Message msg) {
            return mPresenter.receiveNewMessageFromSFS(msg);
        }

        @Override
        public void connectSFSError(final boolean isReconnect, final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogErrorConnect(isReconnect, errorCode);
                }
            });
        }
    };

    /**
     * Teacher-room events. Only the teacher leaving does anything: it shows a notice over the
     * chat, on the UI thread.
     */
    private InterfaceTeacher interfaceTeacher = new InterfaceTeacher() {
        /**
         * receive list teacher online or offline
         *
         * @param onlineTeachers
         */
        @Override
        public void onUpdateTeacherOnlineStatus(List<Integer> onlineTeachers) {
            // do nothing
        }

        @Override
        public void onJoinTeacherRoomFinish(int errorCode) {
            // do nothing
        }

        @Override
        public void onTeacherLeftRoom() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvMessage.setText(R.string.msg_teacher_left_room);
                    viewMessage.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onUserJoinedRoom() {
            // do nothing
        }

        @Override
        public void onUserLeftRoom() {
            // do nothing
        }

        @Override
        public void onReceivedMessage(Message message) {
            // do nothing
        }

    };
}
