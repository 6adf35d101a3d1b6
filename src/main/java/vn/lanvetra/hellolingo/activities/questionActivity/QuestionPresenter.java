/*
 * Relays between the question view and model: it creates the model with itself as the callback,
 * forwards load requests to it, and passes the finished list to the view unchanged.
 */
package vn.lanvetra.hellolingo.activities.questionActivity;

import android.content.Context;

import java.util.List;

import vn.lanvetra.hellolingo.models.QuestionAnswer;

class QuestionPresenter implements QuestionInterface.RequiredPresenterOps {
    private QuestionInterface.RequiredViewOps mView;
    private QuestionModel mModel;

    QuestionPresenter(Context context, QuestionInterface.RequiredViewOps mView) {
        this.mView = mView;
        mModel = new QuestionModel(context, this);
    }

    void loadQAData() {
        mModel.loadQAData();
    }
    @Override
    public void loadDataFinish(List<QuestionAnswer> questionAnswers) {
        mView.loadDataFinish(questionAnswers);
    }
}
