/*
 * Runs the one-to-one chat screen: it sets up the bound views, a message list, an input bar and a
 * waiting view, and passes user actions to a ChatPresenter that stores and sends messages. Input
 * events reach the handleAction callbacks, which call the presenter or ChatActivity. The presenter
 * calls back refreshAdapterMessage and updateMessageItem to redraw the list. Both users are read
 * from ChatActivity fields, so the fragment must be attached to a ChatActivity, and
 * setCurrentPartnerAndUser can only run after onCreateView because it uses the adapter built
 * there.
 */
package vn.lanvetra.hellolingo.fragment.chatFagment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.chatActivity.ChatActivity;
import vn.lanvetra.hellolingo.adapter.MessageAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.customView.dialogs.DialogVipUpgrade;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.handleview.HandleViewInput;
import vn.lanvetra.hellolingo.handleview.HandlerMedia;
import vn.lanvetra.hellolingo.handleview.ViewWaiting;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.User;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.type.TypeColor;
import vn.lanvetra.hellolingo.type.TypeMessage;

/**
 * Implements RequiredView so the presenter can ask it to redraw one row or the whole list.
 */
public class ChatFragment extends Fragment implements ChatInterface.RequiredView {
    private final String TAG = this.getClass().getName();
    private static final int ONE = 1;
    @BindView(R.id.view_input_message)
    ViewGroup viewInputMessage;

    @BindView(R.id.view_message)
    View viewMessage;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    @BindView(R.id.layout_chat_message)
    View layoutChatMessage;

    @BindView(R.id.tv_short_name_partner)
    TextView tvShortNamePartner;

    @BindView(R.id.tv_name_partner)
    TextView tvNamePartner;

    @BindView(R.id.tv_status_partner)
    TextView tvStatusPartner;

    @BindView(R.id.rv_messages)
    RecyclerView mRvMessages;

    @BindView(R.id.layout_remind_message)
    View layoutRemindMessage;

    @BindView(R.id.view_chat_fragment)
    ViewGroup viewChatFragment;

    private ViewWaiting viewActionUser;

    private ChatPresenter mPresenter;

    private MessageAdapter messageAdapter;

    private LinearLayoutManager mMessageLayoutManager;

    private DialogWaiting dialogWaiting;

    private PopupMenu popupMenu;
    HandleViewInput handleViewInput;

    private DialogVipUpgrade dialogVIPupgrade;

    private ChatActivity chatActivity;

    /**
     * Loaded in initView and passed to the adapter; showCorrectMessageDialog reads it by position
     * and showRemindMessage checks its size.
     */
    private List<Message> messages;

    private HandlerMedia handlerMedia;

    /**
     * Null until setCurrentPartnerAndUser runs, and passed as is to every presenter call that
     * takes a partner.
     */
    private UserHelloLingo currentPartner;



    /**
     * Voice playback requests are ignored while this flag is true.
     */
    public boolean isRecodingAudio = false;

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a ChatActivity, and its myUser must already be set
        // because the next lines read it.
        chatActivity = (ChatActivity) getActivity();
        handlerMedia = new HandlerMedia(chatActivity.myUser.getUserId());
        dialogWaiting = new DialogWaiting(getActivity());
        dialogVIPupgrade = new DialogVipUpgrade(getActivity());

        View view  = inflater.inflate(R.layout.fragment_chat, container,false);
        // Binding must come before initView, which uses the bound RecyclerView, input container
        // and fragment root.
        ButterKnife.bind(this, view);
        // The presenter is created before initView because initView loads the message list through
        // it.
        mPresenter = new ChatPresenter(getContext(), this);
        mPresenter.setMyUser(chatActivity.myUser);
        initView();

