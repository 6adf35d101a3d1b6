// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

/**
 * Leaves the last joined room; SmartFox adds its name.
 */
public class LeaveRoomRequest extends BaseRequest {

    public LeaveRoomRequest() {
        super("leaveRoom");
    }
}
