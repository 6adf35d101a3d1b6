/*
 * Shows another user's profile: it reads a serialized FriendInfo and an origin code from the
 * launching intent, then asks the presenter to load the full profile while a waiting dialog is
 * visible. When the presenter calls back through RequiredView, the activity adds a
 * ProfileFragment, sets the title and decides which menu items to show. The add-friend item either
 * opens a message dialog to send a request or accepts the partner's pending one, and a successful
 * change is also pushed over SFS. The report item opens a ban-request dialog and is shown only
 * when the screen was opened from the public room.
 */
package vn.lanvetra.hellolingo.activities.profileFriendActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.activities.publicRoomActivity.PublicRoomActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.dialogs.DialogAddFriend;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.customView.dialogs.DialogReportUser;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.fragment.profileFragment.ProfileFragment;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;

public class ProfileFriendActivity extends MyActivity implements ProfileFriendInterface.RequiredView {

    /**
     * Both are format strings filled with the partner's user name in changeStatusFriendFinish.
     */
    @BindString(R.string.msg_request_friend_error) String msgRequestFriendError;
    @BindString(R.string.msg_request_friend_success) String msgRequestFriendSuccess;

    @BindView(R.id.toolbar) Toolbar toolbar;

    private ProfileFriendPresenter mPresenter;

    private FriendInfo mFriendInfo;
    /**
     * Taken from the "activity_from" extra with default 0, and compared with
     * PublicRoomActivity.ACTIVITY_PUBLIC_ROOM to decide whether the report item is visible.
     */
    private int activityFrom;

