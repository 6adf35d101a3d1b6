// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

public class LogoutRequest extends BaseRequest {

    public LogoutRequest() {
        super("logout");
    }
}
