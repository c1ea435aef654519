// Stand-in for Firebase Auth (AuthResult): not served by any registry here.
// The result of a sign-in or sign-up task: the user now signed in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
