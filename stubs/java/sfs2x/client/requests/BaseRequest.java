// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Common type of all requests. Each request is the frame that SmartFox.send writes: an SFSObject
 * with the request kind under "c" and its parameters (see sfs2x.client.SmartFox).
 */
public abstract class BaseRequest {
    protected final SFSObject data = new SFSObject();

    protected BaseRequest(String kind) {
        data.putUtfString("c", kind);
    }

    public SFSObject getData() {
        return data;
    }
}
