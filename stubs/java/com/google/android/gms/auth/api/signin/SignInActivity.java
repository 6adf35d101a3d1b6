// Stand-in for the Google Sign-In screen of Play services: signs in at once and finishes with RESULT_OK.
// The account id is the system property "hellolingo.google_id" (default a fixed test id); the ID token,
// given only when the options asked for one, is derived from that id.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    static final String EXTRA_REQUEST_ID_TOKEN = "request_id_token";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = System.getProperty("hellolingo.google_id", "100000000000000000001");
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
            data.putExtra(EXTRA_ID_TOKEN, "google-token-" + id);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
