package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the send form when a user is signed in and the registration panel otherwise, so exactly
 * one of the two groups is visible after each auth change.
 */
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
        // A non-null current user means signed in.
        if (firebaseAuth.getCurrentUser() != null) {
            View view = this.sendView;
            Intrinsics.checkExpressionValueIsNotNull(view, "sendView");
            view.setVisibility(0);

            View view2 = this.buttonOk;
            Intrinsics.checkExpressionValueIsNotNull(view2, "buttonOk");
            view2.setVisibility(0);

            View view3 = this.shadow;
            Intrinsics.checkExpressionValueIsNotNull(view3, "shadow");
            view3.setVisibility(0);

            RelativeLayout relativeLayout = this.registerView;
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "registerView");
            // INVISIBLE (4) keeps the layout's space, so the form positions do not shift when
            // panels swap.
            relativeLayout.setVisibility(4);
            // The storage permission is only requested once the user can actually send.
            SendRecipeActivity.callRequestStoragePermission(this.activity);
            return;
        }

        // Signed out: hide the send controls and show the register view instead.
        View view4 = this.sendView;
        Intrinsics.checkExpressionValueIsNotNull(view4, "sendView");
        view4.setVisibility(4);

        View view5 = this.buttonOk;
        Intrinsics.checkExpressionValueIsNotNull(view5, "buttonOk");
        view5.setVisibility(4);

        View view6 = this.shadow;
        Intrinsics.checkExpressionValueIsNotNull(view6, "shadow");
        view6.setVisibility(4);

        RelativeLayout relativeLayout2 = this.registerView;
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout2, "registerView");
        relativeLayout2.setVisibility(0);
        // Prepares the register button text only in the signed-out state.
        SendRecipeActivity.callSetupTextButton(this.activity);
    }

    final SendRecipeActivity activity;
    final View sendView;
    final View buttonOk;
    final View shadow;
    final RelativeLayout registerView;
}
