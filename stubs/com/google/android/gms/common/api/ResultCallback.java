// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

/** Receives the result of a call, on the main thread. */
public interface ResultCallback<R> {
    void onResult(R result);
}