    /**
     * Both stay null until onCreateOptionsMenu runs, which is why checkShowMenu tests
     * menuAddFriend before touching them.
     */
    private MenuItem menuAddFriend;
    private MenuItem menuReport;
    private DialogWaiting dialogWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_friend);

        ButterKnife.bind(this);

        setActionbar();

        // The presenter builds the model that makes the network calls, and results come back
        // through this activity's RequiredView methods.
        mPresenter = new ProfileFriendPresenter(this, myUser, this);

        // Created before the fetch because getProfilePartner calls waitingConnect straight away,
        // and waitingConnect does nothing while this field is null.
        dialogWaiting = new DialogWaiting(this);

        mFriendInfo = (FriendInfo) getIntent().getSerializableExtra("friend_profile");
        activityFrom = getIntent().getIntExtra("activity_from", 0);
        // Without the serialized friend there is nothing to load, and later methods dereference
        // mFriendInfo, so the screen closes before any request is made.
        if (mFriendInfo == null) {
            finish();
            return;
        }
        mPresenter.getProfilePartner(mFriendInfo.getUserId());
    }

    void setActionbar() {
        toolbar.setTitle(R.string.title_user_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_friend_profile, menu);

        menuAddFriend = menu.findItem(R.id.action_add_friend);
        menuReport = menu.findItem(R.id.action_report);
        checkShowMenu();
        return true;
    }

    /**
     * Add-friend is visible only when isHistory() is true, and report only when activityFrom
     * matches the public room code. It runs both when the menu is created and after the profile
     * loads, and it does nothing before the menu exists.
     */
    public void checkShowMenu() {
        if (menuAddFriend != null) {
            if (mFriendInfo.isHistory()) {
                menuAddFriend.setVisible(true);
            } else {
                menuAddFriend.setVisible(false);
            }
            if (activityFrom == PublicRoomActivity.ACTIVITY_PUBLIC_ROOM) {
                menuReport.setVisible(true);
            } else {
                menuReport.setVisible(false);
            }
        }
    }

    public void addFragmentProfile(UserHelloLingo user) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();

        // The review user ids are zeroed on the passed object itself, so the caller's user
        // instance sees the change too.
        if (user.getUserReview() != null && user.getUserReview().size() > 0){
            for (int i = 0; i<user.getUserReview().size(); i++){
                user.getUserReview().get(i).setUserId(0);
            }
        }

        // ProfileFragment receives "my_profile" set to true and the user under
        // "send_user_from_activity", and it is added rather than replaced into
        // show_profile_friends, so each call adds another fragment.
        bundle.putBoolean("my_profile", true);
        bundle.putSerializable("send_user_from_activity", user);
        profileFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.show_profile_friends, profileFragment).commit();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it gets the same slide
                // animation as the back key.
                onBackPressed();
                break;
            case R.id.action_add_friend:
                addFriend();
                break;
            case R.id.action_report:
                showDialogReportUser(mFriendInfo.getUserId(), mFriendInfo.getUserName());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /*
    * show dialog report user
    * */
    public void showDialogReportUser(int reportedUserId, String reportedUserName) {
        DialogReportUser dialogReportUser = new DialogReportUser();
        // The request pairs the current user's id with the reported user's id and name.
        RequestBan requestBan = new RequestBan(myUser.getUserId(), reportedUserId, reportedUserName);
        dialogReportUser.setDataDialog(requestBan, new DialogReportUser.OnClickButton() {
            @Override
            public void onSendBanRequest(RequestBan requestBan) {
                // The item is disabled once the request is sent, and the success toast appears
                // right after the send call without waiting for any reply.
                menuReport.setEnabled(false);
                SFS.getIsn().sendRequestBanUser(requestBan);
                Toast.makeText(ProfileFriendActivity.this, R.string.msg_send_ban_request_success, Toast
                        .LENGTH_SHORT).show();
            }
        });
        dialogReportUser.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing, so the reverse slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }

    /**
     * action add friend
     */
    public void addFriend() {
        if (mFriendInfo != null) {
            // NORMAL opens the message dialog for a new request. WAITING sends ACCEPT with an
            // empty message, but only when the partner made the request. The user's own pending
            // request and every other status do nothing.
            switch (mFriendInfo.getStatus()) {
                //add friend
                case TypeStatusFriend.NORMAL:
                    showDialogEnterText();
                    break;
                //respond to the partner's friend request
                case TypeStatusFriend.WAITING:
                    if (!mFriendInfo.isMyRequest()) {
                        mPresenter.changeStatusFriend(mFriendInfo.getUserId(), myUser.getUserName(),
                                TypeStatusFriend.ACCEPT, "");
                        break;
                    }
            }
        }
    }

    private void showDialogEnterText() {
        final DialogEnterText dialog = new DialogEnterText();
        // Input is capped at 50 characters. Null or blank text is replaced by the hint string, so
        // every request carries a message.
        dialog.setMaxLength(50);
        dialog.setTitleId(R.string.title_message);
        dialog.setHintId(R.string.hint_enter_friend_request);
        dialog.setPositiveActionId(R.string.text_button_ok);
        dialog.setNegativeActionId(R.string.text_button_cancel);
        dialog.setOnResultListener(new DialogEnterText.OnResultListener() {
            @Override
            public void onFinish(String text) {
                dialog.dismiss();
                String message = text == null || text.trim().equals("") ?
                        getString(R.string.hint_enter_friend_request) : text;

                // Sends status WAITING as a new request, and the outcome arrives in
                // changeStatusFriendFinish.
                mPresenter.changeStatusFriend(mFriendInfo.getUserId(), myUser.getUserName(),
                        TypeStatusFriend.WAITING, message);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void showDialogAddFriend() {
        // The coin choice goes through the coin check in addFriendUsingKey, and the VIP choice
        // opens the upgrade dialog.
        new DialogAddFriend(this, new DialogAddFriend.HandlerOnClick() {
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

    private void showDialogBuyVip() {
        DialogVipUpgrade dialogVIPupgrade = new DialogVipUpgrade(this);
        dialogVIPupgrade.showDialog(true, new BuyVipInterface() {
            @Override
            public void onBuyVipFinish(final boolean isSuccess, int isUserVip, int timeExpire) {
                // On success the VIP flag and expiry are copied into myUser. A failed purchase
                // changes nothing and shows no message.
                if (isSuccess) {
                    Toast.makeText(ProfileFriendActivity.this, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                    myUser.setIsVip(isUserVip);
                    myUser.setVipExpire(timeExpire);
                }
            }
        });
    }

    public void sendRequestFriend() {
        // The status read here is the one changeStatusFriendFinish has just stored, so SFS
        // receives the new status.
        SFS.getIsn().sendRequestFriend(mFriendInfo.getUserId(), mFriendInfo.getStatus());
    }

    /*
    * open the friend request dialog if the user has enough coins
    * */
    private void addFriendUsingKey() {
        // Equal is enough: with 10 coins and a price of 10 the dialog opens. No coins are deducted
        // here.
        if (myUser.getCoin() >= Constant.CONFIG.getPrices().getAddFriend()) {
            showDialogEnterText();
        } else {
            Toast.makeText(this, R.string.enough_gold, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void waitingConnect() {
        if (dialogWaiting != null) {
            dialogWaiting.show();
        }
    }

    @Override
    public void getProfileFinish(UserHelloLingo user) {
        if (dialogWaiting != null) {
            dialogWaiting.dismiss();
        }
        // The presenter turns every failure into null, so a null user leaves the screen.
        if (user != null) {
            // invalidateOptionsMenu makes onCreateOptionsMenu run again, which re-applies
            // checkShowMenu. The server's user name is copied into mFriendInfo so the title and
            // later toasts use it.
            invalidateOptionsMenu();
            mFriendInfo.setUserName(user.getUserName());
            toolbar.setTitle(mFriendInfo.getUserName());
            try {
                // An exception while adding the fragment is only printed, so the menu check below
                // still runs.
                addFragmentProfile(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkShowMenu();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void changeStatusFriendFinish(boolean isSuccess, int status, int errorCode) {
        String message;
        if (isSuccess) {
            // The new status is stored so the next add-friend tap takes the matching branch, and
            // it is then sent over SFS.
            mFriendInfo.setStatus(status);
            menuAddFriend.setEnabled(false);
            message = String.format(msgRequestFriendSuccess, mFriendInfo.getUserName());
            sendRequestFriend();
        } else {
            // Error code 10 picks a separate message resource, and every other failure uses the
            // formatted generic error.
            if (errorCode == 10) {
                message = getResources().getString(R.string.msg_request_friend_teacher_error);
            } else {
                message = String.format(msgRequestFriendError, mFriendInfo.getUserName());
            }
        }
        invalidateOptionsMenu();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
