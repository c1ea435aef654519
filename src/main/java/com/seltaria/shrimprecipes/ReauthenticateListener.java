package com.seltaria.shrimprecipes;

/**
 * Second step of the password-change chain: after the password update, it reauthenticates with the
 * new password.
 */
final class ReauthenticateListener<TResult> implements c.c.b.a.i.e_2<Void> {

    ReauthenticateListener(UpdatePasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public final void a(c.c.b.a.i.k<Void> task) {

        com.google.firebase.auth.r sameUser;
        f.c.b.d_2.b(task, "task1");
        // On success, builds an email credential from the current email and the new password.
        if (task.e()) {
            com.google.firebase.auth.r user = this.owner.activity.getUser();
            if (user != null) {
                String email = user.C();
                if (email != null) {
                    com.google.firebase.auth.b_2 credential = com.google.firebase.auth.e_2.a(email, AccountActivity.getNewPassword(this.owner.activity));
                    sameUser = this.owner.activity.getUser();
                    if (sameUser != null) {
                        // Failures of reauthentication are reported by the next listener.
                        c.c.b.a.i.e_2<Void> listener = new ReauthenticateFailureListener(this);
                        f.c.b.d_2.a((Object) sameUser.b(credential).a(listener), "user!!.reauthenticate(cr\u2026                        }");
                        return;
                    }
                    // A missing user or email at this point is treated as impossible and throws.
                    f.c.b.d_2.a();
                    throw null;
                }
                f.c.b.d_2.a();
                throw null;
            }
            f.c.b.d_2.a();
            throw null;
        } else {
            // A failed update shows its localized error message.
            AccountActivity activity = this.owner.activity;
            Exception exception = task.a();
            if (exception != null) {
                f.c.b.d_2.a((Object) exception, "task1.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                f.c.b.d_2.a((Object) localizedMessage, "task1.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
                return;
            }
            f.c.b.d_2.a();
            throw null;
        }
    }

    final UpdatePasswordListener owner;

}
