/*
 * Drives a right-side navigation drawer that shows a chat partner's profile summary and the friend
 * actions available for them. The constructor looks up the drawer views in the activity, routes
 * their clicks to this object and locks the drawer closed. setFriendInfo or setPartnerChattingInfo
 * then fills the header and unlocks it. Each tap closes the drawer and then opens a confirmation
 * or text dialog, or sends a server request. Status replies come back to this class's own
 * onResponse and onFailure, which update the shared friendInfo, redraw the visible entries and
 * notify the ActionViewInterface host.
 */
package vn.lanvetra.hellolingo.handleview;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.CustomRatingBar;
import vn.lanvetra.hellolingo.customView.dialogs.DialogAddFriend;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.FriendStatusResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeColor;
import vn.lanvetra.hellolingo.type.TypeReponse;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;

/**
 * Serves as the click listener for every drawer entry and as the Retrofit callback for
 * updateStatusFriends, so all status-change replies land in onResponse and onFailure below.
 * updateStatusFriend, updateStatusFriendFromSFS, blockFriend and onResponse read friendInfo
 * without a null check, so a partner must be set before any of them runs.
 */
public class MenuDrawerRight implements View.OnClickListener, Callback<FriendStatusResponse> {
    private final String TAG = getClass().getSimpleName();
    private FragmentActivity mActivity;
    /**
     * Fixed at construction. When true, the block, history and remove entries stay hidden and the
     * review entry is never shown.
     */
    private boolean isChatPartner;
    /**
     * Host callbacks for the progress indicator, status changes, history deletion and review.
     */
    private ActionViewInterface actionViewInterface;
    //view
    private DrawerLayout menuDrawable;
    private View viewRequestFriend;
    private View viewDeleteRequest;
    private View viewDeleteHistory;
    private TextView tvUserNameOfPartner;
    private ImageView ivAvatarOfPartner;
    private TextView tvLetterUserName;
    private TextView tvAddFriend;
    private TextView tvDeleteRequest;
    private RatingBar rbAgvRateOfPartner;
    private View viewRemoveFriend;
    private TextView tvBlockFriend;
    private View viewBlockFriend;
    private View viewReviewFriend;

    //data
    private FriendInfo friendInfo;
    /**
     * The signed-in user. It is passed to every ServerServices call, and its coin and VIP fields
     * are changed here.
     */
    private UserHelloLingo myUser;
    public static final int ACTIVITY_BUY_VIP = 10001;
    /**
     * Set through setTeacher. When true, the actions checked in onClick stop at a toast.
     */
    private boolean isTeacher = false;

    public MenuDrawerRight(FragmentActivity mActivity, UserHelloLingo myUser, ActionViewInterface actionViewInterface, boolean isChatPartner) {
        this.mActivity = mActivity;
        this.myUser = myUser;
        this.isChatPartner = isChatPartner;
        this.actionViewInterface = actionViewInterface;

        menuDrawable = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        View viewProfilePartner = mActivity.findViewById(R.id.view_profile_partner);
        viewRequestFriend = mActivity.findViewById(R.id.view_request_friend);
        viewDeleteRequest = mActivity.findViewById(R.id.view_delete_request);
        viewDeleteHistory = mActivity.findViewById(R.id.view_delete_history);
        tvUserNameOfPartner = (TextView) mActivity.findViewById(R.id.tv_partner_username);
        ivAvatarOfPartner = (ImageView) mActivity.findViewById(R.id.iv_friend_avatar);
        tvLetterUserName = (TextView) mActivity.findViewById(R.id.tv_letter_user_name);

        tvAddFriend = (TextView) mActivity.findViewById(R.id.tv_request_friend);
        tvDeleteRequest = (TextView) mActivity.findViewById(R.id.tv_delete_request);
        rbAgvRateOfPartner = (RatingBar) mActivity.findViewById(R.id.rateAvg);
        viewRemoveFriend = (mActivity.findViewById(R.id.view_delete_friend));
        tvBlockFriend = (TextView) mActivity.findViewById(R.id.tv_block_friend);
        viewBlockFriend = mActivity.findViewById(R.id.view_block_friend);
        viewReviewFriend = mActivity.findViewById(R.id.view_review_friend);


        viewDeleteHistory.setVisibility(View.GONE);

        CustomRatingBar.initRatingbar(rbAgvRateOfPartner, mActivity.getResources().getColor(R.color.colorYellow), mActivity.getResources().getColor(R.color.colorWhite));
        viewProfilePartner.setOnClickListener(this);
        viewRequestFriend.setOnClickListener(this);
        viewDeleteRequest.setOnClickListener(this);
        viewRemoveFriend.setOnClickListener(this);
        viewDeleteHistory.setOnClickListener(this);
        viewBlockFriend.setOnClickListener(this);
        viewReviewFriend.setOnClickListener(this);

        // Hidden until a status is known; updateStatusFriend decides its visibility afterwards.
        viewRemoveFriend.setVisibility(View.GONE);
        if (isChatPartner) {
            viewBlockFriend.setVisibility(View.GONE);
            viewDeleteHistory.setVisibility(View.GONE);

        } else {
            viewBlockFriend.setVisibility(View.VISIBLE);
            viewDeleteHistory.setVisibility(View.VISIBLE);
        }
        // Stays locked closed while no partner is set; updateInfoMenuDrawer unlocks it.
        menuDrawable.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Stores the partner, then redraws the header and the status entries.
     */
    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
        updateInfoMenuDrawer();
    }

