/*
 * Lists question and answer pairs as an accordion: every row shows its question, and only the row
 * whose position equals currentSelect also shows its answer. A tap on a question opens that row
 * and closes any other, or closes the row if it was already open, then every row is redrawn.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.QuestionAnswer;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.ViewHolder> {

    private List<QuestionAnswer> questionAnswers;

    /**
     * Position of the open row; 0 opens the first row at start, and -1 means none is open.
     */
    private int currentSelect = 0;

    public QAAdapter(List<QuestionAnswer> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bind-time position is captured for the click handler, which compares it with
        // currentSelect; for example, row 2 tapped while 2 is open sets -1, and tapped while 0 is
        // open sets 2.
        final int pos = position;
        QuestionAnswer questionAnswer = questionAnswers.get(pos);
        holder.tvAnswer.setText(questionAnswer.getAnswer());
        holder.tvQuestion.setText(questionAnswer.getQuestion());

        if (currentSelect == pos) {
            holder.viewAnswer.setVisibility(View.VISIBLE);
        } else {
            holder.viewAnswer.setVisibility(View.GONE);
        }

        holder.viewQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == currentSelect) {
                    currentSelect = -1;
                } else {
                    currentSelect = pos;
                }
                // A full refresh rebinds every row, so the previously open row hides its answer
                // too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qa, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public int getItemCount() {
        return questionAnswers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        // Each Item have 2 Textview: Question and Answer.
        TextView tvQuestion, tvAnswer;
        View viewQuestion, viewAnswer;

        ViewHolder(View view) {
            super(view);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
            viewQuestion = view.findViewById(R.id.view_question);
            viewAnswer = view.findViewById(R.id.view_answer);
        }
    }
}
