package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * On email sign-up, sets the display name and closes the dialog; on failure, shows the error text.
 */
final class EmailSignUpListener<TResult> implements c.c.b.a.i.e_2<com.google.firebase.auth.c_2> {
    final RegistrationActivity activity;
    final String displayName;

    EmailSignUpListener(RegistrationActivity activity_in, String displayName_in) {
        this.activity = activity_in;
        this.displayName = displayName_in;
    }

    @Override
    public final void a(c.c.b.a.i.k<com.google.firebase.auth.c_2> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Log.d("tag", "createUserWithEmail:onComplete:" + task.e());
        if (task.e()) {
            com.google.firebase.auth.E.a_2 profileUpdates = new com.google.firebase.auth.E.a_2();
            profileUpdates.a(this.displayName);
            com.google.firebase.auth.E request = profileUpdates.a();
            // The current user should exist just after a successful sign-up; if it is null, this
            // throws.
            com.google.firebase.auth.r appReg = RegistrationActivity.getAuth(this.activity).a();
            if (appReg == null) {
                Intrinsics.throwNpe();
            }
            appReg.a(request).a(ProfileUpdateListener.INSTANCE);
            Dialog dialog = RegistrationActivity.getDialog(this.activity);
            if (dialog == null) {
                Intrinsics.throwNpe();
            }
            // The dialog is dismissed without waiting for the profile update to finish.
            dialog.dismiss();
            return;
        }
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.a();
        // A failed task is expected to carry an exception. If none is there, this throws instead
        // of showing a toast.
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
    }
}
