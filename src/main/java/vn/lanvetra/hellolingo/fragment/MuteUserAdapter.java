/*
 * Shows muted users in a RecyclerView, one row per user with a round avatar and the user name.
 * Each row reports taps on its delete icon and on its avatar to an UnmuteFragment.OnItemClick
 * callback, identified by adapter position. The adapter reads the caller's list directly.
 */
package vn.lanvetra.hellolingo.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.User;

class MuteUserAdapter extends RecyclerView.Adapter<MuteUserAdapter.UserHolder> {
    private Context mContext;
    private List<User> mUsers;
    private HandleShowImage mImageHandler;
    /**
     * May be null, in which case row taps are ignored.
     */
    private UnmuteFragment.OnItemClick mOnItemClick;

    public MuteUserAdapter(Context mContext, List<User> users, UnmuteFragment.OnItemClick onItemClick) {
        this.mContext = mContext;
        this.mUsers = users;
        this.mOnItemClick = onItemClick;

        mImageHandler = new HandleShowImage(mContext);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mute_user, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.bind(mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return mUsers != null ? mUsers.size() : 0;
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView avatar;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.view_avatar)
        View avatarContainer;
        @BindView(R.id.iv_delete)
        View viewDelete;

        public UserHolder(View itemView) {
            super(itemView);
            // Binding must come before the listeners below, because they use the bound views.
            ButterKnife.bind(this, itemView);

            viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at tap time rather than at bind time, so the callback
                    // stays correct after rows above it move or are removed.
                    if (mOnItemClick != null)
                        mOnItemClick.onClick(getAdapterPosition());
                }
            });

            avatarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null)
                        mOnItemClick.onClickAvatar(getAdapterPosition());
                }
            });
        }

        public void bind(User user) {
            // Row views are reused, so both views are set on every bind, which overwrites the
            // previous user's data.
            mImageHandler.showImageCircle(user.getAvatar(), avatar);
            name.setText(user.getUserName());
        }
    }
}
