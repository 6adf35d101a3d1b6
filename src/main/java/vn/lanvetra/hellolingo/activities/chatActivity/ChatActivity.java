/*
 * Runs one chat-room session: it hosts a chat fragment and a video fragment, registers an
 * InterfaceChat callback with the SFS singleton and announces that the user joined the room.
 * Server events are posted to the UI thread and mostly forwarded to the chat fragment. When a
 * partner is found, partnerUser is stored and the presenter loads the partner's profile, which
 * later fills the toolbar, the menu and the right drawer. Keys, coins and VIP status decide
 * whether a partner can be requested or a video call opened. Every exit goes through
 * onBackPressed, which only leaves once isExitRoom is set, and finish always sends the leave-room
 * event and returns the session's chat time.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.LockableScrollView;
import vn.lanvetra.hellolingo.customView.dialogs.DialogExitRoom;
import vn.lanvetra.hellolingo.customView.dialogs.DialogGetKey;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.customView.dialogs.DialogRatePartner;
import vn.lanvetra.hellolingo.customView.dialogs.DialogRequestPartner;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVideoCall;
import vn.lanvetra.hellolingo.fragment.chatFagment.ChatFragment;
import vn.lanvetra.hellolingo.fragment.videoFragment.VideoFragment;
import vn.lanvetra.hellolingo.handleSFS.InterfaceChat;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.handleview.MenuDrawerRight;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.ErrorCode;
import vn.lanvetra.hellolingo.other.HandlePermission;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;
import vn.lanvetra.hellolingo.type.TypeVideoExtension;

public class ChatActivity extends MyActivity implements DialogGetKey.HandlerOnClick,
        DialogRequestPartner.EventDialogRequestPartner, ChatInterface.RequiredViewOps {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layout_call_video)
    View layoutCallVideo;
    @BindView(R.id.layout_chat_fragment)
    View layoutChatFragment;
    @BindString(R.string.msg_confirm_exit_room)
    String msgConfirmExitRoom;
    @BindString(R.string.msg_warning_exit_room)
    String msgWarningExitRoom;
    @BindString(R.string.format_required_quit)
    String formatRequiredQuit;
    @BindView(R.id.tv_topic_content)
    TextView mTopic;
    @BindView(R.id.tv_remaining_time)
    TextView mRemainingTime;
    @BindView(R.id.view_topic_container)
    View mTopicContainer;
    @BindView(R.id.view_topic_content_container)
    LockableScrollView mTopicScrollContainer;

    /**
     * Gate for onBackPressed: while false it shows the exit dialog, and once true it ends the call
     * and leaves. Every exit path sets it before calling onBackPressed.
     */
    private boolean isExitRoom = false;
    /**
     * Keeps the rating dialog to one showing per activity, however many exit paths reach
     * showDialogRatePartner.
     */
    private boolean isShowDialogRatePartner = false;
    /**
     * Becomes true in foundPartner. It decides whether destroyDataConnectServer asks the presenter
     * to save the time chatted with the partner.
     */
    public boolean isMatchingSuccess = false;
    /**
     * Only the first connection error shows a dialog, because nothing in this class sets this back
     * to false.
     */
    private boolean isShowDialogError = false;

    private VideoFragment videoFragment;
    private ChatFragment chatFragment;
    private DialogRequestPartner dialogRequestPartner;
    private DialogGetKey dialogGetKey;
    private DialogVideoCall dialogVideoCall;
    /**
     * Stops a second call UI from opening over a running one. It is cleared by stopVoiceCall and
     * by the activity result with request code 136.
     */
    private boolean isCallVideo = false;
    private MenuDrawerRight menuDrawerRight;
    /**
     * Set by showDialogExit for a long session with a registered partner; once true, confirming
     * the exit shows the rating dialog first.
     */
    private boolean allowReview = false;
    /**
     * Null until foundPartner runs, which is why most server handlers check it before use.
     */
    public UserHelloLingo partnerUser;
    /**
     * Menu items are null until onCreateOptionsMenu runs; updateToolbar uses them without a null
     * check.
     */
    private MenuItem menuShowProfile;
    private MenuItem menuCallPartner;
    private HandlePermission handlePermission;
    /**
     * Screen width in pixels, used as the marquee's starting x so the topic enters from the right
     * edge.
     */
    private int mScreenWidth;
    private ValueAnimator mTopicAnimator;

    private ChatPresenter mPresenter;

    /**
     * Called by the video fragment when a call ends. It clears isCallVideo so a new call can
     * start, and slides the call layout up by its own height; fillAfter keeps it drawn off-screen
     * while its visibility stays VISIBLE.
     */
    VideoFragment.ActionVoiceCall actionVoiceCall = new VideoFragment.ActionVoiceCall() {
        @Override
        public void stopVoiceCall() {
            isCallVideo = false;
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -layoutCallVideo.getHeight());
            animate.setDuration(500);
            animate.setFillAfter(true);
            layoutCallVideo.startAnimation(animate);
        }
    };

    DialogVideoCall.HandlerOnClick onClickVideoCall = new DialogVideoCall.HandlerOnClick() {

        @Override
        public void onCallVideoWithGold() {
            // Compares the user's coins with the configured video-call price; only on success does
            // it open the call fragment, passing isUsingCoin as true.
            if (myUser.getCoin() >= Constant.CONFIG.getPrices().getVideoCall()) {
                isCallVideo = true;
                showCallFragment(TypeVideoExtension.VIDEO_CALL, 0, true);
            } else Toast.makeText(ChatActivity.this, R.string.enough_gold, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each callback touches views or fragments, so each one posts its work to the UI thread with
     * runOnUiThread instead of running on the caller's thread.
     */
    private InterfaceChat interfaceChat = new InterfaceChat() {
        @Override
        public void receiveRequestFriend(int friendId, final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // friendId is not used; the status is applied to the current partner. WAITING
                    // shows the add-friend layout and ACCEPT hides it, while other statuses only
                    // update the drawer.
                    if (partnerUser != null) {
                        menuDrawerRight.updateStatusFriendFromSFS(status);
                        if (status == TypeStatusFriend.WAITING) {
                            chatFragment.updateLayoutAddFriend(View.VISIBLE);
                            chatFragment.changeFriendStatus(status, false);
                        }
                        if (status == TypeStatusFriend.ACCEPT)
                            chatFragment.updateLayoutAddFriend(View.GONE);
                    }
                }
            });
        }

        @Override
        public void handleMyUserRoomJoin(final List<String> userNames, final List<String> avatars) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.roomUpdateUserChatting(userNames, avatars);
                }
            });
        }

        @Override
        public void handleOtherUserEnterRoom(final String username, final String avatar) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.otherUserEnterRoom(username, avatar);
                }
            });
        }

        @Override
        public void handlePartnerExitRoom(final int idSFSUser) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the current partner's SFS id counts. Resetting it to -1 means a later
                    // exit event with the old id no longer matches.
                    if (partnerUser != null && (idSFSUser == partnerUser.getUserIdSfs())) {
                        partnerUser.setUserIdSfs(-1);
                        // Set before onBackPressed, which leaves the room only once it is set.
                        isExitRoom = true;
                        // A partner with user id 0 cannot be rated, so the activity leaves
                        // directly; any other partner gets the rating dialog, which itself leads
                        // to onBackPressed.
                        if (partnerUser.getUserId() != 0) {
                            showDialogRatePartner();
                        } else {
                            onBackPressed();
                        }
                    }
                }
            });
        }

        @Override
        public void updateCircleWaiting(final int circleElapsed, final int circleDuration, final int userChatting, final int userWaiting) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.updateCircleWaiting(circleElapsed, circleDuration, userChatting, userWaiting);
                }
            });
        }

        @Override
        public void foundPartner(final UserHelloLingo partnerUser) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is assigned first because the following calls and later handlers
                    // read partnerUser. getUserFriendProfile ends in getFriendProfileFinish, which
                    // fills the toolbar.
                    ChatActivity.this.partnerUser = partnerUser;
                    chatFragment.setCurrentPartnerAndUser(myUser, partnerUser);
                    mPresenter.getUserFriendProfile(partnerUser);
                    chatFragment.updateLayoutChat();
                    videoFragment.setUpVideoCall(myUser, partnerUser.getUserId());
                    playMediaNotify();
                    isMatchingSuccess = true;
                    chatFragment.addFriendToHistory();
                }
            });
        }

        @Override
        public void updatePartnerStatus(final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.updatePartnerStatus(status);
                }
            });
        }

        @Override
        public void updateStatusMessage(final int idMessage, final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.changeStatusMessage(idMessage, status);
                }
            });
        }

        @Override
        public void handlerReceiveMessage(final Message message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.addMessage(message);
                }
            });
        }

        @Override
        public void roomUpdateVariable(final int totalChat, final int waitingText) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.roomUpdateVariable(totalChat, waitingText);
                }
            });
        }

        @Override
        public void connectSFSError(boolean isReconnect, final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isReconnect flag is ignored; any error shows the dialog, but only the
                    // first one.
                    if (!isShowDialogError) {
                        isShowDialogError = true;
                        showDialogErrorConnect(errorCode);
                    }
                }
            });
        }

        @Override
        public void reConnectSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragment.updateViewConnect(false);
                }
            });
        }

        @Override
        public void receiveVideoCall(final int partnerID, final int typeAction, final int idCallWithPartner) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // startCallVideo drops the call unless partnerID matches the current partner.
                    startCallVideo(partnerID, typeAction, idCallWithPartner);
                }
            });
        }
    };

    MenuDrawerRight.ActionViewInterface actionViewInterface = new MenuDrawerRight.ActionViewInterface() {

        @Override
        public void onUpdateStatus(int status) {
            // Only reachable from the drawer, which showMenuDrawer opens only when partnerUser is
            // set. The new status is stored locally, sent to the server and reflected in the chat
            // fragment.
            partnerUser.setStatus(status);
            SFS.getIsn().sendRequestFriend(partnerUser.getUserId(), status);
            chatFragment.changeFriendStatus(status, true);
            chatFragment.updateLayoutAddFriend(View.GONE);
        }

        @Override
        public void onDeleteHistory() {

        }

        @Override
        public void showWaitingRequest() {
            chatFragment.showDialogWaiting();
        }

        @Override
        public void dismissWaitingRequest() {
            chatFragment.dismissDialogWaiting();
        }

        @Override
        public void reviewFriend() {

        }

    };

    private HandlePermission.CallbackRequestPermission permission = new HandlePermission.CallbackRequestPermission() {
        @Override
        public void onRequestPermissionSuccess() {
            // Granted permission opens the partner-request dialog and starts loading the topic. A
            // denial finishes the activity, and the overridden finish still sends the leave-room
            // event.
            startFindPartner();
            mPresenter.loadTopic();
        }

        @Override
        public void onRequestPermissionFail() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // myUser must be available before the dialogs and presenter are built, since their
        // constructors receive it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        dialogRequestPartner = new DialogRequestPartner(this, myUser, this);
        dialogGetKey = new DialogGetKey(this, myUser.getTimeUpdateKey(), this);
        dialogVideoCall = new DialogVideoCall(this, onClickVideoCall);

        mPresenter = new ChatPresenter(this, myUser, this);
        handlePermission = new HandlePermission(this, permission);

        // initView creates chatFragment before the SFS callback is registered, because the
        // callbacks dereference chatFragment without a null check.
        initView();
        SFS.getIsn().setInterfaceChat(interfaceChat);
        SFS.getIsn().sendEventUserJoinRoom();

        // The width is read once here and reused by every marquee restart.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
    }

    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        menuDrawerRight = new MenuDrawerRight(this, myUser, actionViewInterface, true);

        // The chat area stays invisible until requestPartner shows it.
        layoutChatFragment.setVisibility(View.INVISIBLE);
        videoFragment = new VideoFragment();
        chatFragment = new ChatFragment();
        // Both fragments are added in one transaction with a single commit.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_chat_fragment, chatFragment);
        fragmentTransaction.add(R.id.layout_call_video, videoFragment).commit();

        // Scrolling is disabled so the animated translation is the only movement of the topic
        // text.
        mTopicScrollContainer.setScrollingEnabled(false);
    }

    /**
     * show or hide action bar when show, hide menu Call Video, Profile
     *
     * @param isShow : show or hide menu
     */
    public void showOrHideActionBar(boolean isShow) {
        // Any exception, such as a missing action bar, is swallowed so that toggling the bar never
        // interrupts the caller.
        try {
            if (isShow) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        } catch (Exception e) {

        }
    }

    /**
     * show dialog waiting when start buy key
     */
    @Override
    public void waitingBuyKey() {
        // Paired with buyKeyFinish: the presenter's key purchase shows the waiting dialog here and
        // hides it there.
        if (chatFragment != null) chatFragment.showDialogWaiting();
    }

    /**
     * call when buy key finish
     *
     * @param isSuccess true or false
     */
    @Override
    public void buyKeyFinish(boolean isSuccess) {
        if (chatFragment != null) chatFragment.dismissDialogWaiting();
        // The get-key dialog closes whether or not the purchase succeeded; only success refreshes
        // the key count in the request dialog.
        dialogGetKey.closeDialog();
        if (isSuccess) {
            dialogRequestPartner.updateViewKeyRemain();
        } else {
            Toast.makeText(ChatActivity.this, R.string.can_no_buy_key, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // HandlePermission decides the result and reports through the permission callback field.
        handlePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void updateTopic(String topic, String remainingTime) {
        // A null topic or null time hides the whole topic bar instead of showing partial text.
        if (topic == null || remainingTime == null) {
            mTopicContainer.setVisibility(View.GONE);
        } else {
            if (mTopicContainer.getVisibility() == View.GONE)
                mTopicContainer.setVisibility(View.VISIBLE);

            // From API 24 the flagged fromHtml overload is used; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mTopic.setText(Html.fromHtml(topic, Html.FROM_HTML_MODE_LEGACY));
            else mTopic.setText(Html.fromHtml(topic));
            mRemainingTime.setText(remainingTime);
            // The marquee restarts on every topic update, so its duration follows the new text
            // length.
            startAnimation();
        }
    }

    @Override
    public void updateTopicTime(String timeText) {
        mRemainingTime.setText(timeText);
    }

    private void startAnimation() {
        // An empty topic starts no animation. Each non-empty update starts a new infinite
        // animator in place of the running one.
        if (mTopicAnimator != null) {
            // The old animator is cancelled first, so at most one infinite animator moves the text
            // at any time.
            mTopicAnimator.cancel();
        }
        // An empty topic leaves the old animator cancelled and starts none.
        if (mTopic.getText().length() > 0) {
            // Measuring with both specs 0 (unspecified) gives the text's full natural width, not
            // the width clipped by the container.
            mTopic.measure(0, 0);
            // The text runs from the right screen edge until it is fully past the left edge. For
            // example, on a 1080-pixel screen with a 600-pixel text, it goes from 1080 to -600 and
            // then repeats.
            ValueAnimator anim = ValueAnimator.ofFloat(mScreenWidth, -mTopic.getMeasuredWidth());
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setInterpolator(new LinearInterpolator());

            // The duration grows with the length of the parsed text, not the raw HTML. A
            // 20-character topic takes 20 × 350 = 7000 ms per pass.
            long delta = (mTopic.getText().length()) * 350L;
            anim.setDuration(delta);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mTopic.setTranslationX(value);
                }

            });
            mTopicAnimator = anim;
            anim.start();
        }
    }

    /**
     * call when start find partner
     */
    public void startFindPartner() {
        dialogRequestPartner.showDialog();
    }

    /**
     * call when found partner success, update user info in toolbar when change information partner
     */
    public void updateToolbar() {
        // partnerUser must be non-null here. The title is set only after the profile details have
        // loaded, but both menu items become visible regardless.
        if (toolbar != null && partnerUser.isLoadDetail())
            toolbar.setTitle(partnerUser.getUserName());
        menuShowProfile.setVisible(true);
        menuCallPartner.setVisible(true);
        menuDrawerRight.setPartnerChattingInfo(partnerUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isAction = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_call:
                // The call item only becomes visible in updateToolbar, after a partner exists, so
                // partnerUser is set when it is tapped.
                startCallVideo(partnerUser.getUserId(), TypeVideoExtension.VIDEO_CALL, 0);
                break;
            case R.id.action_show_profile:
                showMenuDrawer();
                break;
            default:
                isAction = super.onOptionsItemSelected(item);
        }
        return isAction;
    }

    /**
     * call when start call video with friend
     */
    public void showCallFragment(int typeAction, int idCallWithPartner, boolean isUsingCoin) {
        // When the video fragment cannot place a call, only a toast is shown. Otherwise the call
        // layout slides down from one layout-height above into place.
        if (videoFragment.isCanCallVideo()) {
            layoutCallVideo.setVisibility(View.VISIBLE);
            TranslateAnimation animate = new TranslateAnimation(0, 0, -layoutCallVideo.getHeight(), 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            layoutCallVideo.startAnimation(animate);
            videoFragment.setupUI(partnerUser, typeAction, idCallWithPartner, actionVoiceCall, isUsingCoin);
        } else {
            Toast.makeText(ChatActivity.this, R.string.error_voice_call, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * call when voice call
     *
     * @param idUserCall : id of partner
     */
    private void startCallVideo(int idUserCall, int typeAction, int idCallWithPartner) {
        // Calls from anyone other than the current partner are ignored.
        if (partnerUser != null && partnerUser.getUserId() == idUserCall) {
            // Outgoing calls are blocked while the config disables voice calls; an incoming call
            // (RECEIVE_VIDEO) always goes on.
            if (!Constant.CONFIG.isEnableVoiceCall() && typeAction != TypeVideoExtension.RECEIVE_VIDEO) {
                showDialogMessageWaring(getString(!Constant.CONFIG.isEnableVoiceCall() ?
                        R.string.enable_video_call : R.string.no_support_call));
            } else {
                // VIP users and incoming calls open the call UI directly with isUsingCoin false.
                // Everyone else gets the pay-with-gold dialog, whose handler checks the coin
                // balance.
                if (myUser.isVipUser() || typeAction == TypeVideoExtension.RECEIVE_VIDEO) {
                    if (!isCallVideo) {
                        isCallVideo = true;
                        showCallFragment(typeAction, idCallWithPartner, false);
                    }
                } else {
                    dialogVideoCall.showDialogCallWith(partnerUser.getUserName());
                }
            }
        }
    }

    public void showDialogMessageWaring(String messageString) {
        // A warning dialog with only an OK button; the negative action is hidden.
        DialogNpc dialogMessage = new DialogNpc(this);
        dialogMessage.setContentMessage(messageString);
        dialogMessage.setTextActionPositive(R.string.text_button_ok);
        dialogMessage.setVisibilityActionNegative(View.GONE);
        dialogMessage.showDialog();
    }


    public void showMenuDrawer() {
        if (partnerUser != null) {
            // The keyboard is hidden first so it does not stay open over the drawer.
            chatFragment.hideKeyBoard();
            menuDrawerRight.showMenuDrawer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menuCallPartner = menu.findItem(R.id.action_call);
        menuShowProfile = menu.findItem(R.id.action_show_profile);
        // Both items stay hidden until updateToolbar runs after a partner's profile loads.
        menuShowProfile.setVisible(false);
        menuCallPartner.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity only acts when the chat fragment's onBackPressed returns true. After that,
        // the flag decides between actually leaving and asking for confirmation.
        if (chatFragment.onBackPressed()) {
            if (isExitRoom) {
                // Leaving ends any running call and saves the chat time before the default back
                // handling finishes the activity.
                videoFragment.endCall(true);
                destroyDataConnectServer();
                super.onBackPressed();
            } else {
                showDialogExit();
            }
        }
    }

    /**
     * call when destroy connect with SFS
     */
    public void destroyDataConnectServer() {
        // The time is saved only after a partner was matched, so a session that never matched
        // records nothing.
        if (isMatchingSuccess) mPresenter.saveTImeChatWithPartner();
    }

    /**
     * show dialog exit
     */
    public void showDialogExit() {
        // With a partner, a session value below 30 blocks exiting with a toast. With a registered
        // partner (user id not 0), a value below 200 shows the warning text, and 200 or more
        // allows a review. For example, 20 gives the toast, 100 gives the warning, and 250 shows
        // the confirm text and then the rating. Without a partner there is no minimum.
        int timeChatCurrentSession = mPresenter.getTimeChatCurrentSession();
        if (partnerUser != null && timeChatCurrentSession < 30) {
            // Locale.US keeps the digits of the 30 in Western form, whatever the device language.
            String requiredString = String.format(Locale.US, formatRequiredQuit, 30);
            Toast.makeText(this, requiredString, Toast.LENGTH_SHORT).show();
        } else {
            String alert = msgConfirmExitRoom;
            if (partnerUser != null && partnerUser.getUserId() != 0) {
                if (timeChatCurrentSession < 200) alert = msgWarningExitRoom;
                else allowReview = true;
            }
            DialogExitRoom dialogExitRoom = new DialogExitRoom(this);
            dialogExitRoom.setMessage(alert).setActionNegative(new HandlerClickButton() {
                @Override
                public void clickButton() {
                    // Confirming sets isExitRoom, so the following onBackPressed leaves instead of
                    // reopening this dialog.
                    isExitRoom = true;
                    if (allowReview) showDialogRatePartner();
                    else onBackPressed();
                }
            }).showDialog();
        }
    }

    public void closeAllDialog() {
        // Any failure while dismissing is only printed, so callers continue with their exit.
        try {
            if (dialogRequestPartner != null) dialogRequestPartner.dismissDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * call when partner exit room
     */
    public void showDialogRatePartner() {
        // Setting isExitRoom here lets both dialog buttons leave the room through onBackPressed.
        if (!isShowDialogRatePartner && partnerUser != null) {
            isExitRoom = true;
            isShowDialogRatePartner = true;
            DialogRatePartner dialogRatePartner = new DialogRatePartner(this, partnerUser.getUserName(),
                    partnerUser.getGender(), new DialogRatePartner.OnClickButton() {
                @Override
                public void onClickNegativeAction() {
                    onBackPressed();
                }

                @Override
                public void onClickPositiveAction(int rate, String review) {
                    // A rate of 0 does nothing in this handler, so the user must pick a rating
                    // before the review is sent and the activity leaves.
                    if (rate != 0) {
                        mPresenter.reviewConversation(partnerUser.getUserId(), rate, review);
                        onBackPressed();
                    }
                }
            });
            dialogRatePartner.showDialog();
        }
    }

    /**
     * send request with country and average time chat to server
     */
    public void requestPartner() {
        // The chat area is shown before the request is sent. If the country lookup or the send
        // throws, an error dialog finishes the activity when OK is tapped.
        layoutChatFragment.setVisibility(View.VISIBLE);
        try {
            // The country code comes from the current configuration locale and is sent with the
            // presenter's average chat time.
            String country = getResources().getConfiguration().locale.getCountry();
            SFS.getIsn().sendEventRequestPartner(country, mPresenter.getAvgTimeChatWithPartner());
        } catch (Exception ex) {
            showError();
        }
    }

    /**
     * call when found partner success
     */
    public void playMediaNotify() {
        // Any failure to play the default notification sound is only printed, so finding a partner
        // is never interrupted.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // In-app purchase results are handled by InAppProducts first. Only results it does not
        // consume reach super, and request code 136 also clears isCallVideo.
        if (!InAppProducts.getIns().handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 136) {
                isCallVideo = false;
            }
        }
    }

    @Override
    public void onFinishCircle() {
        // Finishing the waiting circle grants one key locally, and the request dialog then shows
        // the new count.
        myUser.addKey();
        dialogRequestPartner.updateViewKeyRemain();
    }

    @Override
    public void onBuyKey() {
        // The presenter reports back through waitingBuyKey and buyKeyFinish.
        mPresenter.buyKeyUsingCoin();
    }

    @Override
    public void onBuyVip() {
        chatFragment.showDialogBuyVip(false);
    }

    @Override
    public void onFindPartner() {
        // At least one key is needed to request a partner; otherwise the get-key dialog opens in
        // place of the request.
        if (myUser.getKeyRoom() > 0) {
            requestPartner();
            dialogRequestPartner.dismissDialog();
        } else
            dialogGetKey.showDialog();
    }

    @Override
    public void onDialogCancel() {
        closeAllDialog();
        // The flag is set before onBackPressed so cancelling leaves without showing the exit
        // dialog.
        isExitRoom = true;
        onBackPressed();
    }

    public void sendMyStatusWithPartner(int typeStatus) {
        // After the partner leaves, its SFS id is -1, and that value is what gets sent here.
        if (partnerUser != null) {
            SFS.getIsn().sendMyStatusWithPartner(partnerUser.getUserIdSfs(), typeStatus);
        }
    }

    @Override
    public void showDialogBuyVip() {
        chatFragment.showDialogBuyVip(true);
    }

    private void showError() {
        // The dialog offers only OK, which finishes the activity; the cancel text is set but the
        // button is hidden.
        DialogNpc dialogNpc = new DialogNpc(this);
        dialogNpc.setContentMessage(R.string.error_cant_request);
        dialogNpc.setTextActionPositive(R.string.text_button_ok);
        dialogNpc.setTextActionNegative(R.string.text_button_cancel);
        dialogNpc.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                finish();
            }
        });
        dialogNpc.setVisibilityActionNegative(View.GONE);
        dialogNpc.showDialog();
    }

    private void showDialogErrorConnect(int errorCode) {
        DialogNpc dialogNpc = new DialogNpc(this);
        // Both ban codes share one message; any other code gets the general connection-error
        // message. OK finishes the activity.
        if (errorCode == ErrorCode.BAN_USER || errorCode == ErrorCode.BAN_IP)
            dialogNpc.setContentMessage(R.string.error_user_ban);
        else dialogNpc.setContentMessage(R.string.error_connect_while_chat);
        dialogNpc.setTextActionPositive(R.string.text_button_ok);
        dialogNpc.setTextActionNegative(R.string.text_button_cancel);
        dialogNpc.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                finish();
            }
        });
        dialogNpc.setActionNegative(null);
        dialogNpc.showDialog();
    }

    @Override
    public void getFriendProfileFinish(UserHelloLingo user) {
        // The loaded profile is merged into the existing partner object, so every holder of that
        // reference sees the update.
        partnerUser.updateUserInfo(user);
        updateToolbar();
    }

    @Override
    public void reviewConversationFinish(boolean isSuccess) {
        Toast.makeText(ChatActivity.this, isSuccess ? R.string.message_review_success : R.string.error_review_friend,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // The leave-room event is sent on every finish, including permission denial and the error
        // dialogs.
        SFS.getIsn().sendEventLeaveRoom();
        if (isMatchingSuccess) setResult(RESULT_OK);
        // The caller receives RESULT_OK with the session's chat time under Constant.TIME_CHAT;
        // this later setResult replaces the one just above.
        Intent intent = new Intent();
        intent.putExtra(Constant.TIME_CHAT, mPresenter.getTimeChatCurrentSession());
        setResult(RESULT_OK, intent);
        super.finish();
        // The custom slide transition must be set right after super.finish.
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Stops the topic marquee, and the presenter's topic countdown and retry.
        if (mTopicAnimator != null) {
            mTopicAnimator.cancel();
        }
        mPresenter.setDestroy(true);
        super.onDestroy();
    }

}
