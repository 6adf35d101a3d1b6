package vn.lanvetra.hellolingo.activities.teacherRoomActivity;

import android.content.Context;

import java.util.List;

import vn.lanvetra.hellolingo.models.Teacher;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

/**
 * Loads teachers into the list shared with the view and throttles server reloads.
 */
public class TeacherRoomPresenter {
    private final String TAG = getClass().getSimpleName();
    private List<Teacher> mUsers;
    private long mRefreshTime;
    private TeacherRoomInterface.RequiredView mView;
    private TeacherRoomModel mModel;
    private UserHelloLingo myUser;

    public TeacherRoomPresenter(Context context, UserHelloLingo myUser, TeacherRoomInterface.RequiredView view) {
        mView = view;
        mModel = new TeacherRoomModel(context, myUser);
        this.myUser = myUser;
    }

    /**
     * Must be called before any load, because results are written into this list in place.
     */
    public void setTeacherList(List<Teacher> teachers) {
        mUsers = teachers;
    }

    /**
     * The first load does not set mRefreshTime, so the first reload afterwards still goes to the
     * server.
     */
    public void loadUsers() {
        //load teachers from server
        loadUsersFromServer();
    }

    /**
     * Goes to the server at most once every 3 minutes. For example, a reload at time t schedules
     * the next server call for t + 180000 ms, and any reload before then uses the local path.
     * A failed server load clears that time, so the reload on the error view asks again.
     */
    public void reload() {
        mView.showWaiting();
        //3 minutes to next update from server
        if (mRefreshTime <= System.currentTimeMillis()) {
            // 3 * 60 * 1000 = 180000 ms.
            mRefreshTime = System.currentTimeMillis() + 3 * 60 * 1000;
            loadUsersFromServer();
        } else {
            loadUsersFromLocal();
        }
    }

    private void loadUsersFromServer() {
        mModel.getTeachers(new TeacherRoomInterface.RequiredPresenter() {
            @Override
            public void onGetTeacherFinish(List<Teacher> teachers) {
                // The list is emptied on every result, including a failed one.
                mUsers.clear();
                if (teachers != null) {
                    //load from server
                    mUsers.addAll(teachers);
                    // The list is re-sorted by online status before the content becomes visible.
                    mView.updateUsers();
                    mView.hideWaiting();
                    mView.showContent();
                } else {
                    // A failed load lets the next reload go to the server again.
                    mRefreshTime = 0;
                    mView.hideWaiting();
                    mView.showError();
                }
            }
        });
    }

    private void loadUsersFromLocal() {

        // Nothing is fetched here. The list stays as it is and only the waiting dialog is closed.
        mView.hideWaiting();
    }
}
