// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/**
 * Asks for the buddy list; the server answers with buddyListInit.
 */
public class InitBuddyListRequest extends BaseRequest {

    public InitBuddyListRequest() {
        super("initBuddyList");
    }
}
