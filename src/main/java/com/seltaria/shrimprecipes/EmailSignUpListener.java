/*
 * Handles the result of creating an email/password account. On success it puts the display name
 * captured at construction on the current Firebase user, passes the result of that profile update
 * to ProfileUpdateListener, and dismisses the registration dialog held by the activity. On failure
 * it shows the exception's localized message as a toast through the activity.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import kotlin.jvm.internal.Intrinsics;

final class EmailSignUpListener<TResult> implements OnCompleteListener<AuthResult> {
    final RegistrationActivity activity;
    /**
     * Kept from registration time because the name can be applied only after the account exists.
     */
    final String displayName;

    EmailSignUpListener(RegistrationActivity activity, String displayName) {
        this.activity = activity;
        this.displayName = displayName;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Log.d("tag", "createUserWithEmail:onComplete:" + task.isSuccessful());
        if (task.isSuccessful()) {
            UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
            profileUpdates.setDisplayName(this.displayName);
            UserProfileChangeRequest request = profileUpdates.build();
            FirebaseUser user = RegistrationActivity.getAuth(this.activity).getCurrentUser();
            // A null current user throws a null-pointer exception here instead of skipping the
            // profile update.
            if (user == null) {
                Intrinsics.throwNpe();
            }
            user.updateProfile(request).addOnCompleteListener(ProfileUpdateListener.INSTANCE);
            // This is the dialog opened by onClickRegEmail; it is dismissed right after the update
            // starts, without waiting for the update to finish.
            Dialog dialog = RegistrationActivity.getDialog(this.activity);
            if (dialog == null) {
                Intrinsics.throwNpe();
            }
            dialog.dismiss();
            return;
        }
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.getException();
        // A failed task with no exception throws before any toast is shown.
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        RegistrationActivity.showToast(registrationActivity, exception.getLocalizedMessage().toString());
    }
}
