// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesStore;

import java.util.ArrayList;

/**
 * A client of the in-memory service. connect() signs in the player named by the system property
 * "gms.player" (default "player1"); callbacks are posted to the main looper.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Ignored here, as is addScope below; the real builder records the API and scope and asks
         * for them when it connects.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ArrayList<ConnectionCallbacks> callbacks;
    private final ArrayList<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public void connect() {
        if (isConnected()) {
            return;
        }
        String player = System.getProperty("gms.player", "player1");
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike the real client, which stays unconnected until the service answers, this one is
        // connected as soon as connect() returns; only the callbacks wait for the main looper.
        if (PlayGamesStore.connect(this, context, player)) {
            for (final ConnectionCallbacks c : callbacks) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnected()) {
                            c.onConnected(null);
                        }
                    }
                });
            }
        } else {
            final ConnectionResult result = new ConnectionResult(PlayGamesStore.signInIntent(context, player));
            for (final OnConnectionFailedListener l : failedListeners) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onConnectionFailed(result);
                    }
                });
            }
        }
    }

    public void disconnect() {
        PlayGamesStore.disconnect(this);
    }

    public boolean isConnected() {
        return PlayGamesStore.isConnected(this);
    }
}
