// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

/** Result codes the service's screens may return. */
public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
