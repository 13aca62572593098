// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

/** Names a service a client is built with (see GoogleApiClient.Builder.addApi). */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
