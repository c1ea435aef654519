package com.seltaria.shrimprecipes;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Facebook login callback: cancel and error are ignored, and a success builds a profile photo link
 * and signs in with the token.
 */
public final class RegistrationFacebookCallback implements com.facebook.r<com.facebook.login.L> {
    final RegistrationActivity activity;

    RegistrationFacebookCallback(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // com.facebook.r
    public void onCancel() {
    }

    @Override // com.facebook.r
    public void a(com.facebook.t error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
    }

    @Override // com.facebook.r
    public void a(com.facebook.login.L loginResult) {
        Intrinsics.checkParameterIsNotNull(loginResult, "loginResult");
        RegistrationActivity registrationActivity = this.activity;
        com.facebook.b_2 accessToken = loginResult.a();
        Intrinsics.checkExpressionValueIsNotNull(accessToken, "loginResult.accessToken");
        StringBuilder sb = new StringBuilder();
        sb.append("https://graph.facebook.com/");
        sb.append(accessToken.l());
        sb.append("/picture?type=large");
        RegistrationActivity.setPhotoUri(registrationActivity, Uri.parse(sb.toString()));
        RegistrationActivity registrationActivity2 = this.activity;
        com.facebook.b_2 signInToken = loginResult.a();
        Intrinsics.checkExpressionValueIsNotNull(signInToken, "loginResult.accessToken");
        RegistrationActivity.signInWithFacebook(registrationActivity2, signInToken);
    }
}
