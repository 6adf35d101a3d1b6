// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

/**
 * Joins a room by name. SmartFox adds the last joined room as the room to leave.
 */
public class JoinRoomRequest extends BaseRequest {

    public JoinRoomRequest(String roomName) {
        super("joinRoom");
        data.putUtfString("room", roomName);
    }
}
