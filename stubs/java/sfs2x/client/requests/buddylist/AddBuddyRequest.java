// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/**
 * Adds a buddy by name; the server answers with buddyAdd.
 */
public class AddBuddyRequest extends BaseRequest {

    public AddBuddyRequest(String buddyName) {
        super("addBuddy");
        data.putUtfString("buddyName", buddyName);
    }
}
