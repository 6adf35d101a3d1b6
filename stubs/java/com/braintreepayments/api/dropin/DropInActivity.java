// Stand-in for the Braintree Drop-in payment screen: billing always answers unpaid, so it finishes at once
// with RESULT_CANCELED and no payment nonce.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
