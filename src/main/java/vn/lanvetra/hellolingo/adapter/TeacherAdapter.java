/*
 * Lists Teacher entries in a RecyclerView, one row per teacher, showing a circular avatar, name,
 * country, about-me text, online icon and average rating. Each UserHolder binds its views once and
 * attaches two click handlers. A tap on the row calls onClick, and a tap on the avatar container
 * calls onClickAvatar, each with the current adapter position. onBindViewHolder hands the teacher
 * at that position to the holder's bind method.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Teacher;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.UserHolder> {

    private Context mContext;
    private List<Teacher> mUsers;
    private OnItemClick mOnItemClick;
    /**
     * A single image helper per adapter loads every avatar.
     */
    private HandleShowImage mImageHandler;

    public TeacherAdapter(Context context, List<Teacher> users, OnItemClick onItemClick) {
        mContext = context;
        mUsers = users;
        mOnItemClick = onItemClick;
        mImageHandler = new HandleShowImage(context);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher, parent, false);
        UserHolder holder = new UserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.bind(mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mUsers != null ? mUsers.size() : 0;
    }

    public class UserHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView avatar;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_country)
        TextView country;
        @BindView(R.id.iv_status)
        ImageView iconOnline;
        @BindView(R.id.view_avatar)
        View avatarContainer;
        @BindView(R.id.rb_rating)
        RatingBar rating;
        @BindView(R.id.tv_about_me)
        TextView aboutMe;

        public UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback may be null; in that case taps are ignored.
                    if(mOnItemClick != null) {
                        mOnItemClick.onClick(getAdapterPosition());
                    }
                }
            });
            // The avatar's own handler receives the tap, so a click on the avatar reports
            // onClickAvatar instead of onClick.
            avatarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClick != null) {
                        mOnItemClick.onClickAvatar(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(Teacher user) {
            mImageHandler.showImageCircle(user.getUrlAvatar(), avatar);
            name.setText(user.getUserName());
            country.setText(user.getCountryName());
            aboutMe.setText(user.getAboutMe());

            // Both branches set visibility, so a recycled row never keeps the online icon from a
            // previous teacher.
            if (user.isOnline()) {
                iconOnline.setVisibility(View.VISIBLE);
            }
            else {
                iconOnline.setVisibility(View.GONE);
            }

            // The star count is fixed at 5 on every bind, and the teacher's average rate is drawn
            // against it; for example, 3.5 fills three and a half stars.
            rating.setNumStars(5);
            rating.setRating(user.getAvgRate());
        }
    }

    public interface OnItemClick {
        void onClick(int postion);
        void onClickAvatar(int position);
    }
}
