// Stand-in for Firebase Auth (FirebaseAuthException): not served by any registry here.
// Why an auth task failed: an error code and a message for the user.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
