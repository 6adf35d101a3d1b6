// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.requests;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String userName, String password, String zoneName) {
        super("login");
        data.putUtfString("userName", userName);
        data.putUtfString("password", password);
        data.putUtfString("zoneName", zoneName);
    }
}
