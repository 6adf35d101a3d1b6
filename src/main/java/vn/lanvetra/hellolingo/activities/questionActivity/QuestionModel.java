/*
 * Builds the question-and-answer list from two string-array resources and reports it to the
 * presenter.
 */
package vn.lanvetra.hellolingo.activities.questionActivity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.QuestionAnswer;

class QuestionModel {
    private Context mContext;
    private QuestionInterface.RequiredPresenterOps mPresenter;

    QuestionModel(Context mContext, QuestionInterface.RequiredPresenterOps mPresenter) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
    }

    void loadQAData() {
        List<QuestionAnswer> questionAnswers = new ArrayList<>();
        String[] questions = mContext.getResources().getStringArray(R.array.qa_question);
        String[] answers = mContext.getResources().getStringArray(R.array.qa_answer);
        // Items are paired by index and stop at the shorter array: with 5 questions and 3 answers
        // only the first 3 pairs are added, and with no questions the presenter gets an empty
        // list.
        for (int i = 0; i < questions.length; i++) {
            if (i < answers.length) {
                questionAnswers.add(new QuestionAnswer(questions[i], answers[i]));
            }
        }
        mPresenter.loadDataFinish(questionAnswers);
    }
}
