/*
 * Shows a list of SelfStudyTopic items in a RecyclerView, one row per topic, with a circular icon,
 * a name and a description line. onCreateViewHolder inflates a row, and its ViewHolder binds the
 * views and reports taps by adapter position to the OnTopicClick passed to the constructor.
 * onBindViewHolder fills or collapses the row from the topic at that position. Topics with status
 * 0 stay in the list and are collapsed to zero height instead of being removed, so the positions
 * sent to the callback still index the full topic list.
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

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.SelfStudyTopic;

public class SelfStudyTopicAdapter extends RecyclerView.Adapter<SelfStudyTopicAdapter.ViewHolder> {

    private Context mContext;
    private List<SelfStudyTopic> mTopics;
    private HandleShowImage mShowImage;
    private OnTopicClick mOnTopicClick;

    public SelfStudyTopicAdapter(Context context, List<SelfStudyTopic> topics,
                                 OnTopicClick onTopicClick) {
        this.mContext = context;
        this.mTopics = topics;
        // A single image helper is created per adapter and reused for every row's icon.
        mShowImage = new HandleShowImage(mContext);
        mOnTopicClick = onTopicClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_self_study_topic, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SelfStudyTopic topic = mTopics.get(position);

        // Status 0 collapses the row, and any other status shows it. Holders are recycled, so both
        // branches set the height; this keeps a row reused from a hidden topic from staying at
        // zero height.
        if(topic.getStatus() == 0) {
            holder.hide();
        } else {
            mShowImage.showImageCircle(topic.getIconUrl(), holder.icon);
            holder.title.setText(topic.getName());
            // A count of 3 fills label_topic_description with 3. A count of zero or less shows the
            // fixed title_message_ads string instead.
            if (topic.getConversationCount() > 0) {
                holder.description.setText(mContext.getString(R.string.label_topic_description, topic.getConversationCount()));
            } else {
                holder.description.setText(R.string.title_message_ads);
            }
            holder.show();
        }

    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_topic_icon)
        ImageView icon;

        @BindView(R.id.tv_topic_title)
        TextView title;

        @BindView(R.id.tv_topic_description)
        TextView description;

        View container;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the callback gets the row's
                    // current position. The callback is called without a null check.
                    mOnTopicClick.click(getAdapterPosition());
                }
            });
        }

        /**
         * Replaces the row's layout params with full width and zero height, which hides the row
         * while it keeps its place in the list.
         */
        public void hide() {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
            );
            container.setLayoutParams(params);
        }

        /**
         * Restores wrap-content height after hide. onBindViewHolder calls this for every topic
         * with a status other than 0.
         */
        public void show() {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            container.setLayoutParams(params);
        }
    }

    public interface OnTopicClick {
        void click(int postition);
    }
}
