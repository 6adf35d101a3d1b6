/*
 * Shows a dialogue as a RecyclerView with two row layouts: the user's own sentences and the other
 * speaker's. getItemViewType picks the layout from isMyMessage, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder casts the holder back using the same type test. Own rows
 * also show a five-step rating and a record-status marker, unless the adapter was built in
 * listen-only mode. Row taps go to the listener set through setOnClickListener, but only for
 * holders created after it was set.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Sentence;

public class StudySentenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type ids must match the values returned by getItemViewType, which picks the case
     * in onCreateViewHolder.
     */
    private final int ME_TYPE = 0;
    private final int OTHER_TYPE = 1;

    private Context mContext;
    private List<Sentence> mSentences;
    /**
     * When true, rating and record views are hidden on every own row, and only the sentence text
     * shows.
     */
    private boolean mIsOnlyListen;

    /**
     * Must be called before the RecyclerView creates holders, because each holder checks the
     * listener once, in its constructor.
     */
    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnclickListener = mOnClickListener;
    }

    private OnClickListener mOnclickListener;

    public StudySentenceAdapter(Context context, List<Sentence> sentences, boolean isOnlyListen) {
        mContext = context;
        mSentences = sentences;
        mIsOnlyListen = isOnlyListen;
        mOnclickListener = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ME_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_sentence, parent, false);
                holder = new MySentenceHolder(view);
                break;
            case OTHER_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_other_sentence, parent, false);
                holder = new OtherSentenceHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is computed again from the data here, so the cast below matches the holder that
        // onCreateViewHolder built for this type.
        if (getItemViewType(position) == ME_TYPE) {

            MySentenceHolder mySentenceHolder = (MySentenceHolder) holder;
            mySentenceHolder.text.setText(mSentences.get(position).getText());

            if (mIsOnlyListen) {
                mySentenceHolder.rate.setVisibility(View.GONE);
            } else {
                // With a maximum of 5, a sentence rating of 3 shows as 3 out of 5 steps.
                mySentenceHolder.rate.setMax(5);
                mySentenceHolder.rate.setProgress(mSentences.get(position).getRating());
                mySentenceHolder.rate.setVisibility(View.VISIBLE);
            }

            if (mIsOnlyListen) {
                mySentenceHolder.recordReady.setVisibility(View.GONE);
                mySentenceHolder.recordWaiting.setVisibility(View.GONE);
            } else {

                // record status: 2 = ready, 1 = waiting
                if(mSentences.get(position).getRecordStatus() == 2){
                    mySentenceHolder.recordReady.setVisibility(View.VISIBLE);
                    mySentenceHolder.recordWaiting.setVisibility(View.GONE);
                }
                else if(mSentences.get(position).getRecordStatus() == 1){
                    mySentenceHolder.recordWaiting.setVisibility(View.VISIBLE);
                    mySentenceHolder.recordReady.setVisibility(View.GONE);
                }
                else {
                    mySentenceHolder.recordReady.setVisibility(View.GONE);
                    mySentenceHolder.recordWaiting.setVisibility(View.GONE);
                }

            }
        } else {
            OtherSentenceHolder otherSentenceHolder = (OtherSentenceHolder) holder;
            otherSentenceHolder.text.setText(mSentences.get(position).getText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages map to ME_TYPE, and all others map to OTHER_TYPE.
        return mSentences.get(position).isMyMessage() ? ME_TYPE : OTHER_TYPE;
    }

    @Override
    public int getItemCount() {
        return mSentences.size();
    }

    public class MySentenceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView text;

        @BindView(R.id.rtb_rating)
        RatingBar rate;

        @BindView(R.id.view_record_waiting)
        View recordWaiting;

        @BindView(R.id.view_record_ready)
        View recordReady;

        public MySentenceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // A null listener at construction leaves the row with no click handler, even if a
            // listener is set later.
            if (mOnclickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(getAdapterPosition());
                    }
                });
            }
        }
    }

    public class OtherSentenceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView text;

        public OtherSentenceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (mOnclickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(getAdapterPosition());
                    }
                });
            }
        }
    }

    public interface OnClickListener {
        void onClick(final int pos);
    }
}
