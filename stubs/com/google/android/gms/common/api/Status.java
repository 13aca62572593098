// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

/** Outcome of a call; the codes are those of GamesStatusCodes. */
public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
