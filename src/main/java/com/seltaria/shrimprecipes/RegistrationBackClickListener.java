/*
 * Makes a tap on its view behave like the system Back button by calling the registration
 * activity's onBackPressed.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class RegistrationBackClickListener implements View.OnClickListener {
    final RegistrationActivity activity;

    RegistrationBackClickListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        this.activity.onBackPressed();
    }
}
