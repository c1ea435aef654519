/*
 * Receives the Facebook login result for RegistrationActivity. On success it stores a large
 * profile-picture address, built from the Facebook user id, as the activity's photo Uri, then
 * hands the access token to the activity's Facebook sign-in. Cancel and error callbacks only
 * return; no message is shown to the user.
 */
package com.seltaria.shrimprecipes;

import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import kotlin.jvm.internal.Intrinsics;

public final class RegistrationFacebookCallback implements FacebookCallback<LoginResult> {
    final RegistrationActivity activity;

    RegistrationFacebookCallback(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // com.facebook.FacebookCallback
    public void onCancel() {
    }

    @Override // com.facebook.FacebookCallback
    public void onError(FacebookException error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
    }

    @Override // com.facebook.FacebookCallback
    public void onSuccess(LoginResult loginResult) {
        Intrinsics.checkParameterIsNotNull(loginResult, "loginResult");
        RegistrationActivity registrationActivity = this.activity;
        AccessToken accessToken = loginResult.getAccessToken();
        Intrinsics.checkExpressionValueIsNotNull(accessToken, "loginResult.accessToken");
        // The address is assembled from the Graph API picture path for this user id with the large
        // type, so no extra profile request is made here.
        StringBuilder sb = new StringBuilder();
        sb.append("https://graph.facebook.com/");
        sb.append(accessToken.getUserId());
        sb.append("/picture?type=large");
        // The photo Uri is stored before the sign-in call, so it is already set when
        // signInWithFacebook runs.
        RegistrationActivity.setPhotoUri(registrationActivity, Uri.parse(sb.toString()));
        AccessToken signInToken = loginResult.getAccessToken();
        Intrinsics.checkExpressionValueIsNotNull(signInToken, "loginResult.accessToken");
        RegistrationActivity.signInWithFacebook(this.activity, signInToken);
    }
}
