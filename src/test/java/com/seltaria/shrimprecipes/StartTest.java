/*
 * Robolectric tests of the start path: the splash screen, the recipe update it fetches, and the
 * move on to HomeActivity. An update is placed as updates/update.json under Device.STORAGE and is
 * downloaded to update.json under Device.DATA. Its recipes are then listed after the bundled
 * R.raw.recipes, read through HomeActivity.Companion.getRecipes(). Offline, or with nothing to
 * download, the splash must still start exactly one HomeActivity within the waits used, with the
 * bundled recipes only and no local copy. Device.follow is used to reach each activity started by
 * another.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import dil.shrimp_recipe.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, recipe update from Storage, the move on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The intent a launcher sends, so the splash starts as it would from the home screen.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    private static final String MANGO = recipe("Mango Prawn Salad", 500024);
    private static final String LIME = recipe("Lime Prawn Skewers", 500025);
    /**
     * Where a downloaded update ends up; each test checks its presence or its permissions.
     */
    private static final File LOCAL_COPY = new File(Device.DATA, "update.json");

    @Test
    public void updateInStorageIsListedAfterTheBundledRecipes() throws Exception {
        Device.install();
        // Counted first, so the update's recipes can be expected at positions bundled and bundled
        // + 1.
        int bundled = Device.bundledRecipes(R.raw.recipes).length();
        putUpdate(MANGO, LIME);

        HomeActivity home = Device.launchHome();

        List<Recipe> recipes = HomeActivity.Companion.getRecipes();
        assertEquals(bundled + 2, recipes.size());
        assertEquals("Mango Prawn Salad", recipes.get(bundled).getTitle());
        assertEquals("Lime Prawn Skewers", recipes.get(bundled + 1).getTitle());
        // Search must list exactly the two update titles, in update order.
        assertEquals(Arrays.asList("Mango Prawn Salad", "Lime Prawn Skewers"), search(home, "prawn"));
        // a finished download is left read-only: the next start only checks it against Storage
        assertFalse(Files.getPosixFilePermissions(LOCAL_COPY.toPath()).contains(PosixFilePermission.OWNER_WRITE));
    }

    @Test
    public void newerUpdateInStorageReplacesTheCopyOnTheNextStart() throws Exception {
        Device.install();
        putUpdate(MANGO);
        Device.launchHome();
        // Dates the local copy one minute back (60 000 ms), so the Storage file written next
        // counts as newer.
        LOCAL_COPY.setLastModified(LOCAL_COPY.lastModified() - 60_000);
        putUpdate(MANGO, LIME);

        Device.launchHome();

        List<Recipe> recipes = HomeActivity.Companion.getRecipes();
        // The second start took the two-recipe update, so Lime is now last.
        assertEquals("Lime Prawn Skewers", recipes.get(recipes.size() - 1).getTitle());
    }

    @Test
    public void offlineTheSplashMovesOnOnceAfterThreeSeconds() throws Exception {
        Device.install();
        Device.offline();
        SplashScreenActivity splash = Device.start(SplashScreenActivity.class, LAUNCH);
        // Two seconds in, nothing has been started yet.
        Device.idleFor(2);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Nine more seconds, eleven in all, are given for the move on.
        Device.idleFor(9);

        HomeActivity home = (HomeActivity) Device.follow(splash);
        // follow took the started HomeActivity; a null here shows that no second start was queued.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // the recipe of the day is picked at random from the bundled recipes
        String day = ((android.widget.TextView) Device.homeRows(home).getChildAt(0).findViewById(R.id.titleRandom)).getText().toString();
        // The recipe-of-the-day title must be one of the bundled recipes; find is used to look it
        // up in that list.
        Device.find(Device.bundledRecipes(R.raw.recipes), day);
        assertFalse(LOCAL_COPY.exists());
    }

    @Test
    public void failedDownloadMovesOnOnceWithTheBundledRecipes() throws Exception {
        Device.install();
        // Online but with no update placed in Storage, so the download fails.
        SplashScreenActivity splash = Device.start(SplashScreenActivity.class, LAUNCH);
        // The splash is already finishing right after it starts.
        assertTrue(splash.isFinishing());

        Device.idleFor(11);

        HomeActivity home = (HomeActivity) Device.follow(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Only the bundled recipes are loaded.
        assertEquals(Device.bundledRecipes(R.raw.recipes).length(), HomeActivity.Companion.getRecipes().size());
        assertFalse(LOCAL_COPY.exists());
    }

    private static String recipe(String title, int number) {
        // Only title and number vary; every other field is fixed.
        return "{\"title\":\"" + title + "\",\"category\":1,\"ingredients\":\"300 g prawns\",\"direction\":\"Grill.\","
                + "\"number\":" + number + ",\"meal\":0,\"new\":1,\"author\":\"Tester\"}";
    }

    private static void putUpdate(String... recipes) throws Exception {
        // Each call overwrites the same Storage file, so the latest call is the update found at
        // the next start.
        File remote = new File(Device.STORAGE, "updates/update.json");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), ("{\"Recipes\":[" + String.join(",", recipes) + "]}").getBytes("UTF-8"));
    }

    /** Opens search from the home screen's menu, types the query and reads the titles listed. */
    private static List<String> search(HomeActivity home, String query) throws Exception {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Menu item 1 opens FindActivity, which follow then returns.
        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        FindActivity find = (FindActivity) Device.follow(home);
        Menu findMenu = ((Toolbar) find.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) findMenu.findItem(R.id.action_search).getActionView()).setQuery(query, false);
        Device.idle();
        return shownTexts(find.findViewById(R.id.recipeListFind));
    }

    /** Lays the view out on a 1080 x 1920 screen and reads the texts it shows. */
    private static List<String> shownTexts(View view) {
        // A RecyclerView creates its rows only during layout, so without this pass there would be
        // no texts to read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return Device.texts(view);
    }

}
