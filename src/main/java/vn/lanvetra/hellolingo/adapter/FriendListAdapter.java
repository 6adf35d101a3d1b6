/*
 * Lists friends and history entries in a RecyclerView with sticky section headers, with
 * advertising rows placed among them. Every row, friend or advertising, is a FriendInfo in one
 * list. getItemViewType picks the advertising layout for marked entries, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder calls that holder's binding override. Advertising rows
 * take their content from a second list set through setAdvertisingList, indexed by each entry's
 * advertising position. getHeaderId groups history rows apart from the rest, HeaderHolder titles
 * each group, and taps go to the EventListener set with setEventListener.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Advertising;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.type.TypeColor;
import vn.lanvetra.hellolingo.type.TypeStatusFriend;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.BaseHolder>
        implements StickyRecyclerHeadersAdapter<FriendListAdapter.BaseHolder> {

    /**
     * Callbacks for taps: onClickItem gets the adapter position of a friend row, while onClickAds
     * gets the entry's index into the advertising list rather than its row position.
     */
    public static interface EventListener {
        void onClickItem(int position);

        void onClickAds(int position);
    }

    /**
     * Header ids for getHeaderId; they share values with the view types below, but the two sets
     * are never compared.
     */
    private static final int HEADER_FRIEND = 0;

    private static final int HEADER_HISTORY = 1;
    /**
     * View types; FRIEND_TYPE can serve as a case label because a final field set from a constant
     * is a compile-time constant.
     */
    private final int FRIEND_TYPE = 0;

    private final int ADVERTISING_TYPE = 1;

    private List<FriendInfo> friendInfos;

    private Context mContext;

    /**
     * Null until setAdvertisingList is called; advertising rows bind nothing while it is null.
     */
    private List<Advertising> advertisingList;

    private EventListener mEventListener;

    /**
     * Created with the adapter's context; it loads avatars, ad icons and ad images.
     */
    private HandleShowImage handleShowImage;

    /**
     * Pixel size used for circular avatars and ad icons.
     */
    private int mWidth = 0;

    public FriendListAdapter(Context mContext, List<FriendInfo> friendInfos) {
        this.mContext = mContext;
        this.friendInfos = friendInfos;
        handleShowImage = new HandleShowImage(mContext);
        // Converts 39 density-independent units to pixels, adding 0.5 so the cast rounds: at
        // density 1.5 that is 58.5 + 0.5 = 59.0, cast to 59.
        mWidth = (int) ((39 * mContext.getResources()
                .getDisplayMetrics().density) + 0.5);
    }

    public void setAdvertisingList(List<Advertising> advertisingList) {
        // Stores the caller's list; rows that are already bound are not refreshed here.
        this.advertisingList = advertisingList;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with the same id share one sticky header. History rows get HEADER_HISTORY
        // (1) and all others HEADER_FRIEND (0); only the value grouping matters.
        if (position < friendInfos.size()) {
            if (friendInfos.get(position).isHistory()) {
                return HEADER_HISTORY;
            }
            return HEADER_FRIEND;
        }
        return HEADER_FRIEND;
    }

    @Override
    public BaseHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_friend, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseHolder holder, int position) {
        // The title depends only on whether the entry at this position is a history entry, which
        // matches the grouping in getHeaderId.
        holder.binding(friendInfos.get(position));
    }


    @Override
    public int getItemCount() {
        // A null friend list counts as empty.
        return friendInfos != null ? friendInfos.size() : 0;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder baseHolder = null;
        // Any view type other than FRIEND_TYPE builds an advertising holder.
        switch (viewType) {
            case FRIEND_TYPE:
                View itemViewFriend = LayoutInflater.from(mContext).inflate(R.layout.row_friend, parent, false);
                baseHolder = new FriendListAdapter.FriendHolder(itemViewFriend);
                break;

            default:
                View itemViewAds = LayoutInflater.from(mContext).inflate(R.layout.item_advertising_in_friend_list, parent, false);
                baseHolder = new AdvertisingHolder(itemViewAds);
                break;
        }
        return baseHolder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Dispatches to the holder's own binding override; BaseHolder's default does nothing.
        holder.binding(friendInfos.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        int type = FRIEND_TYPE;
        FriendInfo friendInfo = friendInfos.get(position);
        // entries with user id -2 are advertising slots
        if (friendInfo.getUserId() == -2) {
            type = ADVERTISING_TYPE;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever rows above are inserted or removed.
        return position;
    }

    /**
     * Row for a friend or history entry. The click listener is set once per holder and reads the
     * position at tap time, so a recycled holder reports its current row.
     */
    public class FriendHolder extends BaseHolder {
        @BindView(R.id.tv_user_name)
        TextView tvUserName;

        @BindView(R.id.tv_user_avatar)
        TextView tvUserAvatar;

        @BindView(R.id.tv_message_unread)
        TextView tvMessageUnread;

        @BindView(R.id.tv_last_message)
        TextView tvLastMessage;

        @BindView(R.id.iv_friend_avatar)
        ImageView ivFriendAvatar;

        @BindView(R.id.iv_user_online_offline)
        ImageView ivUserOnlineOffline;

        @BindView(R.id.iv_status_friend)
        ImageView ivStatusFriend;

        public FriendHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEventListener != null) {
                        mEventListener.onClickItem(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void binding(FriendInfo friendInfo) {
            // The status icon and avatar are set before the texts; each branch below sets
            // visibility both ways because holders are reused for other entries.
            setStatusFriend(friendInfo);
            handleShowAvatarFriend(friendInfo);
            tvUserName.setText(friendInfo.getUserName());

            // History entries hide the presence dot; other entries show green when online and grey
            // otherwise.
            if (!friendInfo.isHistory()) {
                ivUserOnlineOffline.setVisibility(View.VISIBLE);
                if (friendInfo.isOnline()) {
                    ivUserOnlineOffline.setImageResource(R.drawable.iv_color_green);
                } else {
                    ivUserOnlineOffline.setImageResource(R.drawable.iv_color_grey);
                }
            } else {
                ivUserOnlineOffline.setVisibility(View.GONE);
            }

            // A count of zero or less hides the badge.
            if (friendInfo.getCountMessageUnRead() > 0) {
                tvMessageUnread.setVisibility(View.VISIBLE);
                tvMessageUnread.setText(String.valueOf(friendInfo.getCountMessageUnRead()));
            } else {
                tvMessageUnread.setVisibility(View.GONE);
            }

            // A null or whitespace-only last message falls back to a fixed prompt string.
            if (friendInfo.getLastMessage() != null && !friendInfo.getLastMessage().trim().equals("")) {
                tvLastMessage.setText(friendInfo.getLastMessage());
            } else {
                tvLastMessage.setText(R.string.label_talk_with_friend);
            }
        }

        /**
         * Without a rendered avatar, shows a colored circle with the name's first letter.
         * Otherwise it loads the avatar URL as a circle of mWidth by mWidth pixels, passing
         * R.drawable.user along.
         */
        public void handleShowAvatarFriend(FriendInfo friendInfo) {
            if (!friendInfo.isRenderAvatar()) {
                tvUserAvatar.setBackgroundResource(TypeColor.getBackgroundAvatar(friendInfo.getTypeColor()));
                tvUserAvatar.setText(friendInfo.getFirstLetterName());
                tvUserAvatar.setVisibility(View.VISIBLE);
                ivFriendAvatar.setVisibility(View.GONE);
            } else {
                ivFriendAvatar.setVisibility(View.VISIBLE);
                tvUserAvatar.setVisibility(View.GONE);

                handleShowImage.showImageCircle(friendInfo.getUrlAvatar(), ivFriendAvatar, R.drawable.user, mWidth, mWidth);
            }
        }

        /**
         * History entries hide the status icon entirely; for other entries, a status that matches
         * no case leaves the icon as it was.
         */
        public void setStatusFriend(FriendInfo friendInfo) {
            if (!friendInfo.isHistory()) {
                ivStatusFriend.setVisibility(View.VISIBLE);
                // WAITING is split by who sent the request. REJECT and ACCEPT each map to one icon.
                switch (friendInfo.getStatus()) {
                    case TypeStatusFriend.REJECT:
                        ivStatusFriend.setImageResource(R.drawable.ic_friend_delete_request);
                        break;
                    case TypeStatusFriend.WAITING:
                        if (friendInfo.isMyRequest()) {
                            ivStatusFriend.setImageResource(R.drawable.ic_friend_my_request);
                        } else {
                            ivStatusFriend.setImageResource(R.drawable.ic_friend_received_request);
                        }
                        break;
                    case TypeStatusFriend.ACCEPT:
                        ivStatusFriend.setImageResource(R.drawable.ic_friend_accept);
                        break;
                }
            } else {
                ivStatusFriend.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sticky header view; its title is chosen from an entry in the group it heads.
     */
    public class HeaderHolder extends BaseHolder {
        @BindView(R.id.tv_friends_list)
        TextView tvTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void binding(FriendInfo friendInfo) {
            if (friendInfo.isHistory()) {
                tvTitle.setText(R.string.histories);
            } else {
                tvTitle.setText(R.string.friends);
            }
        }
    }

    /**
     * Row for an entry marked as advertising; its content comes from advertisingList, not from the
     * FriendInfo itself.
     */
    public class AdvertisingHolder extends BaseHolder {
        @BindView(R.id.tv_ads_title)
        TextView tvTitle;

        @BindView(R.id.tv_ads_description)
        TextView tvDescription;

        @BindView(R.id.iv_ads_icon)
        ImageView ivIcon;

        @BindView(R.id.tv_ads_hint)
        TextView tvHint;

        @BindView(R.id.tv_ads_hint_2)
        TextView tvHint2;

        @BindView(R.id.tv_ads_action)
        TextView tvAction;

        @BindView(R.id.iv_ads_image)
        ImageView ivImage;

        public AdvertisingHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEventListener != null) {
                        int position = getAdapterPosition();
                        // No position while an update is pending: the tap is dropped.
                        if (position == RecyclerView.NO_POSITION) return;
                        // Reads the entry at tap time, so the reported index belongs to the row's
                        // current position.
                        FriendInfo friendInfo = friendInfos.get(position);
                        int adPos = friendInfo.getAdvertisingPosition();
                        mEventListener.onClickAds(adPos);
                    }
                }
            });
        }

        @Override
        public void binding(FriendInfo friendInfo) {
            if (advertisingList != null) {
                // getAdvertisingPosition must be a valid index into advertisingList, or get throws
                // IndexOutOfBoundsException.
                Advertising advertising = advertisingList.get(friendInfo.getAdvertisingPosition());
                tvTitle.setText(advertising.getTitle());
                tvDescription.setText(advertising.getSubTitle());

                // Presence is tested on getLogo, but the image loaded comes from getLogoUrl; with
                // no logo, null is passed with the same drawable and size.
                if (advertising.getLogo() != null && !advertising.getLogo().trim().equals("")) {
                    handleShowImage.showImage(advertising.getLogoUrl(), ivIcon, R.drawable.user, mWidth, mWidth);
                } else {
                    handleShowImage.showImage(null, ivIcon, R.drawable.user, mWidth, mWidth);
                }

                // Each optional part below is shown only when its text is non-null and not blank,
                // and hidden otherwise, so a recycled holder drops the previous ad's content.
                if (advertising.getImage() != null && !advertising.getImage().trim().equals("")) {
                    ivImage.setVisibility(View.VISIBLE);
                    handleShowImage.showImage(advertising.getImageUrl(), ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }

                if (advertising.getLine1() != null && !advertising.getLine1().trim().equals("")) {
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(advertising.getLine1());
                } else {
                    tvHint.setVisibility(View.GONE);
                }

                if (advertising.getLine2() != null && !advertising.getLine2().trim().equals("")) {
                    tvHint2.setVisibility(View.VISIBLE);
                    tvHint2.setText(advertising.getLine2());
                } else {
                    tvHint2.setVisibility(View.GONE);
                }

                if (advertising.getAction() != null && !advertising.getAction().trim().equals("")) {
                    tvAction.setText(advertising.getAction());
                    tvAction.setVisibility(View.VISIBLE);
                } else {
                    tvAction.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A common holder type, so the adapter and the sticky-header code can call binding without
     * knowing the row kind; the default binding does nothing.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View view) {
            super(view);
        }

        public void binding(FriendInfo friendInfo) {
        }
    }
}
