/*
 * Contracts for the question screen: the model reports loaded pairs to the presenter, which passes
 * them on to the view.
 */
package vn.lanvetra.hellolingo.activities.questionActivity;

import java.util.List;

import vn.lanvetra.hellolingo.models.QuestionAnswer;

class QuestionInterface {
    interface RequiredViewOps {
        void loadDataFinish(List<QuestionAnswer> questionAnswers);
        void questionDataChange();
    }

    interface RequiredPresenterOps {
        void loadDataFinish(List<QuestionAnswer> questionAnswers);
    }
}
