/*
 * Robolectric tests drive AccountActivity through its real views and dialogs against FirebaseAuth.
 * Each test calls Device.install, signs up and opens the screen through signedInAccountScreen,
 * clicks, and then runs Device.idle so the screen's pending work finishes before any check.
 * Results are checked on the current user, on the file written under Device.STORAGE, on the latest
 * toast, and by trying a sign-in with each password through signsIn.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import dil.shrimp_recipe.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void changeNamePasswordAndPhotoThenDeleteTheAccount() throws Exception {
        Context app = Device.install();
        AccountActivity account = signedInAccountScreen(app);
        assertEquals("Pat Cook", ((EditText) account.findViewById(R.id.name)).getText().toString());
        assertEquals("cook@example.com", ((TextView) account.findViewById(R.id.textEmail)).getText().toString());
        View ok = account.findViewById(R.id.buttonOk);
        // The OK button stays hidden until a field changes; setting the name alone makes it
        // visible.
        assertEquals(View.INVISIBLE, ok.getVisibility());

        ((EditText) account.findViewById(R.id.name)).setText("Chef Pat");
        assertEquals(View.VISIBLE, ok.getVisibility());
        ((EditText) account.findViewById(R.id.passwordOld)).setText("shrimp1");
        ((EditText) account.findViewById(R.id.password)).setText("prawn22");
        // One click saves the new name and the password change together.
        ok.performClick();
        Device.idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("Chef Pat", user.getDisplayName());
        // After the change, only the new password signs in.
        assertFalse(signsIn("shrimp1"));
        assertTrue(signsIn("prawn22"));

        // A 60 by 40 orange PNG is written into Device.DATA and later returned as the gallery
        // pick.
        File picture = new File(Device.DATA, "picked.png");
        Bitmap orange = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        orange.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            orange.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        account.findViewById(R.id.textChange).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        // The grant is recorded on the shadow and the result is then passed to
        // onRequestPermissionsResult directly, after which the latest dialog offers the gallery
        // button.
        shadowOf(account).grantPermissions(asked.requestedPermissions);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGallery).performClick();
        // The intent started by the gallery button is answered with the PNG's file URI.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
        ok.performClick();
        Device.idle();
        // The upload lands at Users/<uid>/photo/<uid>.jpg, and the user's photo URL must resolve
        // to that same file; canonical paths make the comparison ignore relative path parts.
        File stored = new File(Device.STORAGE, "Users/" + user.getUid() + "/photo/" + user.getUid() + ".jpg");
        assertTrue(stored.isFile());
        assertEquals(stored.getCanonicalPath(), new File(user.getPhotoUrl().getPath()).getCanonicalPath());
        AppStart.screenshot(account, "account");

        // Deleting takes two dialogs: a confirmation, then a password prompt whose registerButton
        // submits it.
        shadowOf(account).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.textPassword)).setText("prawn22");
        confirm.findViewById(R.id.registerButton).performClick();
        Device.idle();
        // On success the accountDeleted toast shows, the user is signed out, the screen finishes,
        // and the password no longer signs in.
        assertEquals(app.getString(R.string.accountDeleted), toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(account.isFinishing());
        assertFalse(signsIn("prawn22"));
    }

    @Test
    public void wrongPasswordIsRefusedForPasswordChangeAndDelete() throws Exception {
        Context app = Device.install();
        AccountActivity account = signedInAccountScreen(app);
        ((EditText) account.findViewById(R.id.passwordOld)).setText("shrimp9");
        ((EditText) account.findViewById(R.id.password)).setText("prawn22");
        account.findViewById(R.id.buttonOk).performClick();
        Device.idle();
        // Both refusals, for the password change and for the delete, must show this exact text in
        // the toast.
        String refused = "The password is invalid or the user does not have a password.";
        assertEquals(refused, toast());
        // The old password still works, and the new one was never set.
        assertTrue(signsIn("shrimp1"));
        assertFalse(signsIn("prawn22"));

        shadowOf(account).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.textPassword)).setText("shrimp9");
        confirm.findViewById(R.id.registerButton).performClick();
        Device.idle();
        assertEquals(refused, toast());
        assertTrue(signsIn("shrimp1"));
        // A refused delete leaves the screen open.
        assertFalse(account.isFinishing());
    }

    @Test
    public void cameraShotBecomesTheAccountPhoto() throws Exception {
        Context app = Device.install();
        AccountActivity account = signedInAccountScreen(app);
        account.findViewById(R.id.textChange).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        shadowOf(account).grantPermissions(asked.requestedPermissions);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCamera).performClick();
        // The camera result is given as an 8 by 8 Bitmap under the "data" extra, which the screen
        // must save to the same jpg path as a gallery pick.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shot);
        account.findViewById(R.id.buttonOk).performClick();
        Device.idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        File stored = new File(Device.STORAGE, "Users/" + user.getUid() + "/photo/" + user.getUid() + ".jpg");
        assertTrue(stored.isFile());
        assertEquals(stored.getCanonicalPath(), new File(user.getPhotoUrl().getPath()).getCanonicalPath());
    }

    /** A password account signed in (as after registration), and the account screen the drawer header opens. */
    private static AccountActivity signedInAccountScreen(Context app) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The new account is signed in at once, because getCurrentUser is used on the next line
        // without idling.
        auth.createUserWithEmailAndPassword("cook@example.com", "shrimp1");
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Pat Cook").build());
        // Idling lets the profile update finish, so the screen opens showing the name Pat Cook.
        Device.idle();
        return Device.start(AccountActivity.class, new Intent(app, AccountActivity.class));
    }

    private static boolean signsIn(String password) {
        // isSuccessful is read straight away, so this expects the sign-in task to be done when it
        // returns.
        return FirebaseAuth.getInstance().signInWithEmailAndPassword("cook@example.com", password).isSuccessful();
    }

    private static String toast() {
        // Toasts use a custom view, so the text is read from its textToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }
}
