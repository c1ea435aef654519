/*
 * Starts account deletion and picks a path by how the user signed in. Password accounts get a
 * password dialog whose confirm button hands off to AccountReauthClickListener. Facebook accounts
 * are reauthenticated with the current Facebook access token, and AccountDeleteUserListener
 * receives the result. Other social accounts are deleted at once, with AccountDeleteListener
 * watching the outcome. The listeners reach back to the activity and the bottom sheet through the
 * getters at the end.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;

import dil.shrimp_recipe.R;

final class DeleteAccountClickListener implements View.OnClickListener {
    final AccountActivity accountActivity;
    final BottomSheetDialog bottomSheet;

    @Override
    public final void onClick(View view) {
        Boolean socialAccount = AccountActivity.getSocialAccount(this.accountActivity);
        if (!socialAccount) {
            // The sheet is dismissed only on the password path; on the social paths it stays open,
            // and the listeners can still reach it through getDialog.
            this.bottomSheet.dismiss();
            Dialog dialog = new Dialog(this.accountActivity);
            // The no-title feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();

            // A transparent window background means only the inflated layout draws, with no
            // default dialog frame behind it.
            window.setBackgroundDrawableResource(R.drawable.transparent);
            window = dialog.getWindow();

            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_enter_password);
            dialog.setCancelable(true);
            Button registerButton = (Button) dialog.findViewById(R.id.registerButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
            cancelButton.setOnClickListener(new DialogDismissClickListener(dialog));
            registerButton.setOnClickListener(new AccountReauthClickListener(this, dialog));
            dialog.show();
        } else {
            Boolean facebookAccount = AccountActivity.getFacebookAccount(this.accountActivity);
            Task<Void> task;
            OnCompleteListener<Void> listener;
            if (facebookAccount) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                // This needs an active Facebook session. The current access token's string becomes
                // a Firebase credential, and the listener receives the outcome of reauthenticating
                // with it, not of a deletion.
                AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                FirebaseUser user = this.accountActivity.getUser();
                task = user.reauthenticate(credential);
                listener = new AccountDeleteUserListener(this);
            } else {
                FirebaseUser user = this.accountActivity.getUser();
                // On this branch the Firebase user is deleted straight away, with no
                // reauthentication step first.
                task = user.delete();
                listener = new AccountDeleteListener<>(this);
            }
            // The listener runs when the task finishes, whether it succeeded or failed, so it has
            // to check the task's outcome itself.
            task.addOnCompleteListener(listener);
        }
    }

    DeleteAccountClickListener(AccountActivity accountActivity, BottomSheetDialog bottomSheet) {
        this.accountActivity = accountActivity;
        this.bottomSheet = bottomSheet;
    }

    // The delete listeners reach the activity and the sheet under these names.
    AccountActivity getOwner() {
        return this.accountActivity;
    }

    BottomSheetDialog getDialog() {
        return this.bottomSheet;
    }
}
