/*
 * Shows a list of conversations in a RecyclerView, one inflated item_conversation row each.
 * onCreateViewHolder inflates a row and lets ButterKnife fill the holder's view fields.
 * onBindViewHolder then passes the position to the holder, which reads that entry of the shared
 * list to set the name, star rating and status views and to attach the click callback. The holder
 * is an inner class, so it reads the adapter's list and listener directly.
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
import vn.lanvetra.hellolingo.models.Conversation;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    //region Variables
    private Context mContext;
    /**
     * This is the caller's list, not a copy; the row count and every bind read it at call time.
     */
    private List<Conversation> mConversations;
    /**
     * May be null, in which case rows get no click listener.
     */
    private OnClickItem mOnClickItem;
    //endregion

    //region Init
    public ConversationAdapter(Context context, List<Conversation> conversations, OnClickItem onCLickItem) {
        super();
        mContext = context;
        mOnClickItem = onCLickItem;
        mConversations = conversations;
    }

    //endregion

    //region Override Methods
    @Override
    public ConversationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConversationAdapter.ViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mConversations.size();
    }

    //endregion

    //region ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {

        //region Variables
        @BindView(R.id.tv_name)
        TextView name;

        @BindView(R.id.rtb_rating)
        RatingBar star;

        @BindView(R.id.iv_conversation_status)
        ImageView status;

        @BindView(R.id.view_progress_loading)
        View loadingIcon;

        View view;
        //endregion

        //region Init
        public ViewHolder(View itemView) {
            super(itemView);

            // Fills name, star, status and loadingIcon from itemView; bind relies on these being
            // set.
            ButterKnife.bind(this, itemView);

            this.view = itemView;
        }
        //endregion

        //region Binding

        public void bind(final int position){
            // The listener captures the position of this bind, so a click reports the index the
            // row had when it was last bound, not its current adapter position.
            if(mOnClickItem != null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnClickItem.onClick(position);
                    }
                });
            }

            name.setText(mConversations.get(position).getName());
            // The star count comes first, since setRating turns the rating into progress per star.
            star.setNumStars(mConversations.get(position).getTotalStar());
            star.setRating(mConversations.get(position).getReachStar());

            // Status 1 hides both the icon and the progress view, 3 shows only the progress view,
            // and 0 shows the download icon; any other value changes neither view.
            switch (mConversations.get(position).getStatus()){
                case 1:
                    status.setVisibility(View.GONE);
                    loadingIcon.setVisibility(View.GONE);
                    break;

                case 3:
                    status.setVisibility(View.GONE);
                    loadingIcon.setVisibility(View.VISIBLE);
                    break;

                case 0:
                    status.setImageResource(R.drawable.ic_download);
                    status.setVisibility(View.VISIBLE);
                    loadingIcon.setVisibility(View.GONE);
                    break;
            }
        }

        //endregion
    }
    //endregion

    //region OnClick Listener
    public interface OnClickItem{
        /**
         * Receives the list index that was passed to bind for the tapped row.
         */
        public void onClick(int position);
    }
    //endregion
}
