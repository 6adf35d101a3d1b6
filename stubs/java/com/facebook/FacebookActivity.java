// Stand-in for the Facebook login screen: logs in at once and finishes with RESULT_OK. The user id is the
// system property "hellolingo.fb_id" (default a fixed test id); the token is derived from it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("hellolingo.fb_id", "100000000000001");
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_TOKEN, "facebook-token-" + userId);
        setResult(RESULT_OK, data);
        finish();
    }
}
