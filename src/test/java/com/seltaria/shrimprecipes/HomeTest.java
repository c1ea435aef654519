package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hedgehog.ratingbar.RatingBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dil.shrimp_recipe.R;

/**
 * The home tab: every card shows the stars and the count of the feedback stored under its recipe's
 * number, and a tap on the recipe of the day or on a card opens that recipe, in both numberings
 * (English numbers 500000 + index, Russian numbers = index). The screen is wide enough for all five
 * cards of a row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1000dp-h1400dp")
public class HomeTest {

    @Test
    public void cardsShowTheirRatingsAndTapsOpenTheTappedRecipe() throws Exception {
        Device.install();
        JSONArray recipes = Device.bundledRecipes(R.raw.recipes);
        // Feedback is written before launch, so the first bind of each card already reads it.
        Map<String, String> expected = rateTwoOfCategory1(recipes);
        HomeActivity home = Device.launchHome();
        AppStart.screenshot(home, "home_tab");
        // Rows bound again keep one rating listener a card, and the recipe of the day its own.
        for (int i = 0; i < 2; i++) {
            Device.homeRows(home).getAdapter().notifyDataSetChanged();
            Device.idleFor(1);
        }
        // Binding every row twice must leave one listener per card plus one for the recipe of the
        // day; a listener added on each bind would push the count past 21.
        assertEquals(21, Device.listeners(home.getString(R.string.name_database_posts) + "/user-posts"));

        assertRow2(home, expected);
        // The recipe of the day reads the feedback stored under its number too.
        View header = Device.homeRows(home).getChildAt(0);
        // The header shows only a title, so its number is found by looking the title up in the
        // bundled recipes.
        String dayKey = key(Device.find(recipes, ((TextView) header.findViewById(R.id.titleRandom)).getText().toString()));
        Device.writeFeedback(dayKey, "u1", 4);
        Device.writeFeedback(dayKey, "u2", 5);
        Device.idleFor(1); // the redraw and its change animation
        // The view holder is fetched again because the redraw after the change may bind a
        // different view than the one read above.
        header = Device.homeRows(home).findViewHolderForAdapterPosition(0).itemView;
        // (4 + 5) / 2 = 4.5 stars from 2 entries.
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.barRandom)).getStar(), 0.001f);
        assertEquals("2", ((TextView) header.findViewById(R.id.kolRandom)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ru-w1000dp-h1400dp")
    public void russianNumbersShowRatingsAndOpenTheTappedRecipe() throws Exception {
        Locale before = Locale.getDefault();
        // String.format and resources now follow Russian; the old default is restored in finally
        // so later tests don't inherit it.
        Locale.setDefault(new Locale("ru"));
        try {
            Device.install();
            Map<String, String> expected = rateTwoOfCategory1(Device.bundledRecipes(R.raw.recipesru));
            HomeActivity home = Device.launchHome();
            AppStart.screenshot(home, "home_tab_ru");
            // Five recipes in each Russian category: both rated recipes are on the row.
            assertEquals(2, assertRow2(home, expected));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Rates the first two recipes of category 1: stars 4 and 5 (4.5 of 2), and stars 3 plus an
     * entry without stars, which still counts (1.5 of 2). Returns title -> "stars count".
     */
    private static Map<String, String> rateTwoOfCategory1(JSONArray recipes) throws Exception {
        Map<String, String> expected = new HashMap<>();
        // Stops after two recipes of category 1, so the order of the bundled file decides which
        // two are rated.
        for (int i = 0; i < recipes.length() && expected.size() < 2; i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (recipe.getInt("category") != 1) continue;
            boolean first = expected.isEmpty();
            Device.writeFeedback(key(recipe), "u1", first ? 4 : 3);
            // A null star value still counts as an entry: (3 + 0) / 2 = 1.5 from 2.
            Device.writeFeedback(key(recipe), "u2", first ? 5 : null);
            expected.put(recipe.getString("title"), first ? "4.5 2" : "1.5 2");
        }
        return expected;
    }

    /** Checks every card of row 2 (category 1) and taps the third; returns how many rated cards it saw. */
    private static int assertRow2(HomeActivity home, Map<String, String> expected) throws Exception {
        // Position 2 must be laid out, or findViewHolderForAdapterPosition returns null; the tall
        // screen keeps it on screen.
        RecyclerView row = Device.homeRows(home).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycleView);
        // All five cards are children only because the w1000dp screen fits a whole row.
        assertEquals(5, row.getChildCount());
        int rated = 0;
        for (int i = 0; i < 5; i++) {
            View card = row.getChildAt(i);
            String title = ((TextView) card.findViewById(R.id.textRecipe)).getText().toString();
            String shown = ((RatingBar) card.findViewById(R.id.ratingBar)).getStar() + " " + ((TextView) card.findViewById(R.id.textKol)).getText();
            // The title is the failure message; unrated cards show "0.0 0", and the float star
            // value prints as "4.5" or "1.5".
            assertEquals(title, expected.containsKey(title) ? expected.get(title) : "0.0 0", shown);
            if (expected.containsKey(title)) rated++;
        }
        // With no rated card on the row, the rating check above would prove nothing.
        assertTrue(rated > 0);
        tapAndOpen(home, row.getChildAt(2), R.id.textRecipe);
        // Child 0 of the rows is the recipe-of-the-day header; home is still alive after the
        // recipe screen opened.
        tapAndOpen(home, Device.homeRows(home).getChildAt(0), R.id.titleRandom);
        return rated;
    }

    /** Taps the view and checks that the recipe screen opens with the title the view showed. */
    private static void tapAndOpen(HomeActivity home, View view, int titleId) throws Exception {
        String title = ((TextView) view.findViewById(titleId)).getText().toString();
        view.performClick();
        Device.idle();
        Activity recipe = Device.follow(home);
        assertEquals(title, ((TextView) recipe.findViewById(R.id.recipeTitle)).getText().toString());
    }

    /** The six-digit key of the recipe's feedback node. */
    private static String key(JSONObject recipe) throws Exception {
        // Locale.ROOT keeps ASCII digits under the Russian default; 45 -> "000045", 500003 ->
        // "500003".
        return String.format(Locale.ROOT, "%06d", recipe.getInt("number"));
    }
}
