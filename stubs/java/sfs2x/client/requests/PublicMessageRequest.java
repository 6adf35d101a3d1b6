// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * A message to everybody in the last joined room; SmartFox adds the room name.
 */
public class PublicMessageRequest extends BaseRequest {

    public PublicMessageRequest(String message, ISFSObject params) {
        super("publicMessage");
        data.putUtfString("message", message);
        data.putSFSObject("params", params);
    }
}
