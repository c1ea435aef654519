package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import dil.shrimp_recipe.R;

/**
 * On a non-social account, dismisses the bottom sheet and asks for the password in a dialog. On a
 * social account, acts on the Firebase user straight away.
 */
final class LinkAccountClickListener implements View.OnClickListener {
    final AccountActivity accountActivity;
    final com.google.android.material.bottomsheet.h_2 bottomSheet;

    @Override
    public final void onClick(View view) {
        Boolean socialAccount = AccountActivity.getSocialAccount(this.accountActivity);
        if (!socialAccount) {
            this.bottomSheet.dismiss();
            Dialog dialog = new Dialog(this.accountActivity);
            // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
            dialog.requestWindowFeature(1);
            Window window = dialog.getWindow();

            window.setBackgroundDrawableResource(R.drawable.transparent);
            window = dialog.getWindow();

            window.requestFeature(1);
            dialog.setContentView(R.layout.dialog_enter_password);
            dialog.setCancelable(true);
            Button registerButton = (Button) dialog.findViewById(R.id.registerButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
            cancelButton.setOnClickListener(new DialogDismissClickListener(dialog));
            registerButton.setOnClickListener(new AccountReauthClickListener(this, dialog));
            dialog.show();
        } else {
            // A Facebook account builds a Firebase credential from the current Facebook access
            // token and passes it to the user's call. Any other social account calls the user's
            // method with no credential.
            Boolean facebookAccount = AccountActivity.getFacebookAccount(this.accountActivity);
            c.c.b.a.i.k<Void> task;
            c.c.b.a.i.e_2<Void> listener;
            if (facebookAccount) {
                com.facebook.b_2 token = com.facebook.b_2.c();
                com.google.firebase.auth.b_2 credential = com.google.firebase.auth.g_2.a(token.k());
                com.google.firebase.auth.r user = this.accountActivity.getUser();
                task = user.b(credential);
                listener = new AccountDeleteUserListener<>(this);
            } else {
                com.google.firebase.auth.r user = this.accountActivity.getUser();
                task = user.A();
                listener = new AccountDeleteListener<>(this);
            }
            // The result is handled asynchronously by the listener chosen above.
            task.a(listener);
        }
    }

    LinkAccountClickListener(AccountActivity accountActivity, com.google.android.material.bottomsheet.h_2 bottomSheet) {
        this.accountActivity = accountActivity;
        this.bottomSheet = bottomSheet;
    }
}