    /**
     * Wraps the chat partner's user data in a FriendInfo. The history entry is hidden after
     * updateInfoMenuDrawer because that method makes it visible, so swapping the two steps would
     * leave it showing.
     */
    public void setPartnerChattingInfo(UserHelloLingo partnerInfo) {
        this.friendInfo = new FriendInfo(partnerInfo);
        updateInfoMenuDrawer();
        viewDeleteHistory.setVisibility(View.GONE);
    }

    /**
     * Refreshes the name, average rating and avatar, shows the history entry and unlocks the
     * drawer, then recomputes the friend entries from the status.
     */
    private void updateInfoMenuDrawer() {
        tvUserNameOfPartner.setText(friendInfo.getUserName());
        rbAgvRateOfPartner.setRating(friendInfo.getAvgRate());
        viewDeleteHistory.setVisibility(View.VISIBLE);
        menuDrawable.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // avatar
        if (friendInfo.isRenderAvatar()) {
            tvLetterUserName.setVisibility(View.GONE);
            ivAvatarOfPartner.setVisibility(View.VISIBLE);
            new HandleShowImage(mActivity).showImageCircle(friendInfo.getUrlAvatar(), ivAvatarOfPartner, R.drawable.user);
        } else {
            tvLetterUserName.setVisibility(View.VISIBLE);
            ivAvatarOfPartner.setVisibility(View.GONE);
            tvLetterUserName.setBackgroundResource(TypeColor.getBackgroundAvatar(friendInfo.getTypeColor()));
            tvLetterUserName.setText(friendInfo.getFirstLetterName());
        }
        updateStatusFriend();
    }

    /**
     * Applies a status pushed in from outside the drawer. A WAITING status arriving here is
     * recorded as the other side's request, so the menu offers confirm rather than cancel.
     */
    public void updateStatusFriendFromSFS(int status) {
        friendInfo.setStatus(status);
        if (status == TypeStatusFriend.WAITING) {
            friendInfo.setMyRequest(FriendInfo.OTHER_REQUEST);
        }
        updateStatusFriend();
    }


