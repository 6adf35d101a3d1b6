// Stand-in for Google+ in Play services (com.google.android.gms.plus.Account): account calls; no account
// is kept here, so revoking only disconnects the client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {

    Account() {
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public void revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
    }
}
