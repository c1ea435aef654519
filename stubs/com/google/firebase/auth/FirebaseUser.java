// Stand-in for Firebase Auth (FirebaseUser): the sign-in service is not served by any registry
// here. The signed-in account of FirebaseAuth; changes go to that account in memory.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    private final FirebaseAuth auth;
    final FirebaseAuth.Account account;

    FirebaseUser(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.account = account;
    }

    public String getUid() {
        return account.uid;
    }

    public String getDisplayName() {
        synchronized (auth) {
            return account.displayName;
        }
    }

    public String getEmail() {
        synchronized (auth) {
            return account.email;
        }
    }

    @androidx.annotation.Nullable
    public Uri getPhotoUrl() {
        synchronized (auth) {
            return account.photoUrl;
        }
    }

    /** The provider the account signs in with: "password", "google.com" or "facebook.com". */
    public List<UserInfo> getProviderData() {
        final String providerId = account.providerId;
        // Lists only the sign-in provider; Firebase's list also holds an entry for the "firebase"
        // provider itself.
        return Collections.<UserInfo>singletonList(new UserInfo() {
            @Override
            public String getProviderId() {
                return providerId;
            }
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            if (!auth.exists(account)) {
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_USER));
            }
            if (request.displayNameSet) {
                account.displayName = request.displayName;
            }
            if (request.photoUriSet) {
                account.photoUrl = request.photoUri;
            }
            return FirebaseAuth.done(null, null);
        }
    }

    public Task<Void> updatePassword(String password) {
        synchronized (auth) {
            if (!auth.exists(account)) {
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_USER));
            }
            // Non-empty is the only rule here; Firebase needs six characters and may refuse this,
            // like delete, with ERROR_REQUIRES_RECENT_LOGIN when the last sign-in is old, which
            // this stub never does.
            if (password == null || password.isEmpty()) {
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is empty."));
            }
            account.password = password;
            return FirebaseAuth.done(null, null);
        }
    }

    /** Succeeds when the credential signs in this very account (for email: the right password). */
    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            if (!auth.exists(account)) {
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_USER));
            }
            if (!auth.matches(account, credential)) {
                String message = EmailAuthProvider.PROVIDER_ID.equals(credential.provider)
                        ? "The password is invalid or the user does not have a password."
                        : "The supplied credentials do not correspond to the previously signed in user.";
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_USER_MISMATCH", message));
            }
            return FirebaseAuth.done(null, null);
        }
    }

    /** Removes the account; when it is the signed-in one, signs out. */
    public Task<Void> delete() {
        synchronized (auth) {
            if (!auth.exists(account)) {
                return FirebaseAuth.done(null, new FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_USER));
            }
        }
        auth.delete(account);
        return FirebaseAuth.done(null, null);
    }
}
