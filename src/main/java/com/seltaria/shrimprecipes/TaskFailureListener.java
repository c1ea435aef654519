package com.seltaria.shrimprecipes;

/**
 * On a failed task, shows the task's exception message through the account screen.
 */
final class TaskFailureListener<TResult> implements c.c.b.a.i.e_2<Void> {
    final AccountActivity activity;

    TaskFailureListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(c.c.b.a.i.k<Void> task) {
        // Successful tasks are ignored; only failures show a message.
        if (!task.e()) {
            AccountActivity activity = this.activity;
            Exception exception = task.a();
            String localizedMessage = exception.getLocalizedMessage();
            AccountActivity.showMessage(activity, localizedMessage);
        }
    }
}
