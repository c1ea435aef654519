/*
 * Reports the outcome of a Firebase sign-in task started by RegistrationActivity. It logs whether
 * the task succeeded and, on failure, shows the exception's localized message as a toast. Success
 * needs no action here.
 */
package com.seltaria.shrimprecipes;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import kotlin.jvm.internal.Intrinsics;

final class RegistrationSignInListener<TResult> implements OnCompleteListener<AuthResult> {
    final RegistrationActivity activity;

    RegistrationSignInListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<AuthResult> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Log.d("", "signInWithEmail:onComplete:" + task.isSuccessful());
        if (!task.isSuccessful()) {
            RegistrationActivity registrationActivity = this.activity;
            Exception exception = task.getException();
            // A failed task with no attached exception throws NullPointerException instead of
            // showing a toast.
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
