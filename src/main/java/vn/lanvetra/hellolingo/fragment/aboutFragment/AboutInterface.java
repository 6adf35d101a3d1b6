/*
 * Empty view and presenter contracts, implemented by AboutFragment and AboutPresenter.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

public interface AboutInterface {
    interface RequiredViewOps {

    }

    interface RequiredPresenterOps {

    }
}
