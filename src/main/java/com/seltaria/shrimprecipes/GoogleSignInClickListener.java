/*
 * Forwards a tap to RegistrationActivity's Google sign-in launch for the activity it was built
 * with; the clicked view itself is ignored.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class GoogleSignInClickListener implements View.OnClickListener {
    final RegistrationActivity activity;

    GoogleSignInClickListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        RegistrationActivity.launchGoogleSignIn(this.activity);
    }
}
