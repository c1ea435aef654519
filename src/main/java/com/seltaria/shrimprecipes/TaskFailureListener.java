/*
 * Completion callback for a Task with no result value. A successful task is ignored; for a failed
 * one, the exception's localized message is passed to AccountActivity.showMessage for the activity
 * this listener was built with.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class TaskFailureListener implements OnCompleteListener<Void> {
    final AccountActivity activity;

    TaskFailureListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            AccountActivity activity = this.activity;
            Exception exception = task.getException();
            String localizedMessage = exception.getLocalizedMessage();
            AccountActivity.showMessage(activity, localizedMessage);
        }
    }
}
