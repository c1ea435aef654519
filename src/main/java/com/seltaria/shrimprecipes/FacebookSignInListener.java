/*
 * Handles the result of signing in to Firebase with a Facebook credential. On success it builds a
 * profile update that holds only the photo URI stored on the activity and applies it to the
 * current user, with PhotoUpdateListener as the completion callback. On failure it shows the
 * exception's message as a toast through the activity.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import kotlin.jvm.internal.Intrinsics;

final class FacebookSignInListener<TResult> implements OnCompleteListener<AuthResult> {
    final RegistrationActivity activity;

    FacebookSignInListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            FirebaseUser user = RegistrationActivity.getAuth(this.activity).getCurrentUser();
            UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
            // The URI is whatever setPhotoUri last stored on the activity, and it is still null if
            // setPhotoUri was never called.
            profileUpdates.setPhotoUri(RegistrationActivity.getPhotoUri(this.activity));
            UserProfileChangeRequest request = profileUpdates.build();
            // Unlike the email flow, a missing current user or a missing update task ends the
            // callback silently, with no profile change.
            if (user != null) {
                Task profileUpdateTask = user.updateProfile(request);
                if (profileUpdateTask != null) {
                    profileUpdateTask.addOnCompleteListener(PhotoUpdateListener.INSTANCE);
                    return;
                }
                return;
            }
            return;
        }
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.getException();
        // A failed task that carries no exception throws before the toast is reached.
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
    }
}
