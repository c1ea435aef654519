/*
 * Sign-in and registration screen offering Google, Facebook and email/password through Firebase
 * Authentication. onCreate builds the FirebaseAuth instance, the Google client and the Facebook
 * callback manager, and wires the buttons to listener classes. Those listeners reach private state
 * through the static methods such as getAuth, getDialog and showToast. Google sign-in comes back
 * through onActivityResult under signInRequestCode, and every other result goes to the Facebook
 * callback manager. Each flow ends in a Firebase call whose completion listener either updates the
 * user's profile or shows an error as a toast. The auth-state listener is attached only between
 * onStart and onStop.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import dil.shrimp_recipe.R;
import kotlin.jvm.internal.Intrinsics;

public final class RegistrationActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created in onCreate, added in onStart and removed in onStop, so it observes auth changes
     * only while the activity is started.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseAuth auth;
    private CallbackManager callbackManager;
    /**
     * Set to this both here and in onCreate; it serves as the Context for the custom toast.
     */
    private Context context = this;
    /**
     * Holds the latest email-registration dialog. onClickRegEmail replaces it on each call, and
     * EmailSignUpListener dismisses it after a successful sign-up.
     */
    private Dialog dialog;
    /**
     * The Facebook SDK login button; onClickFacebook forwards clicks on the custom layout to it.
     */
    private LoginButton facebookButton;
    private RelativeLayout facebookCustomButton;
    private GoogleSignInClient googleSignInClient;
    /**
     * Written through setPhotoUri and read by FacebookSignInListener; it stays null until it is
     * set.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        this.context = this;
        setupToolbar();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(firebaseAuth, "FirebaseAuth.getInstance()");
        this.auth = firebaseAuth;
        // The default sign-in options plus requestIdToken with the web client id give the Google
        // account an ID token, which firebaseAuthWithGoogle turns into a Firebase credential.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestIdToken(getString(R.string.default_web_client_id));
        optionsBuilder.requestEmail();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, optionsBuilder.build());
        Intrinsics.checkExpressionValueIsNotNull(signInClient, "GoogleSignIn.getClient(this, gso)");
        this.googleSignInClient = signInClient;
        // Created only here, so onStart depends on onCreate having run first.
        this.authStateListener = new RegistrationAuthStateListener(this);
        ((RelativeLayout) findViewById(R.id.buttonGoogle)).setOnClickListener(new GoogleSignInClickListener(this));
        this.facebookCustomButton = (RelativeLayout) findViewById(R.id.buttonFacebookCustom);
        this.callbackManager = CallbackManager.Factory.create();
        this.facebookButton = (LoginButton) findViewById(R.id.buttonFacebook);
        LoginButton loginButton = this.facebookButton;
        // A missing Facebook button view throws and aborts the rest of setup, so the register
        // button then gets no listener.
        if (loginButton == null) {
            Intrinsics.throwNpe();
            return;
        }
        loginButton.setPermissions("email", "public_profile");
        if (this.facebookButton == null) {
            Intrinsics.throwNpe();
        }
        // Facebook login results reach this callback only because onActivityResult forwards them
        // to callbackManager.
        this.facebookButton.registerCallback(this.callbackManager, new RegistrationFacebookCallback(this));
        ((Button) findViewById(R.id.registerButton)).setOnClickListener(new RegistrationClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        FirebaseAuth.AuthStateListener listener = this.authStateListener;
        if (listener == null) {
            Intrinsics.throwNpe();
        }
        // Paired with removeAuthStateListener in onStop, so repeated start and stop cycles do not
        // stack registrations.
        firebaseAuth.addAuthStateListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code is handled in this branch, and the branch returns on every
        // path, so the Facebook manager never sees that code.
        if (requestCode == this.signInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in did not succeed; that case is
                // only logged, and the user gets no toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    Intrinsics.throwNpe();
                    return;
                } else {
                    firebaseAuthWithGoogle(account);
                    return;
                }
            } catch (ApiException e) {
                Log.w("", "Google sign in failed", e);
                return;
            }
        }
        CallbackManager manager = this.callbackManager;
        if (manager == null) {
            Intrinsics.throwNpe();
            return;
        }
        // Every other request code, including the Facebook login's, goes to the Facebook callback
        // manager, which hands its own results to the registered callback.
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        FirebaseAuth.AuthStateListener listener = this.authStateListener;
        // A null listener means onCreate never got that far, and removal is skipped; removal
        // happens before super.onStop.
        if (listener != null) {
            FirebaseAuth firebaseAuth = this.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
            }
            if (listener == null) {
                Intrinsics.throwNpe();
            }
            firebaseAuth.removeAuthStateListener(listener);
        }
        super.onStop();
    }

    /**
     * Request code that ties startGoogleSignIn to the matching branch of onActivityResult; both
     * read this same field.
     */
    private int signInRequestCode = 1;

    /**
     * Replaces the action bar with the layout's toolbar, gives it a close icon and an empty title,
     * and sends navigation clicks to RegistrationBackClickListener.
     */
    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new RegistrationBackClickListener(this));
    }

    private final void firebaseAuthWithFacebook(AccessToken token) {
        // Exchanges the Facebook access token for a Firebase credential. Passing this activity to
        // addOnCompleteListener scopes the listener to the activity, which drops it when the
        // activity stops.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new FacebookSignInListener(this));
    }

    private final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // The second argument is an access token, left null because only the Google ID token is
        // used.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new GoogleSignInListener(this, account));
    }

    /**
     * Each call opens a fresh email-registration dialog, replacing any earlier one in dialog, and
     * hides the soft keyboard of the activity's focused view before showing it.
     */
    public final void onClickRegEmail(View view) {
        Intrinsics.checkParameterIsNotNull(view, "vie");
        this.dialog = new Dialog(this);
        Dialog currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        // The no-title feature must be requested before setContentView.
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        Window window = currentDialog.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        // The transparent window background leaves only the dialog layout's own drawing visible.
        window.setBackgroundDrawableResource(R.drawable.transparent);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        window = currentDialog.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        window.requestFeature(Window.FEATURE_NO_TITLE);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        currentDialog.setContentView(R.layout.dialog_register_email);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        // Cancelable, so the back key closes the dialog without registering.
        currentDialog.setCancelable(true);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        // Looked up in the dialog's layout, not in the activity's; the activity has its own button
        // with the same id.
        Button registerButton = (Button) currentDialog.findViewById(R.id.registerButton);
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        ((Button) currentDialog.findViewById(R.id.buttonCancel)).setOnClickListener(new RegistrationHideKeyboardListener(this));
        registerButton.setOnClickListener(new RegistrationDialogClickListener(this));
        // The focused view belongs to the activity, because the dialog is not shown yet.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
            // A service of some other type is treated as absent instead of being cast.
            if (!(systemService instanceof InputMethodManager)) {
                systemService = null;
            }
            InputMethodManager imm = (InputMethodManager) systemService;
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
        currentDialog = this.dialog;
        if (currentDialog == null) {
            Intrinsics.throwNpe();
        }
        currentDialog.show();
    }

    /**
     * Starts the Google sign-in intent for a result, which comes back to onActivityResult under
     * signInRequestCode.
     */
    private final void startGoogleSignIn() {
        GoogleSignInClient signInClient = this.googleSignInClient;
        if (signInClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
        }
        Intent signInIntent = signInClient.getSignInIntent();
        Intrinsics.checkExpressionValueIsNotNull(signInIntent, "googleSignInClient.signInIntent");
        startActivityForResult(signInIntent, this.signInRequestCode);
    }

    /**
     * The static methods from here on let the listener classes reach private fields and methods.
     * getAuth throws if onCreate has not yet set auth.
     */
    public static final FirebaseAuth getAuth(RegistrationActivity activity) {
        FirebaseAuth firebaseAuth = activity.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        return firebaseAuth;
    }

    public static final void setPhotoUri(RegistrationActivity activity, Uri uri) {
        activity.photoUri = uri;
    }

    public static final void signInWithFacebook(RegistrationActivity activity, AccessToken token) {
        activity.firebaseAuthWithFacebook(token);
    }

    public static final void showToast(RegistrationActivity activity, String message) {
        activity.showToast(message);
    }

    public static final void signInWithEmail(RegistrationActivity activity, String email, String password) {
        activity.signInWithEmailAndPassword(email, password);
    }

    public static final void registerWithEmail(RegistrationActivity activity, String email, String password, String displayName) {
        activity.createAccountWithEmail(email, password, displayName);
    }

    /**
     * Returns null until onClickRegEmail has opened a dialog.
     */
    public static final Dialog getDialog(RegistrationActivity activity) {
        return activity.dialog;
    }

    public static final Uri getPhotoUri(RegistrationActivity activity) {
        return activity.photoUri;
    }

    public static final void launchGoogleSignIn(RegistrationActivity activity) {
        activity.startGoogleSignIn();
    }

    /**
     * The sign-in result goes to RegistrationSignInListener, which is scoped to this activity.
     */
    private final void signInWithEmailAndPassword(String email, String password) {
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new RegistrationSignInListener(this));
    }

    /**
     * The display name travels with the listener because Firebase creates the account first, and
     * EmailSignUpListener applies the name only after that.
     */
    private final void createAccountWithEmail(String email, String password, String displayName) {
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
        }
        firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new EmailSignUpListener(this, displayName));
    }

    /**
     * Builds a custom toast from toast_layout, puts the message in its textToast view, and shows
     * it for the short duration.
     */
    private final void showToast(String message) {
        Toast toast = new Toast(this.context);
        View layout = LayoutInflater.from(this.context).inflate(R.layout.toast_layout, null);
        TextView textToast = (TextView) layout.findViewById(R.id.textToast);
        Intrinsics.checkExpressionValueIsNotNull(textToast, "text");
        textToast.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public final void onClickFacebook(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // Only a click on the custom Facebook layout is handled. It is forwarded by clicking the
        // SDK login button in code, which starts the Facebook login.
        if (view == this.facebookCustomButton) {
            LoginButton loginButton = this.facebookButton;
            if (loginButton == null) {
                Intrinsics.throwNpe();
            }
            loginButton.performClick();
        }
    }
}
