/*
 * Last step of the password-change chain: it shows the error message from a failed
 * reauthentication and does nothing on success.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class ReauthenticateFailureListener<TResult> implements OnCompleteListener<Void> {

    ReauthenticateFailureListener(ReauthenticateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task<Void> task) {

        Intrinsics.checkParameterIsNotNull(task, "task2");
        if (!task.isSuccessful()) {
            // The AccountActivity is reached through the ReauthenticateListener that created this
            // listener, and through that listener's own owning UpdatePasswordListener.
            AccountActivity activity = this.owner.owner.activity;
            Exception exception = task.getException();
            if (exception != null) {
                Intrinsics.checkExpressionValueIsNotNull(exception, "task2.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "task2.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
            } else {
                // A failed task that carries no exception ends in a NullPointerException instead
                // of a message.
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    final ReauthenticateListener owner;
}
