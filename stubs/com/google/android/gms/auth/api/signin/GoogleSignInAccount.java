// Stand-in for Google sign-in (GoogleSignInAccount): not served by any registry here.
// The account the host handed back in the sign-in result (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Holds only these two values; the real account also gives getEmail() and getId().
 */
public class GoogleSignInAccount {
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String displayName, String idToken) {
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
