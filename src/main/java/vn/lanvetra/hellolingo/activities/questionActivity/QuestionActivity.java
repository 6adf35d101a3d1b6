/*
 * Shows question-and-answer pairs in a RecyclerView under a toolbar with an up arrow. onCreate
 * binds the views, creates the presenter, sets up the toolbar and list, then asks the presenter to
 * load data. The model reads the pairs from resources and hands them back through the presenter to
 * loadDataFinish, all within that same call. Back navigation, from the up arrow or the device key,
 * ends with a slide-out animation.
 */
package vn.lanvetra.hellolingo.activities.questionActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.adapter.QAAdapter;
import vn.lanvetra.hellolingo.models.QuestionAnswer;

public class QuestionActivity extends MyActivity implements QuestionInterface.RequiredViewOps {
    @BindView(R.id.rv_question_answer)
    RecyclerView rvQuestionAnswer;
    @BindView(R.id.my_toolbar)
    Toolbar myToolbar;
    private QuestionPresenter mPresenter;
    private QAAdapter qaAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Views must be bound before the presenter runs, because the data arrives synchronously
        // and loadDataFinish uses rvQuestionAnswer.
        ButterKnife.bind(this);
        mPresenter = new QuestionPresenter(this, this);
        updateActionbar();
        // The layout manager is set here, before loadQAData attaches the adapter.
        bindingControls();
        mPresenter.loadQAData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it gets the same slide animation as
                // the device back key.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void updateActionbar() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Question and Answer");
    }

    private void bindingControls() {
        rvQuestionAnswer.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvQuestionAnswer.setLayoutManager(mLayoutManager);
    }

    @Override
    public void loadDataFinish(List<QuestionAnswer> questionAnswers) {
        qaAdapter = new QAAdapter(questionAnswers);
        rvQuestionAnswer.setAdapter(qaAdapter);
    }

    @Override
    public void questionDataChange() {
        // Before loadDataFinish has run there is no adapter to refresh, so the call does nothing.
        if (qaAdapter != null) {
            qaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }
}
