/*
 * Closes RegistrationActivity by calling onBackPressed whenever Firebase reports a signed-in user,
 * so any successful sign-in method ends the screen. A state with no user is ignored.
 */
package com.seltaria.shrimprecipes;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.internal.Intrinsics;

final class RegistrationAuthStateListener implements FirebaseAuth.AuthStateListener {
    final RegistrationActivity activity;

    RegistrationAuthStateListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // com.google.firebase.auth.FirebaseAuth.AuthStateListener
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        Intrinsics.checkParameterIsNotNull(firebaseAuth, "firebaseAuth");
        if (firebaseAuth.getCurrentUser() != null) {
            this.activity.onBackPressed();
        }
    }
}
