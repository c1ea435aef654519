/*
 * Dismisses RegistrationActivity's dialog when tapped, then hides the soft keyboard for whichever
 * view in the activity currently holds focus.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.internal.Intrinsics;

final class RegistrationHideKeyboardListener implements View.OnClickListener {
    final RegistrationActivity activity;

    RegistrationHideKeyboardListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A null dialog throws NullPointerException before the keyboard is touched.
        Dialog dialog = RegistrationActivity.getDialog(this.activity);
        if (dialog != null) {
            dialog.dismiss();
            // With no focused view there is no window token to pass, so the keyboard step is
            // skipped.
            View currentFocus = this.activity.getCurrentFocus();
            if (currentFocus != null) {
                Object systemService = this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The service is cast defensively: anything other than an InputMethodManager is
                // treated as absent, and the method returns without hiding the keyboard.
                if (!(systemService instanceof InputMethodManager)) {
                    systemService = null;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                if (inputMethodManager != null) {
                    // Flags 0 set no restriction, so the keyboard is hidden even when the user
                    // opened it explicitly.
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    return;
                }
                return;
            }
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
