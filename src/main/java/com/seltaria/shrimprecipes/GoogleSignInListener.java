package com.seltaria.shrimprecipes;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import kotlin.jvm.internal.Intrinsics;

/**
 * After Google sign-in, copies the account's name (K) onto the Firebase profile.
 */
final class GoogleSignInListener<TResult> implements c.c.b.a.i.e_2<com.google.firebase.auth.c_2> {
    final RegistrationActivity activity;
    final GoogleSignInAccount account;

    GoogleSignInListener(RegistrationActivity activity_in, GoogleSignInAccount account_in) {
        this.activity = activity_in;
        this.account = account_in;
    }

    @Override
    public final void a(c.c.b.a.i.k<com.google.firebase.auth.c_2> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.e()) {
            com.google.firebase.auth.r user = RegistrationActivity.getAuth(this.activity).a();
            com.google.firebase.auth.E.a_2 profileUpdates = new com.google.firebase.auth.E.a_2();
            profileUpdates.a(this.account.K());
            com.google.firebase.auth.E request = profileUpdates.a();
            // With no current user, the profile update is skipped silently.
            if (user != null) {
                c.c.b.a.i.k profileUpdateTask = user.a(request);
                if (profileUpdateTask != null) {
                    profileUpdateTask.a(DisplayNameUpdateListener.INSTANCE);
                    return;
                }
                return;
            }
            return;
        }
        // On failure, the exception's message is shown as a toast; a missing exception throws.
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.a();
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
    }
}
