package com.seltaria.shrimprecipes;

/**
 * First step of the password-change chain: once the earlier task succeeds, it updates the password
 * on the current user.
 */
final class UpdatePasswordListener<TResult> implements c.c.b.a.i.e_2<Void> {

    UpdatePasswordListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(c.c.b.a.i.k<Void> task) {

        f.c.b.d_2.b(task, "task");
        if (task.e()) {
            com.google.firebase.auth.r user = this.activity.getUser();
            if (user != null) {
                // The next listener reauthenticates with the same new password.
                c.c.b.a.i.e_2<Void> listener = new ReauthenticateListener(this);
                f.c.b.d_2.a((Object) user.a(AccountActivity.getNewPassword(this.activity)).a(listener),
                        "user!!.updatePassword(ne\u2026                        }");
                return;
            }
            f.c.b.d_2.a();
            throw null;
        } else {
            // On failure, the error message is shown and the chain stops here.
            AccountActivity activity = this.activity;
            Exception exception = task.a();
            if (exception != null) {
                f.c.b.d_2.a((Object) exception, "task.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                f.c.b.d_2.a((Object) localizedMessage, "task.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
                return;
            }
            f.c.b.d_2.a();
            throw null;
        }
    }

    final AccountActivity activity;
}
