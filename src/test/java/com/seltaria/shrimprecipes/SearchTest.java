/*
 * Opens search from the home toolbar's menu, types queries into the SearchView and checks the
 * result list's row titles in order. A query that appears in titles lists those recipes before a
 * recipe that only has it among its ingredients. Tapping a row opens that recipe; a query with no
 * match empties the list; collapsing the search item finishes the search screen. rows lays the
 * RecyclerView out by hand so that its child rows exist before they are read.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import dil.shrimp_recipe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: from the home screen's search item, filter by title and ingredients, open a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsTitleAndIngredientMatchesAndOpensTheTappedRecipe() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        Menu homeMenu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The search item is taken by position 1 in the menu, not by id.
        homeMenu.performIdentifierAction(homeMenu.getItem(1).getItemId(), 0);
        Activity find = Device.follow(home);
        MenuItem search = ((Toolbar) find.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        SearchView field = (SearchView) search.getActionView();

        // "coconut" is in two titles and, besides those, in the ingredients of one recipe
        field.setQuery("Coconut", false);
        Device.idle();
        RecyclerView list = find.findViewById(R.id.recipeListFind);
        // The two title matches come first, then the recipe matched only by an ingredient.
        assertEquals(Arrays.asList("Coconut Shrimp Bites", "Thai Coconut Shrimp Soup", "Shrimp Curry with Rice"), rows(list));

        // Child 1 is the second laid-out row, the soup, whose title the opened recipe must show.
        list.getChildAt(1).performClick();
        Activity recipe = Device.follow(find);
        assertEquals("Thai Coconut Shrimp Soup", ((TextView) recipe.findViewById(R.id.recipeTitle)).getText().toString());

        // The field and list are reused after the recipe screen opened.
        field.setQuery("zucchini", false);
        Device.idle();
        assertEquals(Collections.emptyList(), rows(list));

        // Collapsing the search field ends the search screen itself.
        search.collapseActionView();
        assertTrue(find.isFinishing());
    }

    /** Lays the list out and reads the titles of its rows. */
    private static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 1700 size; only rows that fit are created as children, so only those are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1700);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.recipeTitle);
            // Children without a recipeTitle view are skipped rather than failing.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
