// Stand-in for Google+ in Play services (com.google.android.gms.plus.Plus): the API key and account calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Void> API = new Api<>("Plus.API");
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
