/*
 * Declares teacher-room callbacks: the join result as an error code, users and the teacher joining
 * or leaving, the online teacher ids, and received messages.
 */
package vn.lanvetra.hellolingo.handleSFS;

import java.util.List;

import vn.lanvetra.hellolingo.models.Message;

public interface InterfaceTeacher {
    void onJoinTeacherRoomFinish(int errorCode);

    void onUserLeftRoom();

    void onUserJoinedRoom();

    void onUpdateTeacherOnlineStatus(List<Integer> listOnlineTeacher);

    void onReceivedMessage(Message message);

    void onTeacherLeftRoom();

}
