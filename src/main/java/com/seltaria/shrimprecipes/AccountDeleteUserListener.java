/*
 * Receives the result of a Firebase task started by DeleteAccountClickListener. On success it
 * deletes the signed-in Firebase user and hands the deletion result to ReauthDeleteTaskListener.
 * On failure it shows the task's localized error message through AccountActivity instead.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

final class AccountDeleteUserListener implements OnCompleteListener<Void> {
    final DeleteAccountClickListener owner;

    AccountDeleteUserListener(DeleteAccountClickListener deleteAccountClickListener) {
        this.owner = deleteAccountClickListener;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            // The user is read from the activity again when the task completes, so a user that has
            // become null by then throws NullPointerException.
            FirebaseUser user = this.owner.accountActivity.getUser();
            if (user != null) {
                // The not-null check covers only the returned task; the deletion itself finishes
                // later in ReauthDeleteTaskListener.
                Intrinsics.checkExpressionValueIsNotNull(user.delete().addOnCompleteListener(new ReauthDeleteTaskListener(this)), "user!!.delete()\n        \u2026                        }");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            AccountActivity accountActivity = this.owner.accountActivity;
            Exception exception = task.getException();
            // A failed task with no attached exception throws NullPointerException instead of
            // showing a message.
            if (exception != null) {
                Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "task.exception!!.localizedMessage");
                AccountActivity.showMessage(accountActivity, localizedMessage);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
