// Stand-in for Google sign-in (GoogleSignIn): the sign-in service is not served by any registry
// here. The sign-in intent (action GoogleSignInClient.ACTION_SIGN_IN) goes to the host, which plays
// Google's part: it answers with a result intent that holds the account in the EXTRA_* extras
// below. getSignedInAccountFromIntent reads that account, or fails with ApiException (status 12501,
// sign-in cancelled) when there is none. Without EXTRA_ID_TOKEN the account's id token is an
// unsigned token "header.payload." whose payload is the base64url JSON {"sub","email","name"} of
// the extras (the claims a Google id token carries).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The EXTRA_* keys and SIGN_IN_CANCELLED exist only in this stub; the real status code is in
 * GoogleSignInStatusCodes.
 */
public final class GoogleSignIn {
    /** Result extra: the Google account id (required: without it there is no account). */
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    /** Result extra: the id token; optional (see the class comment). */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN";

    /** Status code of a sign-in that ended without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
        if (id == null) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in ended without an account")));
            return source.getTask();
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            idToken = unsignedToken(id, email, displayName);
        }
        source.setResult(new GoogleSignInAccount(displayName, idToken));
        return source.getTask();
    }

    private static String unsignedToken(String id, String email, String displayName) {
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", displayName);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            // Unlike a real Google id token, this one is unsigned (alg none, empty signature) and
            // has no aud, iss or exp.
            return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
