/*
 * Holds a SharedPre built from the given context and the presenter that created it; AboutPresenter
 * calls clearData on it.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

import android.content.Context;

import vn.lanvetra.hellolingo.savedata.SharedPre;

public class AboutModel {
    private SharedPre sharedPre;
    private AboutInterface.RequiredPresenterOps mPresenter;

    public AboutModel(Context context, AboutInterface.RequiredPresenterOps presenter) {
        this.mPresenter = presenter;
        sharedPre = new SharedPre(context);
    }

    public void clearData() {
    }


}
