/*
 * Completion callback for signing in to Firebase with a Google credential, created by
 * RegistrationActivity.firebaseAuthWithGoogle with the account that produced the credential. A
 * successful sign-in starts a profile update on the current Firebase user, and its result goes to
 * the shared DisplayNameUpdateListener. A failed sign-in is reported through the activity's toast.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import kotlin.jvm.internal.Intrinsics;

/**
 * After Google sign-in, copies the account's display name onto the Firebase profile.
 */
final class GoogleSignInListener<TResult> implements OnCompleteListener<AuthResult> {
    /**
     * Used only to reach the activity's FirebaseAuth and its toast.
     */
    final RegistrationActivity activity;
    /**
     * The Google account from onActivityResult; its name is read only after Firebase sign-in
     * succeeds.
     */
    final GoogleSignInAccount account;

    GoogleSignInListener(RegistrationActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            FirebaseUser user = RegistrationActivity.getAuth(this.activity).getCurrentUser();
            UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
            profileUpdates.setDisplayName(this.account.getDisplayName());
            UserProfileChangeRequest request = profileUpdates.build();
            // A null current user or a null update task ends the callback silently, with no
            // profile change and no toast.
            if (user != null) {
                Task profileUpdateTask = user.updateProfile(request);
                if (profileUpdateTask != null) {
                    profileUpdateTask.addOnCompleteListener(DisplayNameUpdateListener.INSTANCE);
                    return;
                }
                return;
            }
            return;
        }
        // On failure, the exception's message (or the exception itself when it has none) is shown
        // as a toast; a missing exception throws.
        RegistrationActivity registrationActivity = this.activity;
        Exception exception = task.getException();
        if (exception == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(exception, "task.exception!!");
        String message = exception.getLocalizedMessage();
        // Example: an exception created without a message shows its toString, which then is just
        // the exception's class name.
        RegistrationActivity.showToast(registrationActivity, message != null ? message : exception.toString());
    }
}
