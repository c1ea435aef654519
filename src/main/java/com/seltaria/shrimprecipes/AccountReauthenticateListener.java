/*
 * Receives the reauthentication result started by AccountReauthClickListener. On success it
 * deletes the current Firebase user and passes that deletion's result to
 * DeleteAccountTaskListener. On failure it shows the exception's localized message in
 * AccountActivity. The activity is reached through two owner hops: first this listener's
 * click-listener owner, then that listener's DeleteAccountClickListener owner.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

final class AccountReauthenticateListener implements OnCompleteListener<Void> {
    final AccountReauthClickListener owner;

    AccountReauthenticateListener(AccountReauthClickListener accountReauthClickListener) {
        this.owner = accountReauthClickListener;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            // Deletion is attempted only after reauthentication has succeeded; a user that has
            // become null by now throws NullPointerException.
            FirebaseUser user = this.owner.owner.accountActivity.getUser();
            if (user != null) {
                Intrinsics.checkExpressionValueIsNotNull(user.delete().addOnCompleteListener(new DeleteAccountTaskListener(this)), "user!!.delete()\n        \u2026                        }");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            AccountActivity accountActivity = this.owner.owner.accountActivity;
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
