/*
 * Drives sign-up, sign-out and sign-in through the home screen's drawer header under Robolectric,
 * checking after each step the name text the header shows. The main test signs up with email in a
 * dialog, signs out from the account screen, is refused a wrong password, then signs in with a
 * padded email. Other tests check the refusal toasts for empty fields and for an offline header
 * tap. Two more feed a Google sign-in answer and a Facebook login result back into the
 * registration screen and check the Firebase user's provider. openHeader and back make the
 * lifecycle calls a device makes when a screen covers home and when home returns, so each header
 * check comes after back.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dil.shrimp_recipe.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration and the drawer's user header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {

    @Test
    public void signUpSignOutSignInAndTheDrawerHeaderShowsTheName() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        openDrawer(home);
        TextView name = home.findViewById(R.id.textName);
        // Signed out, the header shows the create-account text in place of a user name.
        assertEquals(home.getString(R.string.textCreatAccount), name.getText().toString());
        // With no user, tapping the header opens the registration screen; openHeader fails with a
        // ClassCastException if another screen starts.
        RegistrationActivity reg = openHeader(home, RegistrationActivity.class);

        // The email sign-up has no id used here, so tap finds it by its label, and the form it
        // opens is read as the latest dialog.
        tap(reg.getWindow().getDecorView(), reg.getString(R.string.layout_reg_email));
        Dialog signUp = ShadowDialog.getLatestDialog();
        ((EditText) signUp.findViewById(R.id.textEmail)).setText("cook@example.com");
        ((EditText) signUp.findViewById(R.id.textPassword)).setText("shrimp1");
        ((EditText) signUp.findViewById(R.id.textUsername)).setText("Pat Cook");
        // Email, password and username are all filled, so none of the empty-field refusals apply.
        signUp.findViewById(R.id.registerButton).performClick();
        Device.idle();
        // A successful sign-up both dismisses the dialog and finishes the registration screen.
        assertTrue(!signUp.isShowing() && reg.isFinishing());
        back(home);
        // The header shows the username given at sign-up, not the email.
        assertEquals("Pat Cook", name.getText().toString());

        AccountActivity account = openHeader(home, AccountActivity.class);
        // Signing out is a menu item that asks for confirmation in a dialog; only the OK click
        // signs out.
        shadowOf(account).clickMenuItem(R.id.action_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Device.idle();
        assertTrue(account.isFinishing());
        back(home);
        // With the user gone, the header falls back to the create-account text.
        assertEquals(home.getString(R.string.textCreatAccount), name.getText().toString());

        reg = openHeader(home, RegistrationActivity.class);
        signIn(reg, "cook@example.com", "shrimp2");
        // A wrong password shows the Firebase error message as the toast text and leaves nobody
        // signed in.
        assertEquals("The password is invalid or the user does not have a password.", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The email with leading and trailing spaces still signs in with the right password.
        signIn(reg, " cook@example.com ", "shrimp1");
        assertTrue(reg.isFinishing());
        back(home);
        assertEquals("Pat Cook", name.getText().toString());
        // AppStart.screenshot records the drawer with the signed-in name, under the name
        // registration_drawer.
        AppStart.screenshot(home, "registration_drawer");
        HomeActivity.getUserLayout(home).performClick();
        // Signed in, the same header tap starts the account screen instead of registration.
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndOfflineHeaderAreRefused() throws Exception {
        Device.install();
        RegistrationActivity reg = Device.start(RegistrationActivity.class, new Intent());
        // Email is checked before password: with both empty the email refusal shows.
        signIn(reg, "", "");
        assertEquals(reg.getString(R.string.textNoEmail), toast());
        signIn(reg, "cook@example.com", "");
        assertEquals(reg.getString(R.string.textNoPassword), toast());

        tap(reg.getWindow().getDecorView(), reg.getString(R.string.layout_reg_email));
        Dialog signUp = ShadowDialog.getLatestDialog();
        // fields and refusals are paired by index: each click fails on field i, which is then
        // filled. Traced: i=0, all empty, gives textNoEmail; email filled; i=1 gives
        // textNoPassword; password filled; i=2 gives textNoUsername.
        int[] fields = {R.id.textEmail, R.id.textPassword, R.id.textUsername};
        int[] refusals = {R.string.textNoEmail, R.string.textNoPassword, R.string.textNoUsername};
        for (int i = 0; i < fields.length; i++) {
            signUp.findViewById(R.id.registerButton).performClick();
            Device.idle();
            assertEquals(reg.getString(refusals[i]), toast());
            ((EditText) signUp.findViewById(fields[i])).setText("cook@example.com");
        }
        // None of the refused attempts created a Firebase user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        HomeActivity home = Device.launchHome();
        // Offline, a header tap only shows the no-internet toast and starts no screen.
        Device.offline();
        HomeActivity.getUserLayout(home).performClick();
        Device.idle();
        assertEquals(home.getString(R.string.noInternetConnection), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void googleSignInAnswerSignsIn() throws Exception {
        Device.install();
        RegistrationActivity reg = Device.start(RegistrationActivity.class, new Intent());
        reg.findViewById(R.id.buttonGoogle).performClick();
        // The intent the Google button asked with is read back so the answer is delivered as its
        // result.
        Intent asked = shadowOf(reg).getNextStartedActivityForResult().intent;
        // The answer carries the account id, email and display name a Google sign-in returns.
        Intent answer = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "10987654321")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "pat@gmail.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Pat Google");
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, answer);
        Device.idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The first provider entry of the new user is google.com and its name comes from the
        // answer.
        assertEquals("google.com", user.getProviderData().get(0).getProviderId());
        assertEquals("Pat Google", user.getDisplayName());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void facebookLoginAnswerSignsIn() throws Exception {
        Device.install();
        // The SDK's executor is kept so the finally block can restore it for later tests.
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(task -> { }); // the SDK's background calls to Facebook's servers stay off
        try {
            RegistrationActivity reg = Device.start(RegistrationActivity.class, new Intent());
            reg.findViewById(R.id.buttonFacebookCustom).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
            // What FacebookActivity hands back once the Facebook app has granted the token.
            Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // The token expires an hour after now (3,600,000 ms), so it is not treated as expired.
            Date hourOn = new Date(System.currentTimeMillis() + 3_600_000L);
            // Arguments: token string, app id, user id 10203040, granted permissions, declined and
            // expired permissions left null, source, expiry, last refresh now, and data-access
            // expiry.
            AccessToken token = new AccessToken("EAAB-pat-token", FacebookSdk.getApplicationId(), "10203040",
                    Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, hourOn, new Date(), hourOn);
            // createTokenResult is not public, so it is looked up by reflection and made
            // accessible before the static call.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            Bundle result = new Bundle();
            // The result goes under the key the login fragment reads for its result.
            result.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
            shadowOf(reg).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(result));
            Device.idle();
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            assertEquals("facebook.com", user.getProviderData().get(0).getProviderId());
            // The user's photo is the Graph picture URL built from the token's user id 10203040.
            assertEquals("https://graph.facebook.com/10203040/picture?type=large", String.valueOf(user.getPhotoUrl()));
            assertTrue(reg.isFinishing());
        } finally {
            FacebookSdk.setExecutor(executor);
        }
    }

    /**
     * The drawer toggle has no id here, so every ImageButton child of the toolbar is clicked.
     */
    private static void openDrawer(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Device.idleFor(1);
    }

    /** Taps the drawer header; the started screen covers home (stopped) until it closes. */
    private static <T extends Activity> T openHeader(HomeActivity home, Class<T> screen) throws Exception {
        // The tap's effects, then the started screen, are collected before home is stopped by hand
        // as a covered activity would be.
        HomeActivity.getUserLayout(home).performClick();
        Device.idle();
        Activity next = Device.follow(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        return screen.cast(next);
    }

    private static void back(HomeActivity home) {
        // Restart then start is the order a stopped activity returns in.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        Device.idle();
    }

    private static void signIn(RegistrationActivity reg, String email, String password) {
        ((EditText) reg.findViewById(R.id.textEmail)).setText(email);
        ((EditText) reg.findViewById(R.id.textPassword)).setText(password);
        reg.findViewById(R.id.registerButton).performClick();
        Device.idle();
    }

    /**
     * Searches depth-first for the first TextView, buttons included, whose text equals text,
     * clicks it and stops; contentEquals compares the characters of styled text too. Returns false
     * when nothing matches.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            Device.idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Toasts here use a custom view, so the message is read from its textToast view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }
}
