// Stand-in for Google sign-in (GoogleSignInClient): not served by any registry here.
// Its sign-in intent has the action ACTION_SIGN_IN and is answered by the host (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * No signOut(), revokeAccess() or silentSignIn(), unlike the real client.
 */
public class GoogleSignInClient {
    /** Action of the sign-in intent; the host answers it with a result intent (see GoogleSignIn). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the sign-in intent: the server client id the id token is asked for, if any. */
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, activity.getPackageName());
        return intent;
    }
}
