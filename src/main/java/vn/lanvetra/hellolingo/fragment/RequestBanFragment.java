/*
 * Shows a ban request, built from a RequestBan passed in the fragment arguments, as a panel that
 * slides in from the top. The user can forward the request through sendRequestBanUser or cancel
 * it. If the user does neither, the panel hides itself after a minute. Every exit goes through
 * hindBanFragment, which slides the panel up and removes the fragment.
 */
package vn.lanvetra.hellolingo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.RequestBan;

public class RequestBanFragment extends Fragment {
    @BindView(R.id.view_request_ban)
    View viewRequestBan;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    private RequestBan requestBan;
    @BindString(R.string.msg_request_ban)
    String msgRequestBan;

    public RequestBanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_ban, container, false);
        // The fragment must be created with arguments. If BAN_DATA is missing, requestBan stays
        // null and the message text is not set.
        requestBan = (RequestBan) getArguments().getSerializable("BAN_DATA");
        ButterKnife.bind(this, v);
        if (requestBan != null) {
            tvMessage.setText(String.format(msgRequestBan, requestBan.getBanName(), requestBan.getReason()));
        }
        showBanFragment();
        return v;
    }

    public void showBanFragment() {
        // Posted so it runs after layout, when getHeight returns the measured height. Before
        // layout the height is 0 and the slide would not move.
        viewRequestBan.post(new Runnable() {
            public void run() {
                viewRequestBan.setAlpha(1);
                TranslateAnimation animate = new TranslateAnimation(0, 0, -viewRequestBan.getHeight(), 0);
                animate.setDuration(500);
                animate.setFillAfter(true);
                viewRequestBan.startAnimation(animate);
            }
        });
        Handler handler = new Handler();
        // Hides the panel after 60000 ms, that is 60 s. This runnable is not cancelled, so it
        // still runs if the user has already closed the panel.
        handler.postDelayed(new Runnable() {
            public void run() {
                hindBanFragment();
            }
        }, 60000);
    }

    @OnClick(R.id.tv_ban_user)
    void onClickBanUser() {
        if (requestBan != null)
            SFS.getIsn().sendRequestBanUser(requestBan);
        hindBanFragment();
    }

    @OnClick(R.id.tv_cancel)
    void onClickCancelBanUser() {
        hindBanFragment();
    }

    private void hindBanFragment() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -viewRequestBan.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        viewRequestBan.startAnimation(animate);
        // Guarded because the delayed auto-hide can run after the fragment has left its activity.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(RequestBanFragment.this).commitNowAllowingStateLoss();
        }
    }
}
