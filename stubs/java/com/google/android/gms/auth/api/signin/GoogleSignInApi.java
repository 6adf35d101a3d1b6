// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi): the sign-in screen is
// SignInActivity; its result intent is read back into a GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), SignInActivity.class);
        intent.putExtra(SignInActivity.EXTRA_REQUEST_ID_TOKEN, options != null && options.serverClientId != null);
        return intent;
    }

    /**
     * Never null: a missing intent or account gives an unsuccessful result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
        if (id == null) return new GoogleSignInResult(null);
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN)));
    }

    public void signOut(GoogleApiClient client) {
        // No account is kept between sign-ins, so there is nothing to clear.
    }
}
