package com.seltaria.shrimprecipes;

import kotlin.jvm.internal.Intrinsics;

/**
 * After Facebook sign-in, sets the profile photo to the activity's photoUri.
 */
final class FacebookSignInListener<TResult> implements c.c.b.a.i.e_2<com.google.firebase.auth.c_2> {
    final RegistrationActivity activity;

    FacebookSignInListener(RegistrationActivity activity_in) {
        this.activity = activity_in;
    }

    @Override
    public final void a(c.c.b.a.i.k<com.google.firebase.auth.c_2> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.e()) {
            com.google.firebase.auth.r user = RegistrationActivity.getAuth(this.activity).a();
            com.google.firebase.auth.E.a_2 profileUpdates = new com.google.firebase.auth.E.a_2();
            // photoUri may still be null here if setPhotoUri was never called.
            profileUpdates.a(RegistrationActivity.getPhotoUri(this.activity));
            com.google.firebase.auth.E request = profileUpdates.a();
            if (user != null) {
                c.c.b.a.i.k profileUpdateTask = user.a(request);
                if (profileUpdateTask != null) {
                    profileUpdateTask.a(PhotoUpdateListener.INSTANCE);
                    return;
                }
                return;
            }
            return;
        }
        // On failure, the exception's message is shown as a toast.
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.a();
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
    }
}
