// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** Why a connect() failed. The only failure here is a signed-out player; its resolution is the sign-in screen. */
public final class ConnectionResult {
    private static final int SIGN_IN_REQUIRED = 1;

    private final Intent resolution;

    public ConnectionResult(Intent resolution) {
        this.resolution = resolution;
    }

    public int getErrorCode() {
        // Always 1, whatever the cause; the library's SIGN_IN_REQUIRED is 4.
        return SIGN_IN_REQUIRED;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("No resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
