/*
 * Shows a policy panel that the user either accepts or declines, and stores the choice under
 * KEY_SHOW_POLICY. Accepting slides the panel up and removes this fragment. Declining finishes the
 * host activity.
 */
package vn.lanvetra.hellolingo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.savedata.SharedPre;

public class PolicyFragment extends Fragment {
    @BindView(R.id.view_policy)
    View viewPolicy;
    SharedPre sharedPre;

    public PolicyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_policy, container, false);
        ButterKnife.bind(this, v);
        sharedPre = new SharedPre(getActivity());
        return v;
    }

    @OnClick(R.id.tv_close)
    void onClickClose(){
        sharedPre.saveBoolean("KEY_SHOW_POLICY", true);
        hindFragment();
    }
    @OnClick(R.id.tv_cancel_policy)
    void onClickCancel(){
        sharedPre.saveBoolean("KEY_SHOW_POLICY", false);
        // Declining closes the whole host activity, not just this panel.
        getActivity().finish();
    }

    private void hindFragment() {
        // Moves the panel up by its own height, off the top, over 500 ms, and keeps it in that
        // final position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -viewPolicy.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        viewPolicy.startAnimation(animate);
        // Commits synchronously and allows state loss, so it does not throw after the activity has
        // saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(PolicyFragment.this).commitNowAllowingStateLoss();
    }
}
