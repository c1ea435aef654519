/*
 * Exercises the recipe screen end to end under Robolectric. Most tests set up data through Device
 * (bundled data, feedback, a signed-in Firebase user), open recipe 500003 from the home screen
 * with open, then tap views and check text, colors, started intents and toasts. Stored state is
 * read back three ways: shared preferences under "numbers" (stored), the shoplist.json file in
 * Device.DATA (shoplist), and Firebase database paths through a value listener (read). The
 * interstitial, a private field of the screen, is read by reflection.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import dil.shrimp_recipe.R;

/**
 * The recipe screen (Garlic Shrimp Tapas, number 500003): header, both tabs, the shopping list,
 * the like and cooked buttons, the menu, the feedback button, the deep link and the back ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeTest {

    @Test
    public void recipeShowsItsTabsAddsIngredientsAndKeepsTheLike() throws Exception {
        Context app = Device.install();
        // Stars 5 and 2 average to 3.5 over 2 entries, which the header shows as "3.5" and "(2)".
        Device.writeFeedback("500003", "u1", 5);
        Device.writeFeedback("500003", "u2", 2);
        HomeActivity home = Device.launchHome();
        RecipeActivity recipe = open(home, "500003");
        AppStart.screenshot(recipe, "recipe_ingredients");
        assertEquals("Garlic Shrimp Tapas", text(recipe, R.id.recipeTitle));
        assertEquals("Diego Romero", text(recipe, R.id.textName));
        assertEquals("3.5", text(recipe, R.id.textMark));
        assertEquals("(2)", text(recipe, R.id.textKol));

        // Rows 0 and 2 are tapped, yet the stored entries are keyed "0" and "1": keys follow the
        // order of adding, not the row index.
        tapIngredient(recipe, 0);
        tapIngredient(recipe, 2);
        assertEquals("{\"Ingredients\":[{\"Garlic Shrimp Tapas\":[{\"0\":\"400 g shrimp, peeled\"},{\"1\":\"1\\/2 cup olive oil\"}]}]}", shoplist());
        // Add-all puts all 5 ingredients under the recipe's title and turns the button into its
        // remove-all text.
        recipe.findViewById(R.id.buttonAddAll).performClick();
        Device.idle();
        assertEquals(5, new org.json.JSONObject(shoplist()).getJSONArray("Ingredients").getJSONObject(0).getJSONArray("Garlic Shrimp Tapas").length());
        assertEquals(app.getString(R.string.delAllFromCart), text(recipe, R.id.buttonAddAll));

        ((TabLayout) recipe.findViewById(R.id.tabs)).getTabAt(1).select();
        Device.idle();
        AppStart.screenshot(recipe, "recipe_directions");
        ListView directions = recipe.findViewById(R.id.directionsList);
        assertEquals("1. Slice the garlic thinly.", directions.getAdapter().getItem(0));

        recipe.findViewById(R.id.buttonFavor).performClick();
        Device.idle();
        assertEquals(app.getString(R.string.addedToFavorites), toast());
        // Reopening checks that the like and the full cart carry over to a new instance of the
        // screen.
        recipe.onBackPressed();
        Device.idle();
        RecipeActivity again = open(home, "500003");
        assertEquals(ContextCompat.getColor(app, R.color.activeFavor), ((TextView) again.findViewById(R.id.buttonFavor)).getCurrentTextColor());
        assertEquals(app.getString(R.string.delAllFromCart), text(again, R.id.buttonAddAll));
        again.findViewById(R.id.buttonFavor).performClick();
        Device.idle();
        assertEquals(ContextCompat.getColor(app, R.color.textBlue), ((TextView) again.findViewById(R.id.buttonFavor)).getCurrentTextColor());
        // Unliking the only liked recipe leaves an empty id string, not a missing key.
        assertEquals("", stored(app, "myfavoritesnew"));
    }

    @Test
    public void signedInUserKeepsLikesAndShoppingListOnTheServer() throws Exception {
        Device.install();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@mail.example", "secret1");
        Device.idle();
        // The signed-in user's uid names the Favorites and Ingredients paths checked below.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        HomeActivity home = Device.launchHome();
        RecipeActivity recipe = open(home, "500003");
        recipe.findViewById(R.id.buttonFavor).performClick();
        tapIngredient(recipe, 1);
        // Likes are kept as six-digit ids joined with no separator, so a single like reads
        // "500003".
        assertEquals("500003", read("Favorites/" + uid));
        assertEquals("{\"Ingredients\":[{\"Garlic Shrimp Tapas\":[{\"0\":\"5 garlic cloves\"}]}]}", read("Ingredients/" + uid));
        recipe.findViewById(R.id.buttonFavor).performClick();
        assertEquals("", read("Favorites/" + uid));
        // A like from another device reaches the open screen.
        FirebaseDatabase.getInstance().getReference().child("Favorites").child(uid).setValue("500001500003");
        Device.idle();
        assertEquals(1, recipe.getWishlistState());
    }

    @Test
    public void feedbackNeedsAConnectionAndTheMenuSharesAndOpensTheCalorieTable() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        RecipeActivity recipe = open(home, "500003");
        recipe.findViewById(R.id.rateView).performClick();
        // Tapping the rating view starts FeedbacksActivity and passes the recipe number as the
        // numRecipe string extra.
        Intent feedback = shadowOf(recipe).getNextStartedActivity();
        assertEquals(FeedbacksActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("500003", feedback.getStringExtra("numRecipe"));

        Toolbar toolbar = recipe.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(recipe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text runs title, ingredients, then directions; directions lose the "1. "
        // numbering that the directions list shows.
        assertTrue(text, text.startsWith("Garlic Shrimp Tapas\nIngredients:\n\n400 g shrimp, peeled\n"));
        assertTrue(text, text.contains("Directions:\n\nSlice the garlic thinly.\n"));
        toolbar.getMenu().performIdentifierAction(R.id.itemKcal, 0);
        assertEquals(KcalActivity.class.getName(), shadowOf(recipe).getNextStartedActivity().getComponent().getClassName());

        // Offline, the feedback button only shows a toast; the null next activity proves no screen
        // was started.
        Device.offline();
        recipe.findViewById(R.id.buttonRate).performClick();
        assertEquals(recipe.getString(R.string.noInternetConnection), toast());
        assertNull(shadowOf(recipe).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensARecipeByIndex() throws Exception {
        Device.install();
        // The link's num is an index into the bundled recipes, not a six-digit recipe number.
        RecipeActivity linked = Device.start(RecipeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shrimp.recipes.example/recipe?num=5")));
        assertEquals("Spicy Shrimp Lettuce Wraps", text(linked, R.id.recipeTitle));
        // A link without a number, with another text or past the recipes closes the screen.
        for (String query : new String[] {"", "?num=five", "?num=999"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shrimp.recipes.example/recipe" + query));
            // Only create runs, so isFinishing shows the screen closes itself while being created.
            assertTrue(query, Robolectric.buildActivity(RecipeActivity.class, link).create().get().isFinishing());
        }
    }

    @Test
    public void listenersOfASignedInUserGoWithTheScreen() throws Exception {
        Context app = Device.install();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@mail.example", "secret1");
        Device.idle();
        ActivityController<RecipeActivity> screen = Robolectric.buildActivity(RecipeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shrimp.recipes.example/recipe?num=3"))).setup();
        Device.idle();
        String[] watched = {"Favorites", "Ingredients", app.getString(R.string.name_database_posts)};
        // Leaving and returning twice must not stack listeners: each watched path keeps one, and
        // destroy removes all of them.
        for (int i = 0; i < 2; i++) Device.leaveAndReturn(screen.get());
        for (String place : watched) assertEquals(place, 1, Device.listeners(place));
        screen.pause().stop().destroy();
        for (String place : watched) assertEquals(place, 0, Device.listeners(place));
    }

    @Test
    public void anIngredientOfARecipeThatTheListNoLongerHoldsIsAddedBesideTheOthers() throws Exception {
        Device.install();
        RecipeActivity recipe = open(Device.launchHome(), "500003");
        tapIngredient(recipe, 0);
        // The shopping list tab deleted this recipe's items, and another recipe's are in the list.
        String other = "{\"Shrimp Tacos\":[{\"0\":\"1 lime\"}]}";
        // The file is replaced behind the screen's back with only another recipe's items;
        // leaveAndReturn runs before the next tap, which then works on this content.
        Files.write(new File(Device.DATA, "shoplist.json").toPath(), ("{\"Ingredients\":[" + other + "]}").getBytes("UTF-8"));
        Device.leaveAndReturn(recipe);
        tapIngredient(recipe, 1);
        // The recipe's entry is appended after the other recipe's, and its keys start again at
        // "0".
        assertEquals("{\"Ingredients\":[" + other + ",{\"Garlic Shrimp Tapas\":[{\"0\":\"5 garlic cloves\"}]}]}", shoplist());
    }

    @Test
    public void backShowsTheLoadedInterstitialUnlessPremium() throws Exception {
        Context app = Device.install();
        HomeActivity home = Device.launchHome();
        RecipeActivity recipe = open(home, "500003");
        assertTrue(interstitial(recipe).isLoaded());
        Toolbar toolbar = recipe.findViewById(R.id.toolbar);
        // The up arrow has no id, so it is found as the ImageButton whose drawable is the
        // toolbar's navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) child.performClick();
        }
        Device.idle();
        assertTrue(recipe.isFinishing());
        // Once shown, the interstitial no longer reports itself loaded.
        assertTrue("shown, so used up", !interstitial(recipe).isLoaded());

        // With a premium flag stored under "numbers", no interstitial is created and the banner is
        // INVISIBLE rather than GONE.
        app.getSharedPreferences("premium", Context.MODE_PRIVATE).edit().putString("numbers", "1").commit();
        RecipeActivity premium = open(home, "500003");
        assertNull(interstitial(premium));
        assertEquals(View.INVISIBLE, premium.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void idsArePaddedToSixAndRemovedInSixCharacterChunksAndAnEmptyAuthorIsHidden() throws Exception {
        Context app = Device.install();
        // Recipe 45 is "000045"; every copy goes on removal, and so does a trailing partial id.
        app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).edit().putString("numbers", "000045500001000045123").commit();
        ArrayList<Recipe> sent = new ArrayList<>();
        // Number 45 pads to "000045", the same as the stored copies, so the screen opens liked
        // (state 1); the empty author hides both author views.
        sent.add(new Recipe("Shrimp 45", 0, "Shrimp\n", "Boil.\n", 45, 0, 0, ""));
        // The recipe comes as a list in the numRecipe extra rather than as a number string.
        RecipeActivity recipe = Device.start(RecipeActivity.class, new Intent(app, RecipeActivity.class).putExtra("numRecipe", sent));
        assertEquals(View.GONE, recipe.findViewById(R.id.textAuthor).getVisibility());
        assertEquals(View.GONE, recipe.findViewById(R.id.textName).getVisibility());
        assertEquals(1, recipe.getWishlistState());
        recipe.findViewById(R.id.buttonFavor).performClick();
        recipe.findViewById(R.id.buttonMade).performClick();
        // Unliking leaves only 500001; made is stored as the padded id alone.
        assertEquals("500001", stored(app, "myfavoritesnew"));
        assertEquals("000045", stored(app, "mymade"));
        // A second tap on made removes it, leaving an empty string.
        recipe.findViewById(R.id.buttonMade).performClick();
        assertEquals("", stored(app, "mymade"));
    }

    private static String stored(Context app, String prefs) {
        // Gives null when the preference file has no "numbers" key.
        return app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("numbers", null);
    }

    private static RecipeActivity open(HomeActivity home, String number) throws Exception {
        home.openRecipe(number);
        Device.idle();
        return (RecipeActivity) Device.follow(home);
    }

    private static void tapIngredient(RecipeActivity recipe, int row) {
        RecyclerView list = recipe.findViewById(R.id.recipeList);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Device.idle();
    }

    private static String text(RecipeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shoplist() throws Exception {
        // The raw file text is compared, so assertions see the exact JSON, key order and escaping
        // included.
        return new String(Files.readAllBytes(new File(Device.DATA, "shoplist.json").toPath()), "UTF-8");
    }

    /** The text of the latest toast, drawn in the app's own layout. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }

    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand back the value; Device.idle lets
        // the callback run first, and null is returned if none arrives.
        final Object[] value = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Each slash-separated segment becomes one child step down from the root.
        for (String part : path.split("/")) ref = ref.child(part);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Device.idle();
        return value[0];
    }

    private static com.google.android.gms.ads.InterstitialAd interstitial(RecipeActivity recipe) throws Exception {
        // interstitialAd is private, so reflection reads it; null means the screen created none.
        java.lang.reflect.Field field = RecipeActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (com.google.android.gms.ads.InterstitialAd) field.get(recipe);
    }
}
