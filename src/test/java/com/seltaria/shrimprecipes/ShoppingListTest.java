/*
 * Robolectric tests of the shopping list tab, each of which starts from Device.install() and
 * reaches the list through openList(), which selects tab 2 of the home screen. Ingredients get
 * onto the list in one of three ways: by clicking them on a recipe screen, by writing
 * shoplist.json before launch, or by setting the signed-in user's "Ingredients" value through
 * FavoritesTest.signUp. Each test checks the outcome in up to three places: the texts the list
 * shows, the file as read by stored(), and the remote value. Device.idle() follows every click so
 * that posted work runs before the next check.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dil.shrimp_recipe.R;

/** The shopping list tab: saved ingredients under their recipes, delete mode, the remote copy. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * The local copy of the list, which stored() reads back and some tests seed before launching
     * home.
     */
    private static final File SHOPLIST = new File(Device.DATA, "shoplist.json");
    /**
     * Recipe titles map to arrays of one-key objects keyed by position; the assertions compare
     * whole strings, so key order and spacing must match what the app writes.
     */
    private static final String TACOS = "{\"Ingredients\":[{\"Shrimp Tacos\":[{\"0\":\"8 tortillas\"},{\"1\":\"1 lime\"}]}]}";

    @Test
    public void pickedItemsOfTwoRecipesAreDeleted() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        List<View> rows = FavoritesTest.views(Device.homeRows(home), R.id.layout);
        List<String> shown = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            rows.get(k).performClick();
            Device.idle();
            Activity recipe = Device.cover(home);
            shown.add(((TextView) recipe.findViewById(R.id.recipeTitle)).getText().toString());
            RecyclerView ingredients = recipe.findViewById(R.id.recipeList);
            for (int row = 0; row < 2 - k; row++) {
                View item = ingredients.findViewHolderForAdapterPosition(row).itemView;
                shown.add(((TextView) item.findViewById(R.id.textIngredient)).getText().toString());
                item.performClick();
                Device.idle();
            }
            // Closes the recipe screen so the next home row can be clicked.
            Device.uncover(recipe, home);
        }
        View list = openList(home);
        assertEquals(shown, Device.texts(list));

        // By the assertions below, items() holds ingredient rows only (a, b, c): long-clicking a
        // enters delete mode with it picked, and clicking c picks c as well.
        items(list).get(0).performLongClick();
        Device.idle();
        items(list).get(2).performClick();
        Device.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonDel).getVisibility());
        home.findViewById(R.id.buttonDel).performClick();
        Device.idle();

        // Deleting a and c leaves title2 with no ingredients, so its title goes too and only
        // title1 and b remain.
        assertEquals(Arrays.asList(shown.get(0), shown.get(2)), Device.texts(list));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonDel).getVisibility());
        // b is renumbered to "0" in the file, and escaped slashes are undone so an ingredient text
        // that holds "/" still compares equal.
        assertEquals("{\"Ingredients\":[{\"" + shown.get(0) + "\":[{\"0\":\"" + shown.get(2) + "\"}]}]}",
                stored().replace("\\/", "/"));
    }

    @Test
    public void deleteModeEndsWithoutDeleting() throws Exception {
        Device.install();
        Files.write(SHOPLIST.toPath(), TACOS.getBytes(StandardCharsets.UTF_8));
        HomeActivity home = Device.launchHome();
        View list = openList(home);
        View delete = home.findViewById(R.id.buttonDel);
        Toolbar back = home.findViewById(R.id.toolbarBack);

        items(list).get(0).performLongClick();
        Device.idle();
        assertEquals(View.VISIBLE, delete.getVisibility());
        items(list).get(0).performClick();
        Device.idle();
        assertEquals(View.INVISIBLE, delete.getVisibility());

        items(list).get(0).performLongClick();
        Device.idle();
        items(list).get(1).performClick();
        Device.idle();
        // The back arrow has no id, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < back.getChildCount(); i++) {
            if (back.getChildAt(i) instanceof ImageButton) back.getChildAt(i).performClick();
        }
        Device.idle();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());

        items(list).get(0).performLongClick();
        Device.idle();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        Device.idle();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
        // The file must still be byte for byte what was written before launch.
        assertEquals(TACOS, stored());
    }

    @Test
    public void signedInListFollowsTheDatabase() throws Exception {
        Device.install();
        DatabaseReference remote = FavoritesTest.signUp("Ingredients");
        remote.setValue(TACOS);
        HomeActivity home = Device.launchHome();
        View list = openList(home);
        assertEquals(Arrays.asList("Shrimp Tacos", "8 tortillas", "1 lime"), Device.texts(list));
        assertEquals(TACOS, stored());
        // The list keeps one listener on the database, however often the user comes back.
        Device.leaveAndReturn(home);
        Device.leaveAndReturn(home);
        assertEquals(1, Device.listeners("Ingredients"));

        items(list).get(0).performLongClick();
        Device.idle();
        home.findViewById(R.id.buttonDel).performClick();
        Device.idle();
        // After "8 tortillas" is deleted, "1 lime" moves to position "0" in the remote value too.
        assertEquals("{\"Ingredients\":[{\"Shrimp Tacos\":[{\"0\":\"1 lime\"}]}]}", FavoritesTest.value(remote));

        // Set from outside the app; the listener counted above must carry it into the shown list.
        remote.setValue("{\"Ingredients\":[{\"Shrimp Gumbo\":[{\"0\":\"okra\"}]}]}");
        Device.idle();
        assertEquals(Arrays.asList("Shrimp Gumbo", "okra"), Device.texts(list));
    }

    @Test
    public void localListSeedsAnEmptyRemote() throws Exception {
        Device.install();
        Files.write(SHOPLIST.toPath(), TACOS.getBytes(StandardCharsets.UTF_8));
        DatabaseReference remote = FavoritesTest.signUp("Ingredients");
        assertNull(FavoritesTest.value(remote));
        openList(Device.launchHome());
        assertEquals(TACOS, FavoritesTest.value(remote));
    }

    private static View openList(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        Device.idle();
        return home.findViewById(R.id.shoppingList);
    }

    private static List<View> items(View list) {
        // Rows are found by their R.id.layout view, the same id used for the home screen's recipe
        // rows.
        return FavoritesTest.views(list, R.id.layout);
    }


    private static String stored() throws Exception {
        return new String(Files.readAllBytes(SHOPLIST.toPath()), StandardCharsets.UTF_8);
    }
}
