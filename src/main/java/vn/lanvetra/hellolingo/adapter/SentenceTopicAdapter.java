/*
 * Shows a conversation's sentences in a RecyclerView as alternating chat bubbles. Rows at even
 * positions get white text on the other-speaker background, aligned left. Rows at odd positions
 * get dark text on the own-speaker background, aligned right. Which side a row takes depends only
 * on its position, not on any field of Sentence.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.moreapps.utils.Utils;

public class SentenceTopicAdapter extends RecyclerView.Adapter<SentenceTopicAdapter.ViewHolder> {

	private List<Sentence> sentences;
	
	/**
	 * These dp values are converted to pixels once, in the constructor, using the context passed
	 * in.
	 */
	private int margin5dp;
	private int margin16dp;
	private int margin32dp;

	public SentenceTopicAdapter(Context context, List<Sentence> sentences) {
		this.sentences = sentences;
		margin16dp = Utils.dipToPixel(context, 16);
		margin32dp = Utils.dipToPixel(context, 32);
		margin5dp = Utils.dipToPixel(context, 5);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		Sentence sentence = sentences.get(position);
		holder.tvSentence.setText(sentence.getText());
		
		// Positions 0, 2 and 4 are the other speaker; position 3 takes the else branch. Each
		// branch sets color, background, top margin and gravity, so a recycled holder carries
		// nothing over from its previous row.
		if(position % 2 == 0){ // other sent
			holder.tvSentence.setTextColor(holder.colorWhite);
			holder.viewSentence.setBackgroundResource(R.drawable.bg_other_speak);
			holder.sentenceParams.setMargins(0, margin5dp, 0, 0);
			holder.sentenceParams.gravity = Gravity.LEFT;
		}
		else{ 
			holder.tvSentence.setTextColor(holder.colorBlackDark);
			holder.viewSentence.setBackgroundResource(R.drawable.bg_my_speak);
			holder.sentenceParams.gravity = Gravity.RIGHT;
			holder.sentenceParams.setMargins(0, margin5dp, 0, 0);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_sentence, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public int getItemCount() {
		return sentences.size();
	}
	
	static class ViewHolder extends RecyclerView.ViewHolder {
		
		@BindView(R.id.tv_sentence)
		TextView tvSentence;
		
		@BindView(R.id.view_sentence)
		View viewSentence;
		
		@BindColor(R.color.colorWhite)
		int colorWhite;

		@BindColor(R.color.colorBlackDark)
		int colorBlackDark;
		
        FrameLayout.LayoutParams sentenceParams; 
		
		ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			
			// The cast requires the bubble's parent in item_sentence to be a FrameLayout. The
			// params object belongs to the view, so changes made in onBindViewHolder apply to the
			// bubble itself.
			sentenceParams = (FrameLayout.LayoutParams) viewSentence.getLayoutParams();
		}
    }
}
