package com.game.brisca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for the Google Play Games services client (served here by the in-memory
 * stand-in in stubs/).
 */
public class BaseGameUtils {

    /**
     * Static helpers only.
     */
    private BaseGameUtils() {
    }

    /**
     * Starts the resolution of a failed connection (the sign-in screen) for requestCode and returns
     * true. Without a resolution it shows fallbackErrorMessage and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        // The outcome of the resolution returns to the activity's onActivityResult with
        // requestCode.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not be started: try to connect again.
                client.connect();
                return false;
            }
        }
        // With no resolution, the error code is only logged and the user sees
        // fallbackErrorMessage.
        Log.d("BaseGameUtils", "Connection failed, error " + result.getErrorCode());
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /** Shows the message errorDescription (a string resource) after a failed sign-in screen. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
            int errorDescription) {
        showAlert(activity, activity.getString(errorDescription));
    }

    private static void showAlert(Activity activity, String message) {
        // A null listener makes OK only dismiss the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).create().show();
    }
}
