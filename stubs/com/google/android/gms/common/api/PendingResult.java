// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer of a call. The work is already done when the call returns; the callback is posted to
 * the main looper, never run inside setResultCallback.
 */
public final class PendingResult<R> {
    private final R result;
    private boolean callbackSet;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * There is no await() or cancel() here, unlike the library's PendingResult.
     */
    public synchronized void setResultCallback(final ResultCallback<R> callback) {
        if (callbackSet) {
            throw new IllegalStateException("Result callback already set");
        }
        callbackSet = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
