// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * A message to one user, named by the SFS user id.
 */
public class PrivateMessageRequest extends BaseRequest {

    public PrivateMessageRequest(String message, int recipientId, ISFSObject params) {
        super("privateMessage");
        data.putUtfString("message", message);
        data.putInt("recipient", recipientId);
        data.putSFSObject("params", params);
    }
}
