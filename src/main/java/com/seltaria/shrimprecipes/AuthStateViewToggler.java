/*
 * Switches the send-recipe screen between its signed-in and signed-out layouts whenever
 * FirebaseAuth reports an auth change. With a current user, the send view, OK button and shadow
 * are shown, the register view is hidden, and the activity is asked to request storage permission.
 * With no user, the visibility is reversed and the activity sets up its text button.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.internal.Intrinsics;

final class AuthStateViewToggler implements FirebaseAuth.AuthStateListener {

    AuthStateViewToggler(SendRecipeActivity activity, View sendView, View buttonOk, View shadow, RelativeLayout registerView) {
        this.activity = activity;
        this.sendView = sendView;
        this.buttonOk = buttonOk;
        this.shadow = shadow;
        this.registerView = registerView;
    }

    @Override
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        Intrinsics.checkParameterIsNotNull(firebaseAuth, "firebaseAuth");
        if (firebaseAuth.getCurrentUser() != null) {
            this.sendView.setVisibility(View.VISIBLE);

            this.buttonOk.setVisibility(View.VISIBLE);

            this.shadow.setVisibility(View.VISIBLE);

            // INVISIBLE keeps each hidden view's layout space, so switching between the two states
            // doesn't move the views around them.
            this.registerView.setVisibility(View.INVISIBLE);
            SendRecipeActivity.callRequestStoragePermission(this.activity);
            return;
        }

        this.sendView.setVisibility(View.INVISIBLE);

        this.buttonOk.setVisibility(View.INVISIBLE);

        this.shadow.setVisibility(View.INVISIBLE);

        this.registerView.setVisibility(View.VISIBLE);
        SendRecipeActivity.callSetupTextButton(this.activity);
    }

    final SendRecipeActivity activity;
    final View sendView;
    final View buttonOk;
    final View shadow;
    final RelativeLayout registerView;
}
