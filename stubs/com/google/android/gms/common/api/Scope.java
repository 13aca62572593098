// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

/** Names a permission a client asks for (see GoogleApiClient.Builder.addScope). */
public final class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
