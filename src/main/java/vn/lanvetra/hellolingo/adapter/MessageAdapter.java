/*
 * Shows a private chat in a RecyclerView. getItemViewType sorts each Message into an own, partner
 * or admin row, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the message to that holder's bind. setUser must run before any row is typed or bound,
 * because typing and text binding read mMyUser and partner rows read mPartner. On own and partner
 * rows a tap on a text message flips its showFullDay flag and redraws only the status line, a tap
 * on any other message is reported to the EventListener if one is set, and a long press opens a
 * copy menu.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.User;
import vn.lanvetra.hellolingo.type.TypeMessage;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.BaseViewHolder> {

    /**
     * Receives the adapter position of a tapped own or partner message that isn't text.
     */
    public interface EventListener {
        void onClick(int position);

        void correctMessage(int position);
    }

    /**
     * Codes returned by getItemViewType; onCreateViewHolder treats any code other than 0 and 1,
     * which here means ADD_FRIEND_TYPE, as an admin row.
     */
    private final int MY_MESSAGE_TYPE = 0;
    private final int OTHER_MESSAGE_TYPE = 1;
    private final int ADD_FRIEND_TYPE = 2;

    /**
     * Kept as passed, not copied, so rows read the caller's list, and the click handlers change
     * flags on its Message objects in place.
     */
    private List<Message> mMessages;
    private Context mContext;
    /**
     * Set only through setUser; both are read while typing and binding rows and are not
     * null-checked there.
     */
    private User mMyUser, mPartner;
    /**
     * May stay null; the click handlers check it before calling.
     */
    private EventListener mEventListener;
    private HandleShowImage mShowImage;

    /**
     * The image helper is built once here and reused by every partner row to load the avatar.
     */
    public MessageAdapter(Context context, List<Message> chats) {
        mContext = context;
        mMessages = chats;
        mShowImage = new HandleShowImage(context);
    }

    public void setUser(User myUSer, User partner) {
        mMyUser = myUSer;
        mPartner = partner;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case MY_MESSAGE_TYPE:
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_private_message, parent, false);
                holder = new MyMessageHolder(view);
                break;
            case OTHER_MESSAGE_TYPE:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_other_private_message, parent, false);
                holder = new OtherMessageHolder(view1);
                break;
            // The default branch covers ADD_FRIEND_TYPE and any unknown code.
            default:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_admin_message, parent, false);
                holder = new AdminMessageHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mMessages.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView asks for no view type or binding in
        // that case.
        return mMessages != null ? mMessages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The admin check comes first, so an admin message gets an admin row whoever sent it;
        // otherwise a sender id equal to mMyUser's id gives 0, an own row, and any other id gives
        // 1. For example sender 5 with my id 5 gives 0, while sender 9 gives 1.
        return mMessages.get(position).getTypeMessage() == TypeMessage.ADMIN_MESSAGE ? ADD_FRIEND_TYPE :
            mMessages.get(position).getSenderID() == mMyUser.getUserId() ? MY_MESSAGE_TYPE : OTHER_MESSAGE_TYPE;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; each holder overrides it to fill its own views.
         */
        public void bind(Message message) {
        }

        /**
         * Hàm set sring với html tag
         *
         * @param htmlContent content hiển thị
         * @param textView    textview hiển thị
         */
        public void setHtmlText(String htmlContent, TextView textView) {
            // From API 24 the one-argument fromHtml is deprecated, and FROM_HTML_MODE_LEGACY
            // parses the same way the older call does on lower versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(htmlContent));
            }
        }
    }

    /**
     * Anchors a menu from popup_menu_message on the given text view; picking action_copy puts the
     * message's getContentLastMessage text on the clipboard under the label "translater" and shows
     * a toast. Returns false when the row has no position and true once the menu is shown.
     */
    private boolean showPopupMenu(final TextView textView, final int position) {
        // A row being removed or animated has no position (-1) and gets no menu.
        if (position == RecyclerView.NO_POSITION) return false;
        final Message message = mMessages.get(position);
        PopupMenu popupMenu = new PopupMenu(mContext, textView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_message, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_copy is handled; any other item falls through and does nothing.
                switch (item.getItemId()) {
                    case R.id.action_copy:
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context
                            .CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("translater", mMessages.get(position)
                            .getContentLastMessage());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, mContext.getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
        return true;
    }

    /**
     * Bounds-checked: a position below 0 or at or past the size, such as -1, or 3 in a list of 3,
     * returns null instead of throwing.
     */
    public Message getItem(int position) {
        return (position >= 0 && position < mMessages.size()) ? mMessages.get(position) : null;
    }

    /**
     * Admin rows show only the message's getContentMessage as plain text and set no click
     * handling.
     */
    public class AdminMessageHolder extends BaseViewHolder {
        @BindView(R.id.tv_admin_message)
        TextView mTvMessage;

        public AdminMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Message message) {
            mTvMessage.setText(message.getContentMessage());
        }
    }

    /**
     * Partner row with text, correction or audio content plus the partner's avatar or first
     * letter; its fields are filled by ButterKnife.bind in the constructor.
     */
    public class OtherMessageHolder extends BaseViewHolder {
        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.iv_play_audio)
        ImageView mIvPlayAudio;
        @BindView(R.id.view_message_container)
        View mViewMessageContainer;
        @BindView(R.id.iv_partner_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.tv_name_partner)
        TextView mTvFirstLetter;
        @BindView(R.id.view_correct_container)
        View mViewCorrectContainer;
        @BindView(R.id.iv_incorrect_text)
        ImageView mIvIncorrectText;
        @BindView(R.id.tv_correct_content)
        TextView mTvCorrectText;

        public OtherMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are set once per holder and read getAdapterPosition at tap time, because a
            // recycled holder shows a different message from the one it was created with.
            mViewMessageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    showPopupMenu(mTvContent, getAdapterPosition());
                    return true;
                }
            });
            mViewMessageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Message message = mMessages.get(getAdapterPosition());
                    // A text tap flips showFullDay and refreshes just the status line; any other
                    // type is reported to the listener if one is set.
                    if (message.getTypeMessage() == TypeMessage.TEXT_MESSAGE) {
                        message.setShowFullDay(!message.isShowFullDay());
                        bindStatus(message);
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onClick(getAdapterPosition());
                        }
                    }
                }
            });
        }

        @Override
        public void bind(Message message) {
            // Each branch sets the visibility of every optional view because a recycled holder may
            // still carry the state of an audio or correction row.
            if (message.getTypeMessage() == TypeMessage.TEXT_MESSAGE) {
                mIvPlayAudio.setVisibility(View.GONE);
                // getCompareMessage returns null for an ordinary text; otherwise element 0 is the
                // HTML for the content line and element 1, which may be null, the HTML for the
                // correction box.
                String correctStr[] = message.getCompareMessage(mContext, mMyUser.getUserId());
                if (correctStr != null) {
                    // đối với trường hợp đặc biệt của tin nhắn đúng sai
                    mIvIncorrectText.setVisibility(View.VISIBLE);
                    setHtmlText(correctStr[0], mTvContent);
                    if (correctStr[1] != null) {
                        mViewCorrectContainer.setVisibility(View.VISIBLE);
                        setHtmlText(correctStr[1], mTvCorrectText);
                    } else {
                        mViewCorrectContainer.setVisibility(View.GONE);
                    }
                } else {
                    mIvIncorrectText.setVisibility(View.GONE);
                    mViewCorrectContainer.setVisibility(View.GONE);
                    mTvContent.setText(message.getContentMessage());
                }
            } else if (message.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
                mIvPlayAudio.setVisibility(View.VISIBLE);
                mIvIncorrectText.setVisibility(View.GONE);
                mViewCorrectContainer.setVisibility(View.GONE);
                // Audio rows put the duration text from getDuration where the message text would
                // go.
                mTvContent.setText(message.getDuration(mContext));
            }
            bindStatus(message);
            // The play/pause icon follows isPlayMedia for every type, though it is visible only on
            // audio rows.
            if (message.isPlayMedia()) {
                mIvPlayAudio.setImageResource(R.drawable.ic_audio_pause1);
            } else {
                mIvPlayAudio.setImageResource(R.drawable.ic_audio_play1);
            }
            showPartnerAvatar();
        }

        private void bindStatus(Message message) {
            mTvStatus.setText(message.getDate());
        }

        /**
         * Shows the partner's first letter when isRenderAvatar is false, else the avatar image
         * loaded by the shared helper with R.drawable.user and 50, 50 passed along; exactly one of
         * the two views is left visible.
         */
        public void showPartnerAvatar() {
            // hiển thị ảnh đại diện của đối phương
            if (!mPartner.isRenderAvatar()) {
                mTvFirstLetter.setText(mPartner.getFirstLetterName());
                mTvFirstLetter.setVisibility(View.VISIBLE);
                mIvAvatar.setVisibility(View.GONE);
            } else {
                mIvAvatar.setVisibility(View.VISIBLE);
                mTvFirstLetter.setVisibility(View.GONE);
                mShowImage.showImageCircle(mPartner.getUrlAvatar(), mIvAvatar, R.drawable
                    .user, 50, 50);
            }
        }
    }

    /**
     * Own row: the same content rules as the partner row, but with no avatar, the second set of
     * play/pause icons and a status line that starts with the send status.
     */
    public class MyMessageHolder extends BaseViewHolder {

        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.iv_play_audio)
        ImageView mIvPlayAudio;
        @BindView(R.id.view_message_container)
        View mViewMessageContainer;
        @BindView(R.id.view_correct_container)
        View mViewCorrectContainer;
        @BindView(R.id.iv_incorrect_text)
        ImageView mIvIncorrectText;
        @BindView(R.id.tv_correct_content)
        TextView mTvCorrectText;

        public MyMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mViewMessageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupMenu(mTvContent, getAdapterPosition());
                    return true;
                }
            });
            mViewMessageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read once and reused for the whole handler.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    if (mMessages.get(pos).getTypeMessage() == TypeMessage.TEXT_MESSAGE) {
                        mMessages.get(pos).setShowFullDay(!mMessages.get(pos).isShowFullDay());
                        bindStatus(mMessages.get(pos));
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onClick(pos);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(Message message) {
            // The base bind is empty, so this call changes nothing.
            super.bind(message);
            if (message.getTypeMessage() == TypeMessage.TEXT_MESSAGE) {
                mIvPlayAudio.setVisibility(View.GONE);
                String correctStr[] = message.getCompareMessage(mContext, mMyUser.getUserId());
                if (correctStr != null) {
                    // đối với trường hợp đặc biệt của tin nhắn đúng sai
                    mIvIncorrectText.setVisibility(View.VISIBLE);
                    setHtmlText(correctStr[0], mTvContent);
                    if (correctStr[1] != null) {
                        mViewCorrectContainer.setVisibility(View.VISIBLE);
                        setHtmlText(correctStr[1], mTvCorrectText);
                    } else {
                        mViewCorrectContainer.setVisibility(View.GONE);
                    }
                } else {
                    mIvIncorrectText.setVisibility(View.GONE);
                    mViewCorrectContainer.setVisibility(View.GONE);
                    mTvContent.setText(message.getContentMessage());
                }
            } else if (message.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
                mIvPlayAudio.setVisibility(View.VISIBLE);
                mIvIncorrectText.setVisibility(View.GONE);
                mViewCorrectContainer.setVisibility(View.GONE);
                mTvContent.setText(message.getDuration(mContext));
            }
            if (message.isPlayMedia()) {
                mIvPlayAudio.setImageResource(R.drawable.ic_audio_pause2);
            } else {
                mIvPlayAudio.setImageResource(R.drawable.ic_audio_play2);
            }
            bindStatus(message);
        }

        private void bindStatus(Message message) {
            // Joins getStringStatusMessage and getDate with one space, whereas the partner row's
            // version shows the date alone.
            mTvStatus.setText(message.getStringStatusMessage() + " " + message.getDate());
        }
    }

}
