/*
 * Shows a list of users in a RecyclerView and lets the user close the panel by sliding it off to
 * the left. The host passes users in with setUsers and then calls updateView to refresh them. Row
 * and avatar clicks go to the OnItemClick listener set through setOnItemClick. The adapter is
 * built on the same mUsers list, so it shows whatever setUsers last copied in.
 */
package vn.lanvetra.hellolingo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.User;
import vn.lanvetra.hellolingo.other.Log;

public class UnmuteFragment extends Fragment {
    @BindView(R.id.rv_users)
    RecyclerView mRvUsers;

    private MuteUserAdapter mAdapter;

    private List<User> mUsers = new ArrayList<>();

    @BindView(R.id.view_unmute)
    View viewUnmute;

    //Set interface to process when click item
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(int position);

        void onClickAvatar(int position);
    }

    /**
     * Copies the caller's list instead of keeping it, and does not notify the adapter, so
     * updateView must follow for a shown list to change.
     */
    public void setUsers(List<User> users) {
        Log.show("DevTag", "Create set user");
        mUsers.clear();
        mUsers.addAll(users);
    }

    /**
     * Does nothing before onCreateView has created the adapter; the users are still kept and
     * appear once the adapter is built.
     */
    public void updateView() {
        if (mAdapter != null) {
            Log.show("DevTag", "Create update view");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.show("DevTag", "Create unmute view");
        View view = inflater.inflate(R.layout.fragment_unmute, container, false);
        ButterKnife.bind(this, view);
        // The listener is read only here, so setOnItemClick has to run before the view is created
        // for clicks to reach it.
        mAdapter = new MuteUserAdapter(getContext(), mUsers, mOnItemClick);
        mRvUsers.setAdapter(mAdapter);
        mRvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @OnClick(R.id.iv_back)
    public void hideFragment() {
        // Slides the panel left by its own width; for example, a view 1080 pixels wide moves from
        // an x offset of 0 to -1080 over 500 ms.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                -viewUnmute.getWidth(),  // toXDelta
                0,                 // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        viewUnmute.startAnimation(animate);
        // The removal runs at once rather than being queued, and does not throw if the activity's
        // state has already been saved.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    }
}
