// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names an API a client can add,
// typed by its options.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
