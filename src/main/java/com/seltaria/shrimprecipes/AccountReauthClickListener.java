/*
 * Handles the confirm tap in the password dialog of the account deletion flow. It reads the typed
 * password, pairs it with the signed-in user's email to build an email credential, and asks
 * Firebase to reauthenticate that user. AccountReauthenticateListener receives the outcome and
 * reaches the activity through this object's owner field.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;

import dil.shrimp_recipe.R;

import kotlin.jvm.internal.Intrinsics;

final class AccountReauthClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DeleteAccountClickListener owner;

    AccountReauthClickListener(DeleteAccountClickListener deleteAccountClickListener, Dialog dialog) {
        this.owner = deleteAccountClickListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The password field is looked up inside the dialog's own view tree, not the activity's.
        EditText editText = (EditText) this.dialog.findViewById(R.id.textPassword);
        FirebaseUser user = this.owner.accountActivity.getUser();
        if (user != null) {
            String email = user.getEmail();
            // A user without an email address throws NullPointerException before any credential is
            // built.
            if (email != null) {
                Intrinsics.checkExpressionValueIsNotNull(editText, "passwordtext");
                // The password is used exactly as typed, with no trimming or empty check done
                // here.
                AuthCredential credential = EmailAuthProvider.getCredential(email, editText.getText().toString());
                FirebaseUser sameUser = this.owner.accountActivity.getUser();
                if (sameUser != null) {
                    sameUser.reauthenticate(credential).addOnCompleteListener(new AccountReauthenticateListener(this));
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
