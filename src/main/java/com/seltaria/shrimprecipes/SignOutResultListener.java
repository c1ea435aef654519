package com.seltaria.shrimprecipes;

/**
 * Ends the profile save chain: on success the activity's unsaved-changes flag is cleared, on
 * failure the error is shown.
 */
final class SignOutResultListener<TResult> implements c.c.b.a.i.e_2<Void> {

    SignOutResultListener(ProfileImageUploadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void a(c.c.b.a.i.k<Void> task) {
        f.c.b.d_2.b(task, "task1");
        if (task.e()) {
            // Cleared only on success, so a failed save keeps the changes marked.
            AccountActivity.setHasChanges(this.owner.activity, Boolean.valueOf(false));
            return;
        }
        AccountActivity activity = this.owner.activity;
        Exception exception = task.a();
        if (exception != null) {
            f.c.b.d_2.a((Object) exception, "task1.exception!!");
            String localizedMessage = exception.getLocalizedMessage();
            f.c.b.d_2.a((Object) localizedMessage, "task1.exception!!.localizedMessage");
            AccountActivity.showMessage(activity, localizedMessage);
            return;
        }
        f.c.b.d_2.a();
        throw null;
    }

    final ProfileImageUploadListener owner;
}
