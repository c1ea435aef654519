/*
 * Exercises the send-recipe screen: signed out it shows a register view that leads to
 * registration; signed in with Firebase it shows the form. fill types a title, two ingredient rows
 * and two direction rows; a photo comes from the gallery, the camera or another app's content
 * provider. A send is judged by the toast, the hidden loading panel and two files under
 * Device.STORAGE, a JPEG under NewRecipes/Image and a CRLF text under NewRecipes/Text, both named
 * by the title. Refusals cover a missing title, a missing photo, a camera answer without a picture
 * and being offline. signIn must come before fill, because it checks that the form view is
 * visible.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dil.shrimp_recipe.R;

/** Sending a recipe: the register view when signed out, the form, the uploads to Storage and the refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendRecipeTest {

    @Test
    public void recipeWithPhotoIsUploaded() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        // With no user the register view is shown and the form stays invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.registerView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sendView).getVisibility());
        // The register link starts the registration screen.
        activity.findViewById(R.id.textButton).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signIn(activity);
        fill(activity, "Garlic shrimp");
        LinearLayout ingredients = activity.findViewById(R.id.layoutIngredients);
        // A third ingredient row is added, typed into and deleted, so sugar must not reach the
        // uploaded text.
        tap(activity, R.string.layout_add_ingredient);
        type(ingredients.getChildAt(2).findViewById(R.id.editTextIng), "sugar");
        ingredients.getChildAt(2).findViewById(R.id.buttonDel).performClick();
        pickPhoto(activity);
        AppStart.screenshot(activity, "send-recipe");

        activity.findViewById(R.id.buttonOk).performClick();
        // While the upload runs the loading panel shows and back does not finish the screen.
        assertEquals(View.VISIBLE, activity.loadingPanel.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Device.idle();

        assertEquals(activity.getString(R.string.textSendSuccesfull), toast());
        assertEquals(View.INVISIBLE, activity.loadingPanel.getVisibility());
        // The picked PNG is stored as a JPEG named by the title.
        assertTrue(new File(Device.STORAGE, "NewRecipes/Image/Garlic shrimp.jpg").length() > 0);
        // Lines end in CRLF: title, an Ingredients heading and blank line, each ingredient, a
        // blank line, a Directions heading and blank line, the steps numbered 1. and 2., a blank
        // line, then the display name Cook and the email.
        assertEquals("Garlic shrimp\r\nIngredients:\r\n\r\n200 g shrimp\r\n2 cloves garlic\r\n\r\n"
                        + "Directions:\r\n\r\n1. Fry the garlic\r\n2. Add the shrimp\r\n\r\nCook\r\ncook@example.com\r\n",
                new String(Files.readAllBytes(new File(Device.STORAGE, "NewRecipes/Text/Garlic shrimp.txt").toPath()), "UTF-8"));
    }

    @Test
    public void titleWithSlashIsUploaded() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        signIn(activity);
        fill(activity, "Salt/pepper shrimp");
        pickPhoto(activity);
        activity.findViewById(R.id.buttonOk).performClick();
        Device.idle();
        assertEquals(activity.getString(R.string.textSendSuccesfull), toast());
        assertTrue(new String(Files.readAllBytes(new File(Device.STORAGE, "NewRecipes/Text/Salt/pepper shrimp.txt").toPath()), "UTF-8")
                .startsWith("Salt/pepper shrimp\r\n"));
    }

    @Test
    public void cameraShotIsUploaded() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        signIn(activity);
        fill(activity, "Shrimp soup");
        // The camera answers with an 8 by 8 bitmap in its data extra.
        shoot(activity, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.buttonOk).performClick();
        Device.idle();
        assertTrue(new File(Device.STORAGE, "NewRecipes/Image/Shrimp soup.jpg").length() > 0);
        assertTrue(new File(Device.STORAGE, "NewRecipes/Text/Shrimp soup.txt").exists());
    }

    @Test
    public void photoFromProviderWithoutFilePathIsUploaded() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        signIn(activity);
        fill(activity, "Shrimp tacos");
        // The provider is registered under photos.example, the authority of the URI picked next.
        Robolectric.setupContentProvider(PhotosProvider.class, "photos.example");
        // The provider's URI has no file path, yet the photo must still be read and uploaded.
        pickPhoto(activity, Uri.parse("content://photos.example/dish.png"));
        activity.findViewById(R.id.buttonOk).performClick();
        Device.idle();
        assertEquals(activity.getString(R.string.textSendSuccesfull), toast());
        assertTrue(new File(Device.STORAGE, "NewRecipes/Image/Shrimp tacos.jpg").length() > 0);
    }

    @Test
    public void cameraResultWithoutPictureIsNoPhoto() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        signIn(activity);
        fill(activity, "Shrimp soup");
        // A camera answer with no data extra leaves the recipe without a photo.
        shoot(activity, new Intent());
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.noPhoto), toast());
    }

    @Test
    public void emptyTitleNoPhotoAndOfflineAreRefused() throws Exception {
        Device.install();
        SendRecipeActivity activity = Device.start(SendRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecipeActivity.class));
        signIn(activity);
        // Checks run title first, then photo, then the connection.
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.noEnterTitleRecipe), toast());
        fill(activity, "Garlic shrimp");
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.noPhoto), toast());
        pickPhoto(activity);
        Device.offline();
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.noInternetConnection), toast());
        Device.idle();
        assertEquals(View.INVISIBLE, activity.loadingPanel.getVisibility());
        // Offline, not even the storage directory is created.
        assertFalse(Device.STORAGE.exists());
    }

    /** Signs up as RegistrationActivity does (account, then its display name); the user allows storage. */
    private static void signIn(SendRecipeActivity activity) {
        // Creating the account also signs it in; the display name Cook set next is what ends the
        // uploaded text.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Cook").build());
        Device.idle();
        // The form appears once the user exists, without reopening the screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendView).getVisibility());
        // Reading storage is granted so picked files can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void fill(SendRecipeActivity activity, String title) {
        type(activity.findViewById(R.id.textTitle), title);
        LinearLayout ingredients = activity.findViewById(R.id.layoutIngredients);
        LinearLayout directions = activity.findViewById(R.id.layoutDirections);
        // Child 0 of each list already exists; the + button adds child 1.
        type(ingredients.getChildAt(0).findViewById(R.id.editTextIng), "200 g shrimp");
        tap(activity, R.string.layout_add_ingredient);
        type(ingredients.getChildAt(1).findViewById(R.id.editTextIng), "2 cloves garlic");
        type(directions.getChildAt(0).findViewById(R.id.editTextDir), "Fry the garlic");
        tap(activity, R.string.layout_add_direction);
        type(directions.getChildAt(1).findViewById(R.id.editTextDir), "Add the shrimp");
    }

    /** Takes a photo with the camera the app opens; the camera answers with {@code result}. */
    private static void shoot(SendRecipeActivity activity, Intent result) {
        // Tapping the image opens a chooser dialog; its camera button starts the camera for a
        // result.
        activity.findViewById(R.id.imageRecipe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCamera).performClick();
        // The answer goes back to the intent the screen asked with.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private static void pickPhoto(SendRecipeActivity activity) throws Exception {
        pickPhoto(activity, Uri.fromFile(new File(Device.DATA, "dish.png")));
    }

    /** Picks a small PNG, dish.png, in the gallery the app opens; the gallery answers with {@code picked}. */
    private static void pickPhoto(SendRecipeActivity activity, Uri picked) throws Exception {
        activity.findViewById(R.id.imageRecipe).performClick();
        // The gallery button starts a pick for a result before the PNG is written, so the intent
        // is read after.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGallery).performClick();
        File png = new File(Device.DATA, "dish.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG; the quality 100 does not change lossless PNG output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Another app's provider of dish.png: like most, it names the picture but has no file path (no DATA column). */
    public static class PhotosProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever the projection, the cursor has only a display name column holding the URI's
         * last segment, dish.png for the URI used here.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the last segment under Device.DATA, read-only; a missing
            // file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(Device.DATA, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not served: insert gives null and delete and update report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void type(EditText field, String text) {
        // The field is focused before its text is set, as typing on a device would.
        field.requestFocus();
        field.setText(text);
    }

    /** Taps the layout's button with this text (the + buttons have no id). */
    private static void tap(SendRecipeActivity activity, int text) {
        // find gives null when no button has this text, so the click fails with a
        // NullPointerException.
        find(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
    }

    private static View find(View view, String text) {
        // Only Buttons match, with an exact text comparison; the first found depth-first wins.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The toast's custom view holds its message in textToast.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }
}
