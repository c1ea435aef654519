package com.seltaria.shrimprecipes;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the result of re-authentication: on success it deletes the current user, on failure it
 * shows the error.
 */
final class AccountReauthenticateListener<TResult> implements c.c.b.a.i.e_2<Void> {
    final AccountReauthClickListener owner;

    AccountReauthenticateListener(AccountReauthClickListener accountReauthClickListener) {
        this.owner = accountReauthClickListener;
    }

    @Override // c.c.b.a.i.e_2
    public final void a(c.c.b.a.i.k<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        // Re-authentication has to succeed before delete is attempted, and the user must still
        // exist.
        if (task.e()) {
            com.google.firebase.auth.r user = this.owner.owner.accountActivity.getUser();
            if (user != null) {
                // The check text only names the chained call; the delete result itself is handled
                // by DeleteAccountTaskListener.
                Intrinsics.checkExpressionValueIsNotNull(user.A().a(new DeleteAccountTaskListener(this)), "user!!.delete()\n        \u2026                        }");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            AccountActivity accountActivity = this.owner.owner.accountActivity;
            Exception exception = task.a();
            // A failed task is expected to carry an exception with a message; if either is
            // missing, this throws.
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