    /**
     * Chooses which entries show from the current status. The review entry is hidden first and
     * shown again only for ACCEPT.
     */
    public void updateStatusFriend() {
        viewReviewFriend.setVisibility(View.GONE);
        switch (friendInfo.getStatus()) {
            // BLOCK has no break and falls into default. The label is set to unblock, the guard in
            // default keeps it from being overwritten, and otherwise a blocked partner gets the
            // same entries as a normal one.
            case TypeStatusFriend.BLOCK:
                tvBlockFriend.setText(R.string.action_unblock_friend);
            // Reached for every status except WAITING and ACCEPT, NORMAL included. Add-friend is
            // offered, delete-request is hidden and remove is shown.
            default:
                viewBlockFriend.setVisibility(View.VISIBLE);
                if (friendInfo.getStatus() != TypeStatusFriend.BLOCK) {
                    tvBlockFriend.setText(R.string.action_block_friend);
                }
                viewRequestFriend.setVisibility(View.VISIBLE);
                viewDeleteRequest.setVisibility(View.GONE);
                tvAddFriend.setText(R.string.add_friend);
                viewRemoveFriend.setVisibility(View.VISIBLE);
                break;
            // Pending request. If it is our own, only the cancel entry shows. If it is theirs,
            // confirm and delete-request both show, and removeFriend turns delete-request into
            // REJECT either way.
            case TypeStatusFriend.WAITING:
                viewDeleteRequest.setVisibility(View.VISIBLE);
                if (friendInfo.isMyRequest()) {
                    viewRequestFriend.setVisibility(View.GONE);
                    tvDeleteRequest.setText(R.string.cancel_request_friend);
                } else {
                    viewRequestFriend.setVisibility(View.VISIBLE);
                    tvAddFriend.setText(R.string.confirm_request_friend);
                }
                viewRemoveFriend.setVisibility(View.GONE);
                viewBlockFriend.setVisibility(View.GONE);
                break;
            case TypeStatusFriend.ACCEPT:
                viewDeleteRequest.setVisibility(View.VISIBLE);
                viewRequestFriend.setVisibility(View.GONE);
                tvDeleteRequest.setText(R.string.unfriend);
                viewRemoveFriend.setVisibility(View.GONE);
                viewBlockFriend.setVisibility(View.GONE);
                if (!isChatPartner) {
                    viewReviewFriend.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs after the switch and overrides it. In chat-partner mode block, history and remove
        // are hidden for every status. Otherwise the block entry is made visible, so WAITING hides
        // it inside the switch but it shows again here.
        if (isChatPartner) {
            viewBlockFriend.setVisibility(View.GONE);
            viewDeleteHistory.setVisibility(View.GONE);
            viewRemoveFriend.setVisibility(View.GONE);
        } else {
            viewBlockFriend.setVisibility(View.VISIBLE);
        }
    }

    public void showMenuDrawer() {
        menuDrawable.openDrawer(GravityCompat.END);
    }

    public void hideMenuDrawer() {
        menuDrawable.closeDrawers();
    }


    /**
     * Every tap closes the drawer first. For teachers the block, remove, history, delete-request
     * and add entries stop at a toast, while profile and review still run.
     */
    @Override
    public void onClick(View view) {
        hideMenuDrawer();
        switch (view.getId()) {
            case R.id.view_block_friend:
                if (isTeacher) {
                    showNotAvailableMessage();
                    return;
                }
                blockFriend();
                break;
            case R.id.view_delete_friend:
                if (isTeacher) {
                    showNotAvailableMessage();
                    return;
                }
                deleteFriend();
                break;
            case R.id.view_delete_history:
                if (isTeacher) {
                    showNotAvailableMessage();
                    return;
                }
                clearHistory();
                break;
            case R.id.view_delete_request:
                if (isTeacher) {
                    showNotAvailableMessage();
                    return;
                }
                removeFriend();
                break;
            case R.id.view_profile_partner:
                startActivityProfile();
                break;
            case R.id.view_request_friend:
                if (isTeacher) {
                    showNotAvailableMessage();
                    return;
                }
                addFriend();
                break;
            case R.id.view_review_friend:
                reviewFriend();
                break;
        }
    }

    private void showNotAvailableMessage() {
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_feature_is_not_available), Toast.LENGTH_LONG).show();
    }

    private void reviewFriend() {
        actionViewInterface.reviewFriend();
    }

    /**
     * Shows the waiting indicator, then bans or unbans depending on the current status. The local
     * status flips only when the HTTP call succeeds and the body's error code is SUCCESS. Example:
     * NORMAL goes to banFriend, success sets BLOCK, the host is notified and the entries are
     * redrawn with the unblock label. Both failure paths show a toast and dismiss the indicator.
     */
    private void blockFriend() {
        actionViewInterface.showWaitingRequest();
        Callback<OResponse> callback = new Callback<OResponse>() {
            @Override
            public void onResponse(Call<OResponse> call, Response<OResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
                    if (friendInfo.getStatus() == TypeStatusFriend.BLOCK) {
                        friendInfo.setStatus(TypeStatusFriend.NORMAL);
                    } else {
                        friendInfo.setStatus(TypeStatusFriend.BLOCK);
                    }
                    actionViewInterface.onUpdateStatus(friendInfo.getStatus());
                    updateStatusFriend();
                    Toast.makeText(mActivity, R.string.msg_send_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.msg_error_send_request, Toast.LENGTH_LONG).show();
                }
                actionViewInterface.dismissWaitingRequest();
            }

            @Override
            public void onFailure(Call<OResponse> call, Throwable t) {
                Toast.makeText(mActivity, R.string.msg_error_send_request, Toast.LENGTH_LONG).show();
                actionViewInterface.dismissWaitingRequest();
            }
        };

