// Stand-in for Google sign-in (GoogleSignInApi, reached as Auth.GoogleSignInApi): not served by
// any registry here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Only signOut here; the real interface also has revokeAccess and getSignInIntent.
 */
public interface GoogleSignInApi {
    PendingResult<Status> signOut(GoogleApiClient client);
}
