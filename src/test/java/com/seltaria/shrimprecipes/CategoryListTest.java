/*
 * Checks the category screen against the bundled recipe data. It collects the titles and numbers
 * of the category-2 recipes, seeds feedback for the first two, opens the list from the home screen
 * and compares each row's title, image, stars and count. It then taps a row and the toolbar items,
 * using Device.follow to start whichever screen the list asked for last, so each follow must come
 * right after the action it checks.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.hedgehog.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dil.shrimp_recipe.R;

/**
 * The category list: "More" on the third row lists exactly the category-2 recipes of the data file,
 * each with image, title, the stars and the count of its feedback (entries without stars count),
 * and a tap opens the tapped recipe; the toolbar's search and back work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2000dp")
public class CategoryListTest {

    @Test
    public void moreListsTheCategoryAndOpensTheTappedRecipe() throws Exception {
        Device.install();
        JSONArray recipes = Device.bundledRecipes(R.raw.recipes);
        List<String> titles = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            // Only category 2 is kept, in file order, so titles and numbers line up index by index
            // with the rows the list should show.
            if (recipe.getInt("category") != 2) continue;
            titles.add(recipe.getString("title"));
            numbers.add(String.valueOf(recipe.getInt("number")));
        }
        // The first recipe of the category: stars 4 and 5; the second: stars 2 and an entry without.
        String first = numbers.get(0);
        String second = numbers.get(1);
        Device.writeFeedback(first, "u1", 4);
        Device.writeFeedback(first, "u2", 5);
        Device.writeFeedback(second, "u1", 2);
        Device.writeFeedback(second, "u2", null);
        HomeActivity home = Device.launchHome();

        // Adapter position 3 of the home list is the third category row, since position 0 is the
        // recipe of the day; its More button asks for the category screen, which follow then
        // starts.
        Device.homeRows(home).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.buttonMore).performClick();
        Device.idle();
        Activity list = Device.follow(home);
        AppStart.screenshot(list, "category_list");
        RecyclerView rows = list.findViewById(R.id.recipeListFind);
        List<String> shown = new ArrayList<>();
        // Reading rows by child index needs every category row laid out at once, hence the tall
        // screen qualifier; the category also needs at least four recipes for the tap below.
        for (int i = 0; i < titles.size(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.textRecipe)).getText().toString());
            assertTrue(row.findViewById(R.id.imageRecipe) instanceof ImageView);
            String rating = ((RatingBar) row.findViewById(R.id.ratingBar)).getStar() + " " + ((TextView) row.findViewById(R.id.textKol)).getText();
            // Worked values: stars 4 and 5 average 4.5 over 2 entries; stars 2 and none give (2 +
            // 0) / 2 = 1.0, still counted as 2; rows without feedback show 0.0 and 0.
            assertEquals(i == 0 ? "4.5 2" : i == 1 ? "1.0 2" : "0.0 0", rating);
        }
        assertEquals(titles, shown);
        assertEquals(titles.size() + 1, rows.getAdapter().getItemCount()); // the banner's footer

        // Follow consumes the recipe screen's intent here, so the search intent is the next one
        // follow(list) sees afterwards.
        rows.getChildAt(3).performClick();
        Device.idle();
        assertEquals(titles.get(3), ((TextView) Device.follow(list).findViewById(R.id.recipeTitle)).getText().toString());

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(FindActivity.class, Device.follow(list).getClass());
        // Clicking each ImageButton in the toolbar reaches its navigation button, which must
        // finish the list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(list.isFinishing());
    }
}
