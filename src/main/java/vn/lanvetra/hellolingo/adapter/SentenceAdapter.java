/*
 * Backs a list view with a fixed array of sentence strings, one inflated row per string, showing
 * the text in tv_sentence.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;

public class SentenceAdapter extends ArrayAdapter<String> {

    private String[] sentences;

    public SentenceAdapter(Context context, String[] sentences) {
        // The superclass gets no items. The row count and text come only from the sentences array,
        // through getCount and getView.
        super(context, R.layout.row_sentence);
        this.sentences = sentences;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_sentence, parent, false);
        TextView tvSentence = (TextView) view.findViewById(R.id.tv_sentence);
        // position is always below getCount, which is the array length, so it indexes the array
        // directly.
        tvSentence.setText(sentences[position]);
        return view;
    }

    @Override
    public int getCount() {
        return sentences.length;
    }
}
