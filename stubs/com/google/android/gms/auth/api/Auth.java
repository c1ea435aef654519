// Stand-in for Google sign-in (com.google.android.gms.auth.api.Auth): not served by any registry
// here. GoogleSignInApi.signOut answers SUCCESS on a connected client built with
// GOOGLE_SIGN_IN_API, API_NOT_CONNECTED on one that is not connected.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            if (!client.hasApi(GOOGLE_SIGN_IN_API)) {
                throw new IllegalArgumentException("GoogleApiClient is not configured to use Auth.GOOGLE_SIGN_IN_API");
            }
            return new PendingResult<>(client.isConnected() ? new Status(Status.SUCCESS)
                    : new Status(Status.API_NOT_CONNECTED, "GoogleApiClient is not connected yet."));
        }
    };

    private Auth() {
    }
}
