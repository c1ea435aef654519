// Stand-in for Play services (GoogleApiClient): not served by any registry here.
// Keeps the APIs it was built with and whether it is connected; calls made through it (such as
// Auth.GoogleSignInApi.signOut) answer API_NOT_CONNECTED while it is not.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    GoogleApiClient(Map<Api<?>, Object> apis) {
        this.apis = apis;
    }

    /**
     * Connects at once; the real client connects asynchronously and reports through callbacks.
     */
    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public boolean hasApi(Api<?> api) {
        return apis.containsKey(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
