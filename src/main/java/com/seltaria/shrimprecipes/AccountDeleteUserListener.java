package com.seltaria.shrimprecipes;

import kotlin.jvm.internal.Intrinsics;

/**
 * After the first step succeeds, deletes the current user; on failure it shows the error message.
 */
final class AccountDeleteUserListener<TResult> implements c.c.b.a.i.e_2<Void> {
    final LinkAccountClickListener owner;

    AccountDeleteUserListener(LinkAccountClickListener linkAccountClickListener) {
        this.owner = linkAccountClickListener;
    }

    @Override // c.c.b.a.i.e_2
    public final void a(c.c.b.a.i.k<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.e()) {
            com.google.firebase.auth.r user = this.owner.accountActivity.getUser();
            if (user != null) {
                // The check text only names the chained call; ReauthDeleteTaskListener handles the
                // delete result.
                Intrinsics.checkExpressionValueIsNotNull(user.A().a(new ReauthDeleteTaskListener(this)), "user!!.delete()\n        \u2026                        }");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            AccountActivity accountActivity = this.owner.accountActivity;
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