        // The request is chosen from the status before the call, and the callback flips that same
        // status afterwards, so the two branches must stay opposite.
        if (friendInfo.getStatus() != TypeStatusFriend.BLOCK) {
            new ServerServices(myUser).banFriend(friendInfo.getUserId(), callback);
        } else {
            new ServerServices(myUser).unbanFriend(friendInfo.getUserId(), callback);
        }
    }


    /**
     * Sends friendInfo as the "friend_profile" extra and plays the slide transition after the
     * start. Does nothing while no partner is set.
     */
    public void startActivityProfile() {
        if (friendInfo != null) {
            Intent myIntent = new Intent(mActivity,
                    ProfileFriendActivity.class);
            myIntent.putExtra("friend_profile", friendInfo);
            mActivity.startActivity(myIntent);
            mActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * After confirmation, sends a DELETE status change.
     */
    public void deleteFriend() {
        if (friendInfo != null) {
            showDialogWarning(TypeStatusFriend.DELETE, R.string.warning_delete_friend);
        }
    }

    /**
     * Asks for confirmation before deleting the chat history on the server. On success the host's
     * onDeleteHistory runs; a rejected reply or a network failure shows a generic error.
     */
    public void clearHistory() {
        if (friendInfo != null) {
            DialogNpc dialogNpc = new DialogNpc(mActivity);
            dialogNpc.setContentMessage(R.string.warning_clear_history);
            dialogNpc.setTextActionPositive(R.string.text_button_ok);
            dialogNpc.setTextActionNegative(R.string.text_button_cancel);
            dialogNpc.setActionPositive(new HandlerClickButton() {
                @Override
                public void clickButton() {
                    // Unlike the other requests, no waiting indicator is shown.
                    new ServerServices(myUser).deleteMessage(friendInfo.getUserId(), new Callback<OResponse>() {
                        @Override
                        public void onResponse(Call<OResponse> call, Response<OResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
                                actionViewInterface.onDeleteHistory();
                            } else {
                                Toast.makeText(mActivity, R.string.error_general, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<OResponse> call, Throwable t) {
                            Toast.makeText(mActivity, R.string.error_general, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            dialogNpc.showDialog();
        }
    }

    /**
     * NORMAL opens the request-message dialog. WAITING from the other side accepts with an empty
     * message. Our own pending request and every other status, BLOCK included, do nothing.
     */
    public void addFriend() {
        if (friendInfo != null) {
            switch (friendInfo.getStatus()) {
                case TypeStatusFriend.NORMAL:
                    showDialogEnterText();
                    break;
                case TypeStatusFriend.WAITING:
                    if (!friendInfo.isMyRequest()) {
                        // send request accept request friend
                        changeStatusFriend(TypeStatusFriend.ACCEPT, "");
                    }
                    break;
            }
        }
    }

    /**
     * WAITING becomes REJECT, which cancels our request or declines theirs. ACCEPT becomes NORMAL,
     * which unfriends. Both go through a confirmation dialog, and other statuses do nothing.
     */
    public void removeFriend() {
        if (friendInfo != null) {
            switch (friendInfo.getStatus()) {
                case TypeStatusFriend.WAITING:
                    showDialogWarning(TypeStatusFriend.REJECT, R.string.warning_cancel_friend);
                    break;
                case TypeStatusFriend.ACCEPT:
                    showDialogWarning(TypeStatusFriend.NORMAL, R.string.warning_unfriend);
                    break;
            }
        }

    }

    /**
     * Offers a coin-based add, which checks the balance and then opens the message dialog, or a
     * VIP purchase.
     */
    private void showDialogAddFriend() {
        new DialogAddFriend(mActivity, new DialogAddFriend.HandlerOnClick() {
            @Override
            public void onAddFriendUsingCoin() {
                addFriendUsingKey();
            }

            @Override
            public void onBuyVip() {
                showDialogBuyVip();
            }
        }).showDialog();
    }

    /**
     * On a successful purchase, copies the returned VIP flag and expiry time onto myUser and
     * confirms with a short toast.
     */
    private void showDialogBuyVip() {
        DialogVipUpgrade dialogVIPupgrade = new DialogVipUpgrade(mActivity);
        dialogVIPupgrade.showDialog(true, new BuyVipInterface() {
            @Override
            public void onBuyVipFinish(boolean isSuccess, int isUserVip, int timeExpire) {
                if (isSuccess) {
                    Toast.makeText(mActivity, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                    myUser.setIsVip(isUserVip);
                    myUser.setVipExpire(timeExpire);
                }
            }
        });
    }

    /**
     * statusFriend is final because the anonymous handler captures it. The request is sent only
     * from the positive button, and cancel sends nothing.
     */
    private void showDialogWarning(final int statusFriend, int message) {
        DialogNpc dialogNpc = new DialogNpc(mActivity);
        dialogNpc.setContentMessage(message);
        dialogNpc.setTextActionPositive(R.string.text_button_ok);
        dialogNpc.setTextActionNegative(R.string.text_button_cancel);
        dialogNpc.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                changeStatusFriend(statusFriend, "");
            }
        });
        dialogNpc.showDialog();
    }

    /**
     * The dialog is dismissed on both outcomes. Blank input such as "   " trims to "" and is
     * replaced by the hint text, so a request always carries a message before the WAITING change
     * is sent.
     */
    private void showDialogEnterText() {
        final DialogEnterText dialog = new DialogEnterText();
        dialog.setTitleId(R.string.title_message);
        dialog.setHintId(R.string.hint_enter_friend_request);
        dialog.setPositiveActionId(R.string.text_button_ok);
        dialog.setNegativeActionId(R.string.text_button_cancel);
        dialog.setOnResultListener(new DialogEnterText.OnResultListener() {
            @Override
            public void onFinish(String text) {
                dialog.dismiss();
                if (text == null || text.trim().equals("")) {
                    text = mActivity.getString(R.string.hint_enter_friend_request);
                }
                changeStatusFriend(TypeStatusFriend.WAITING, text);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), "");


    }

    /**
     * Shows the waiting indicator, then asks the server to move the relation with the partner's
     * userId to statusFriend, sent with our username. The reply goes to this class's onResponse or
     * onFailure, and both dismiss the indicator.
     */
    private void changeStatusFriend(int statusFriend, String message) {
        actionViewInterface.showWaitingRequest();
        new ServerServices(myUser).updateStatusFriends(myUser.getUserName(), friendInfo.getUserId(), statusFriend, message, this);
    }


    /**
     * Compares the coin balance with the configured add-friend price, and an equal balance passes.
     * Example: with a price of 50, a balance of 50 opens the dialog and 49 shows the
     * not-enough-gold toast.
     */
    private void addFriendUsingKey() {
        if (myUser.getCoin() >= Constant.CONFIG.getPrices().getAddFriend()) {
            showDialogEnterText();
        } else {
            Toast.makeText(mActivity, R.string.enough_gold, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null response or body skips every toast and state change but still dismisses the
     * indicator. On success the server's status, friend id and request owner replace the local
     * values before the entries are redrawn and the host is notified.
     */
    @Override
    public void onResponse(Call<FriendStatusResponse> call, Response<FriendStatusResponse> response) {

        if (response != null && response.body() != null) {
            if (response.body().getErrorCode() == TypeReponse.SUCCESS && response.body().getFriendInfo() != null) {
                int status = response.body().getFriendInfo().getStatus();
                int myRequest = response.body().getFriendInfo().getMyRequest();
                friendInfo.setStatus(status);
                // The friend id comes from the server reply.
                friendInfo.setFriendId(response.body().getFriendInfo().getFriendId());
                friendInfo.setMyRequest(myRequest);
                updateStatusFriend();
                actionViewInterface.onUpdateStatus(status);
                // The charge applies only when the result is a pending request and the user is not
                // VIP. Accept, reject, delete and unfriend results are free.
                if (friendInfo.getStatus() == TypeStatusFriend.WAITING && !myUser.isVipUser()) {
                    myUser.chargeCoin(Constant.CONFIG.getPrices().getAddFriend()); // trừ phí add bạn cho chính mình
                }
                Toast.makeText(mActivity, R.string.msg_send_success, Toast.LENGTH_LONG).show();
            } else if (response.body().getErrorCode() == TypeReponse.BLOOK) {
                Toast.makeText(mActivity, R.string.msg_block, Toast.LENGTH_LONG).show();
            } else if (response.body().getErrorCode() == 10) {
                Toast.makeText(mActivity, R.string.msg_request_friend_teacher_error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, R.string.msg_error_send_request, Toast.LENGTH_LONG).show();
            }
        }
        actionViewInterface.dismissWaitingRequest();
    }

    /**
     * On a transport failure nothing changes locally; only the toast and the indicator dismissal
     * run.
     */
    @Override
    public void onFailure(Call<FriendStatusResponse> call, Throwable t) {
        Toast.makeText(mActivity, R.string.msg_error_send_request, Toast.LENGTH_LONG).show();
        actionViewInterface.dismissWaitingRequest();
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    /**
     * Implemented by the host screen. showWaitingRequest and dismissWaitingRequest bracket each
     * friend-status request, and onUpdateStatus receives the new status code after every
     * successful change.
     */
    public interface ActionViewInterface {
        void showWaitingRequest();

        void dismissWaitingRequest();

        void onUpdateStatus(int status);

        void onDeleteHistory();

        void reviewFriend();
    }
}
