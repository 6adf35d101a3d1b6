// Stand-in for Braintree Drop-in (com.braintreepayments.api.dropin.DropInRequest): opens the payment screen,
// DropInActivity.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

/**
 * Carries only the client token, as a string extra; the library's request offers many more
 * options.
 */
public class DropInRequest {

    static final String EXTRA_CLIENT_TOKEN = "client_token";

    private String clientToken;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra(EXTRA_CLIENT_TOKEN, clientToken);
    }
}
