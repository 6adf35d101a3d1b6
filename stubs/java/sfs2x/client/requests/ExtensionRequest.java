// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * A zone-level extension command.
 */
public class ExtensionRequest extends BaseRequest {

    public ExtensionRequest(String cmd, ISFSObject params) {
        super("extension");
        data.putUtfString("cmd", cmd);
        data.putSFSObject("params", params);
    }
}
