package com.seltaria.shrimprecipes;

/**
 * Last step of the password-change chain: reports a failed reauthentication to the user and
 * ignores success.
 */
final class ReauthenticateFailureListener<TResult> implements c.c.b.a.i.e_2<Void> {

    ReauthenticateFailureListener(ReauthenticateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void a(c.c.b.a.i.k<Void> task) {

        f.c.b.d_2.b(task, "task2");
        // Success needs no feedback here, so only failures are handled.
        if (!task.e()) {
            AccountActivity activity = this.owner.owner.activity;
            Exception exception = task.a();
            if (exception != null) {
                f.c.b.d_2.a((Object) exception, "task2.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                f.c.b.d_2.a((Object) localizedMessage, "task2.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
            } else {
                // A failed task without an exception is treated as impossible and throws.
                f.c.b.d_2.a();
                throw null;
            }
        }
    }

    final ReauthenticateListener owner;
}
