package com.seltaria.shrimprecipes;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion handler for email sign-in; a failure shows the exception's message as a toast.
 */
final class RegistrationSignInListener<TResult> implements c.c.b.a.i.e_2<com.google.firebase.auth.c_2> {
    final RegistrationActivity activity;

    RegistrationSignInListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // c.c.b.a.i.e_2
    public final void a(c.c.b.a.i.k<com.google.firebase.auth.c_2> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        // The empty log tag is kept as it stands.
        Log.d("", "signInWithEmail:onComplete:" + task.e());
        // Success does nothing here, since the auth state listener reacts to the new user.
        if (!task.e()) {
            RegistrationActivity registrationActivity = this.activity;
            Exception exception = task.a();
            // A failed task is expected to carry an exception; without one this throws.
            if (exception != null) {
                Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
                RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
