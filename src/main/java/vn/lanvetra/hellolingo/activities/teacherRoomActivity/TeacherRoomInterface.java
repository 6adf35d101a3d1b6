/*
 * Contract between the teacher screen and TeacherRoomPresenter. RequiredView lists the UI actions
 * the presenter drives, and RequiredPresenter is the callback the model uses to deliver teachers,
 * where null means the load failed.
 */
package vn.lanvetra.hellolingo.activities.teacherRoomActivity;

import java.util.List;

import vn.lanvetra.hellolingo.models.Teacher;

public interface TeacherRoomInterface {
    public interface RequiredView {
        void updateUsers();

        void showContent();

        void showError();

        void showWaiting();

        void hideWaiting();

        void showBuyVipDialog();

        void startChatWithTeacher(Teacher teacher);
    }

    public interface RequiredPresenter {
        void onGetTeacherFinish(List<Teacher> teachers);
    }
}
