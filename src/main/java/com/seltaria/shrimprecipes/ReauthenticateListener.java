/*
 * Handles the result of updating the Firebase user's password. On success it builds an email
 * credential from the current user's email and the new password held by AccountActivity,
 * reauthenticates the user with it, and hands that result to ReauthenticateFailureListener. On
 * failure it shows the task's localized error message through AccountActivity. It reaches the
 * activity through the UpdatePasswordListener that created it.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

final class ReauthenticateListener<TResult> implements OnCompleteListener<Void> {

    ReauthenticateListener(UpdatePasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task<Void> task) {

        FirebaseUser sameUser;
        Intrinsics.checkParameterIsNotNull(task, "task1");
        if (task.isSuccessful()) {
            FirebaseUser user = this.owner.activity.getUser();
            if (user != null) {
                String email = user.getEmail();
                if (email != null) {
                    // The credential is built with the new password that was just set, not the old
                    // one.
                    AuthCredential credential = EmailAuthProvider.getCredential(email, AccountActivity.getNewPassword(this.owner.activity));
                    // The user is fetched again from the activity instead of reusing user. A null
                    // here, or a null user or email above, ends in a NullPointerException.
                    sameUser = this.owner.activity.getUser();
                    if (sameUser != null) {
                        OnCompleteListener<Void> listener = new ReauthenticateFailureListener(this);
                        Intrinsics.checkExpressionValueIsNotNull(sameUser.reauthenticate(credential).addOnCompleteListener(listener), "user!!.reauthenticate(cr\u2026                        }");
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        } else {
            AccountActivity activity = this.owner.activity;
            Exception exception = task.getException();
            if (exception != null) {
                Intrinsics.checkExpressionValueIsNotNull(exception, "task1.exception!!");
                String localizedMessage = exception.getLocalizedMessage();
                Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "task1.exception!!.localizedMessage");
                AccountActivity.showMessage(activity, localizedMessage);
                return;
            }
            // A failed task that carries no exception also ends in a NullPointerException.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    final UpdatePasswordListener owner;

}
