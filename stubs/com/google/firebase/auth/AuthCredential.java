// Stand-in for Firebase Auth (AuthCredential): not served by any registry here.
// What a provider hands over to sign in: an email and password, or a Google/Facebook token.
package com.google.firebase.auth;

/**
 * No getProvider() or getSignInMethod(), unlike the real AuthCredential.
 */
public class AuthCredential {
    final String provider;
    final String email;
    final String secret;

    AuthCredential(String provider, String email, String secret) {
        this.provider = provider;
        this.email = email;
        this.secret = secret;
    }
}
