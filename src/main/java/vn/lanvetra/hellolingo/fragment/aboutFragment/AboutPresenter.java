/*
 * Links a RequiredViewOps view to an AboutModel that it creates with itself as presenter;
 * clearDataWhenLogOut passes straight through to the model's clearData.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

import android.content.Context;

public class AboutPresenter implements AboutInterface.RequiredPresenterOps {
    private AboutInterface.RequiredViewOps mView;
    private AboutModel mModel;

    public AboutPresenter(Context context, AboutInterface.RequiredViewOps view) {
        this.mView = view;
        this.mModel = new AboutModel(context, this);
    }

    void clearDataWhenLogOut() {
        mModel.clearData();
    }
}
