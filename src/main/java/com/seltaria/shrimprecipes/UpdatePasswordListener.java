/*
 * Starts the password-change chain on AccountActivity once an earlier task completes. On success
 * it asks the current Firebase user to change its password to the activity's new password and
 * attaches a ReauthenticateListener, which then reauthenticates and reports failures. On failure
 * it shows the task's localized error message.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

final class UpdatePasswordListener implements OnCompleteListener<Void> {

    UpdatePasswordListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {

        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            FirebaseUser user = this.activity.getUser();
            if (user != null) {
                OnCompleteListener<Void> listener = new ReauthenticateListener(this);
                // The null check only asserts that addOnCompleteListener returned a task; the
                // update itself finishes later in ReauthenticateListener.
                Intrinsics.checkExpressionValueIsNotNull(user.updatePassword(AccountActivity.getNewPassword(this.activity)).addOnCompleteListener(listener),
                        "user!!.updatePassword(ne\u2026                        }");
                return;
            }
            // A null user, or a failed task that carries no exception below, ends in a
            // NullPointerException.
            Intrinsics.throwNpe();
            throw null;
        } else {
            AccountActivity activity = this.activity;
            Exception exception = task.getException();
            if (exception != null) {
                Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "task.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    final AccountActivity activity;
}
