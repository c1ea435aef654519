// Stand-in for Firebase Auth (FacebookAuthProvider): not served by any registry here.
// A credential of a Facebook access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        if (accessToken == null) {
            throw new IllegalArgumentException("Must specify an accessToken.");
        }
        return new AuthCredential(PROVIDER_ID, null, accessToken);
    }
}