        // Runs after initView because it may close viewActionUser, which initView creates.
        updateLayoutChat();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // The last message is stored before the waiting view closes and the view is torn down.
        saveLastMessage();
        viewActionUser.closeView();
        super.onDestroyView();
    }

    public void showDialogWaiting() {
        if (dialogWaiting != null) {
            dialogWaiting.show();
        }
    }

    public void dismissDialogWaiting() {
        if (dialogWaiting != null) {
            dialogWaiting.dismiss();
        }
    }

    public void initView() {
        // On first creation currentPartner is still null here, because setCurrentPartnerAndUser
        // needs the adapter built below.
        messages = mPresenter.getAllMessage(currentPartner);

        viewActionUser = new ViewWaiting(getActivity(), viewChatFragment, chatActivity.myUser);

        messageAdapter = new MessageAdapter(getActivity(), messages);
        messageAdapter.setEventListener(new MessageAdapter.EventListener() {
            @Override
            public void onClick(int position) {
                onClickMessage(position);
            }

            @Override
            public void correctMessage(int position) {
                showCorrectMessageDialog(position);
            }
        });
        mRvMessages.setAdapter(messageAdapter);


        mMessageLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom and pins a short list to
        // the bottom of the screen.
        mMessageLayoutManager.setStackFromEnd(true);
        mRvMessages.setLayoutManager(mMessageLayoutManager);

        handleViewInput = new HandleViewInput(getActivity(), viewInputMessage, false, false, handleAction);
    }


    /**
     * A field initializer, so it already exists when initView passes it to HandleViewInput; each
     * send goes through the presenter with the local user id, and a false result shows a toast.
     */
    private HandleViewInput.HandleAction handleAction = new HandleViewInput.HandleAction() {
        @Override
        public void sendMyStatusWithPartner(int status) {
            chatActivity.sendMyStatusWithPartner(status);
        }

        @Override
        public void sendTextMessage(String message) {
            boolean result = mPresenter.sendMessage(currentPartner, message, TypeMessage.TEXT_MESSAGE, chatActivity.myUser.getUserId());
            if (!result) {
                if (currentPartner == null) {
                    Toast.makeText(getContext(), R.string.msg_error_send_message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.msg_error_send_message), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void sendAudioMessage(String fileName) {
            // For audio, a failure with a known partner shows the short-audio text instead of the
            // generic send error.
            boolean result = mPresenter.sendMessage(currentPartner, fileName, TypeMessage.AUDIO_MESSAGE, chatActivity.myUser.getUserId());
            if (!result) {
                if (currentPartner == null) {
                    Toast.makeText(getContext(), R.string.msg_error_send_message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.text_short_audio), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void playVoiceMessage(final Message message, final int position) {
            // During playback status 3 is sent and the row is flagged so the adapter can redraw
            // it; the completion callback clears the flag and sends 0, the same codes
            // updatePartnerStatus turns into text (3 listening, 0 cleared).
            if (!isRecodingAudio) {
                chatActivity.sendMyStatusWithPartner(3);
                message.setPlayMedia(true);
                messageAdapter.notifyDataSetChanged();
                handlerMedia.startMediaPlayer(message, new HandlerMedia.OnCompletePlayMessage() {
                    @Override
                    public void onComplete() {
                        message.setPlayMedia(false);
                        messageAdapter.notifyDataSetChanged();
                        chatActivity.sendMyStatusWithPartner(0);
                    }
                });
            }

        }

        @Override
        public void keyboardChange(boolean isShowKeyboard) {
            // The action bar is hidden while the keyboard is shown and comes back when it closes.
            chatActivity.showOrHideActionBar(!isShowKeyboard);
        }
    };

    private void showCorrectMessageDialog(final int position) {
        // Reads the messages list by position, so the position must be within its size.
        Message message = messages.get(position);
        // Audio and admin messages cannot be corrected.
        if (message == null || message.getTypeMessage() == TypeMessage.AUDIO_MESSAGE || message.getTypeMessage() == TypeMessage.ADMIN_MESSAGE) {
            return;
        }
        final DialogEnterText dialogEnterText = new DialogEnterText();
        dialogEnterText.setTitleId(R.string.title_correct_message);
        // The dialog is prefilled with the earlier correction if there is one that is not blank,
        // and otherwise with the original text.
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
                // The presenter gets the row position and the new text, and the dialog closes only
                // after that call.
                mPresenter.correctMessage(currentPartner, position, text);
                dialogEnterText.dismiss();
            }

            @Override
            public void onCancel() {
                dialogEnterText.dismiss();
            }
        });
        dialogEnterText.show(getActivity().getSupportFragmentManager(), "");
    }


    void onClickMessage(int position) {
        // Only audio messages react to a tap by starting playback; other types and a null item are
        // ignored.
        Message message = messageAdapter.getItem(position);
        if (message == null) {
            return;
        }
        if (message.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
            handleAction.playVoiceMessage(message, position);
        }
    }


    public boolean onBackPressed() {
        return handleViewInput.onBackPressed();
    }

    public void hideKeyBoard() {
        handleViewInput.hideKeyBoard();
    }

    public void hideLayoutInfo() {
        handleViewInput.hideLayoutInfo();
    }

    /**
     * viewMessage is also the reconnect banner set by updateViewConnect, so either call can
     * override the other.
     */
    public void updateLayoutAddFriend(int visibility) {
        viewMessage.setVisibility(visibility);
    }

    public void onAddFriend() {
        chatActivity.showMenuDrawer();
    }

    public void setCurrentPartnerAndUser(User myUser, UserHelloLingo userPartner) {
        this.currentPartner = userPartner;
        // The adapter must already exist, so this works only after onCreateView.
        messageAdapter.setUser(myUser, userPartner);
    }

    public boolean getLayoutView() {
        return handleViewInput.getLayoutView();
    }

    public void showRemindMessage() {
        // The reminder card is shown only for an empty chat with a partner present (non-null and
        // id not -1); a non-empty chat hides it, and an empty chat without a partner leaves it as
        // it was.
        if (messages == null || messages.size() == 0) {
            if (chatActivity.partnerUser == null || chatActivity.partnerUser.getUserIdSfs() == -1) {
               return;
            } else {
                tvShortNamePartner.setText(chatActivity.partnerUser.getFirstLetterName());
                tvNamePartner.setText(chatActivity.partnerUser.getUserName());
                layoutRemindMessage.setVisibility(View.VISIBLE);
            }
        } else {
            layoutRemindMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Visible rows come from the ListView's children and other rows are built fresh by the adapter
     * with no recycled view. Example: first visible 10 with 6 children gives last visible 15, so
     * pos 12 returns child 2 and pos 20 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void showDialogBuyVip(boolean isTitle) {
        // On success the activity's user object gets the VIP flag and expiry and a toast is shown;
        // a failed purchase changes nothing.
        dialogVIPupgrade.showDialog(isTitle, new BuyVipInterface() {
            @Override
            public void onBuyVipFinish(boolean isSuccess, int isUserVip, int timeExpire) {
                if (isSuccess) {
                    chatActivity.myUser.setIsVip(isUserVip);
                    chatActivity.myUser.setVipExpire(timeExpire);
                    Toast.makeText(getContext(), R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updateLayoutChat() {
        // A partner counts as present when partnerUser is set and its id is not -1; then the
        // waiting view closes and the chat layout is shown, otherwise only the chat layout is
        // hidden.
        if (chatActivity.partnerUser != null && chatActivity.partnerUser.getUserIdSfs() != -1) {
            viewActionUser.closeView();
            showRemindMessage();
            layoutChatMessage.setVisibility(View.VISIBLE);
        } else {
            layoutChatMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Codes: 0 clears the text, 1 typing, 2 recording, 3 listening; other codes and a null partner
     * leave the text unchanged.
     */
    public void updatePartnerStatus(int typeStatus) {
        if(chatActivity.partnerUser != null) {
            switch (typeStatus) {
                case 0:
                    tvStatusPartner.setText("");
                    break;
                case 1:
                    // Gender is compared with the lowercased male label; any other value,
                    // including one with different case, selects the she variant.
                    if(chatActivity.partnerUser.getGender().equals(getResources().getString(R.string.text_gender_male).toLowerCase())) {
                        tvStatusPartner.setText(getResources().getString(R.string.he_is_typing));
                    } else {
                        tvStatusPartner.setText(getResources().getString(R.string.she_is_typing));
                    }
                    break;
                case 2:
                    if(chatActivity.partnerUser.getGender().equals(getResources().getString(R.string.text_gender_male).toLowerCase())) {
                        tvStatusPartner.setText(getResources().getString(R.string.he_is_recording));
                    } else {
                        tvStatusPartner.setText(getResources().getString(R.string.she_is_recording));
                    }
                    break;
                case 3:
                    if(chatActivity.partnerUser.getGender().equals(getResources().getString(R.string.text_gender_male).toLowerCase())) {
                        tvStatusPartner.setText(getResources().getString(R.string.he_is_listening));
                    } else {
                        tvStatusPartner.setText(getResources().getString(R.string.she_is_listening));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void addMessage(Message message) {
        // Incoming messages are passed to the presenter instead of being added to the list here.
        mPresenter.receiveMessageFromPartner(message);
    }

    @Override
    public void refreshAdapterMessage() {
        // Does nothing before initView has built the adapter; otherwise it updates the reminder
        // card, redraws all rows and scrolls to the last row.
        if (messageAdapter != null) {
            showRemindMessage();
            messageAdapter.notifyDataSetChanged();
            mMessageLayoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void updateMessageItem(int position) {
        // Out-of-range positions are ignored: with 5 rows only positions 0 to 4 are redrawn.
        if (position >= 0 && position < messageAdapter.getItemCount()) {
            messageAdapter.notifyItemChanged(position);
        }
    }

    public void changeStatusMessage(int idMessage, int status) {
        // The echo of my voice message carries only its local id.
        Message message = new Message();
        message.setIdLocal(idMessage);
        mPresenter.updateMessage(message, status);
    }

    public void otherUserEnterRoom(String username, String avatar) {
        viewActionUser.userJoinRoom(username, avatar);
    }

    public void roomUpdateVariable(int chatting, int waiting) {
        viewActionUser.roomUpdateVariable(chatting, waiting);
    }

    public void roomUpdateUserChatting(List<String> userNames, List<String> avatars) {
        viewActionUser.roomUpdateUserChatting(userNames, avatars);
    }

    public void updateCircleWaiting(int circleElapsed, int circleDuration, int userChatting, int userWaiting) {
        viewActionUser.updateCircleWaiting(circleElapsed, circleDuration, userChatting, userWaiting);
    }

    public void updateViewConnect(boolean isWaiting) {
        if (isWaiting) {
            tvMessage.setText(R.string.msg_reconnect_while_chat);
            viewMessage.setVisibility(View.VISIBLE);
        } else {
            viewMessage.setVisibility(View.GONE);
        }
    }

    public void stopVoiceMessage() {
        // Status 0 is sent to the partner before the player stops.
        chatActivity.sendMyStatusWithPartner(0);
        handlerMedia.stopMediaPlayer();
    }

    public void changeFriendStatus(int status, boolean isMyRequest) {
        mPresenter.changeFriendStatus(currentPartner, status, isMyRequest);
    }

    public void addFriendToHistory() {
        if (currentPartner != null) {
            // The partner gets a random colour before it is saved; a null partner is skipped.
            currentPartner.setTypeColor(TypeColor.randomTypeColor());
            mPresenter.addFriendToHistory(currentPartner);
        }
    }

    public void saveLastMessage() {
        mPresenter.updateLastMessage(currentPartner);
    }

    public void updateContactTime() {
        mPresenter.updateLastContactTime(currentPartner);
    }



}
