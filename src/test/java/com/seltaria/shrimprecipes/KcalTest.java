/*
 * Drives the calorie table under Robolectric. The English test reaches it as a user would: it
 * opens recipe 500003 from the home screen and picks the calorie item of the recipe toolbar. The
 * Russian test starts the table directly under the ru qualifier. Both type through type, which
 * expands the toolbar's search action view, sets the query and idles so the filtered rows are in
 * the adapter before it is read.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dil.shrimp_recipe.R;

/**
 * The calorie table, opened from a recipe's menu: the rows of kcaltaben (kcaltabru in Russian),
 * filtered by the search as the user types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KcalTest {

    @Test
    public void tableListsAllRowsAndTheSearchFiltersThem() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        home.openRecipe("500003");
        Device.idle();
        RecipeActivity recipe = (RecipeActivity) Device.follow(home);
        ((Toolbar) recipe.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.itemKcal, 0);
        KcalActivity kcal = (KcalActivity) Device.follow(recipe);
        AppStart.screenshot(kcal, "kcal");
        ListView list = kcal.findViewById(R.id.kcalList);
        // With footers the ListView wraps its adapter, and that count includes the footer views,
        // so they are subtracted to leave only the 10 table rows.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Shrimp, raw", kcal.getAdapter().getItem(0).getName());

        SearchView search = type(kcal, "shr");
        AppStart.screenshot(kcal, "kcal_shr");
        // The activity's own adapter holds rows only, so there is no footer to subtract; the test
        // expects "shr" to keep 4 rows, with Shrimp paste fourth.
        assertEquals(4, kcal.getAdapter().getCount());
        assertEquals("Shrimp paste", kcal.getAdapter().getItem(3).getName());
        // An empty query must bring back all 10 rows, so the filter always starts from the full
        // table, not from the last filtered set.
        search.setQuery("", false);
        Device.idle();
        assertEquals(10, kcal.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianReadsItsOwnTable() throws Exception {
        Device.install();
        // An empty Intent is enough: the table needs no recipe extra to load.
        KcalActivity kcal = Device.start(KcalActivity.class, new Intent());
        assertEquals("Креветки сырые", kcal.getAdapter().getItem(0).getName());
        type(kcal, "КРЕВ");
        assertEquals(4, kcal.getAdapter().getCount());
    }

    private static SearchView type(KcalActivity kcal, String text) {
        MenuItem item = ((Toolbar) kcal.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view is a collapsible action view, so it is expanded first, as a tap on the
        // icon would do; submit is false, so only the text-change path filters.
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery(text, false);
        Device.idle();
        return search;
    }
}
