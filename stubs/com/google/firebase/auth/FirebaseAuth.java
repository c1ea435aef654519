// Stand-in for Firebase Auth (FirebaseAuth): the sign-in service is not served by any registry
// here. Accounts are kept in memory for the process: email/password accounts, and accounts of a
// Google or Facebook token (a Google id token of the form header.payload.signature, payload the
// base64url JSON {"sub","email","name","picture"}, gives the account its email, name and photo).
// Auth-state listeners are called on the main looper on registration and on every sign-in/out.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Accounts by uid. */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    /**
     * Held only in memory, so a new process starts signed out; Firebase keeps the signed-in user
     * on the device across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Hook for tests: forgets every account and listener and signs out, as a fresh service and process would. */
    public static void resetForTests() {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.accounts.clear();
            auth.listeners.clear();
            auth.currentUser = null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        signIn(null);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.matches("\\S+@\\S+")) {
            return done(null, new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        // Only an empty password is refused as weak here; Firebase asks for at least six
        // characters.
        if (password == null || password.isEmpty()) {
            return done(null, new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is empty."));
        }
        if (findByEmail(email) != null) {
            return done(null, new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        Account account = newAccount(EmailAuthProvider.PROVIDER_ID, null);
        account.email = email;
        account.password = password;
        return signedIn(account);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = findByEmail(email);
        if (account == null) {
            return done(null, new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!account.password.equals(password)) {
            return done(null, new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(account);
    }

    /** Email credentials sign in as above; a Google or Facebook token signs in its account, made on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            return signInWithEmailAndPassword(credential.email, credential.secret);
        }
        JSONObject claims = claimsOf(credential);
        // Tokens are never checked with Google or Facebook here, so any string signs in. A
        // Facebook token, and a Google token with no readable sub, keys the account by the token
        // string itself, so a new token for the same person makes a new account; Firebase maps one
        // provider user to one account.
        String key = credential.provider + ":" + (claims != null && claims.has("sub") ? claims.optString("sub") : credential.secret);
        Account account = findByProviderKey(key);
        if (account == null) {
            account = newAccount(credential.provider, key);
            if (claims != null) {
                account.email = claims.has("email") ? claims.optString("email") : null;
                account.displayName = claims.has("name") ? claims.optString("name") : null;
                account.photoUrl = claims.has("picture") ? Uri.parse(claims.optString("picture")) : null;
            }
        }
        return signedIn(account);
    }

    synchronized boolean exists(Account account) {
        return accounts.containsKey(account.uid);
    }

    /** Whether the credential is one that signs in this account. */
    synchronized boolean matches(Account account, AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            return account.password != null && credential.email.equals(account.email)
                    && account.password.equals(credential.secret);
        }
        JSONObject claims = claimsOf(credential);
        String key = credential.provider + ":" + (claims != null && claims.has("sub") ? claims.optString("sub") : credential.secret);
        return key.equals(account.providerKey);
    }

    void delete(Account account) {
        boolean wasCurrent;
        synchronized (this) {
            accounts.remove(account.uid);
            wasCurrent = currentUser != null && currentUser.account == account;
        }
        if (wasCurrent) {
            signIn(null);
        }
    }

    private synchronized void signIn(Account account) {
        FirebaseUser before = currentUser;
        if (account == null) {
            currentUser = null;
        } else if (before == null || before.account != account) {
            currentUser = new FirebaseUser(this, account);
        }
        if (before != currentUser) {
            for (AuthStateListener listener : listeners) {
                post(listener);
            }
        }
    }

    private Task<AuthResult> signedIn(Account account) {
        signIn(account);
        final FirebaseUser user = currentUser;
        // The task is already complete when it is returned; Firebase's auth tasks complete later,
        // after the server answers.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    private Account newAccount(String providerId, String providerKey) {
        Account account = new Account();
        account.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        account.providerId = providerId;
        account.providerKey = providerKey;
        accounts.put(account.uid, account);
        return account;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.password != null && account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account findByProviderKey(String key) {
        for (Account account : accounts.values()) {
            if (key.equals(account.providerKey)) {
                return account;
            }
        }
        return null;
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseAuth.this) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    /** The claims of a Google id token (the JSON of its middle part), or null for any other token. */
    private static JSONObject claimsOf(AuthCredential credential) {
        if (!GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            return null;
        }
        String[] parts = credential.secret.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static <T> Task<T> done(T result, Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (exception != null) {
            source.setException(exception);
        } else {
            source.setResult(result);
        }
        return source.getTask();
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** One account of the service. */
    static final class Account {
        String uid;
        String providerId;
        String providerKey;
        String email;
        String password;
        String displayName;
        Uri photoUrl;
    }
}
