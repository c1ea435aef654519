// Stand-in for Firebase Auth (UserInfo): not served by any registry here.
// One sign-in provider of a user, as listed by FirebaseUser.getProviderData().
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
