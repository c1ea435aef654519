/*
 * Handles the completion of a Void task for the AccountActivity it reaches through a
 * ProfileImageUploadListener. Success clears the activity's has-changes flag, and failure shows
 * the task's localized error message.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class SignOutResultListener implements OnCompleteListener<Void> {

    SignOutResultListener(ProfileImageUploadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task1");
        if (task.isSuccessful()) {
            // Only success resets the flag, so a failure leaves it as it was.
            AccountActivity.setHasChanges(this.owner.activity, false);
            return;
        }
        AccountActivity activity = this.owner.activity;
        Exception exception = task.getException();
        if (exception != null) {
            Intrinsics.checkExpressionValueIsNotNull(exception, "task1.exception!!");
            String localizedMessage = exception.getLocalizedMessage();
            Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "task1.exception!!.localizedMessage");
            AccountActivity.showMessage(activity, localizedMessage);
            return;
        }
        // A failed task that carries no exception ends in a NullPointerException.
        Intrinsics.throwNpe();
        throw null;
    }

    final ProfileImageUploadListener owner;
}
