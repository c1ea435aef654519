/*
 * Tests the favorites tab's liked and cooked lists through the home screen. Recipes are marked
 * from the recipe screen, which Device.cover and Device.uncover open in front of home so that home
 * goes through stop and resume as on a device; the lists are then read through page, which selects
 * the outer and inner tabs and returns the shown RecyclerView. Lists are stored as concatenated
 * six-digit recipe numbers, locally in shared preferences and, once signed in, under the user's
 * place in the database; swipe calls the app's ItemTouchHelper callback directly, and value reads
 * stored data back.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dil.shrimp_recipe.R;

/** The favorites tab: liked and cooked recipes, each row opening its recipe, a left swipe removing it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void likedAndCookedRecipesAreListedOpenedAndSwipedAway() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        // The first two rows with the layout id, in tree order, are the recipes that get liked and
        // cooked below.
        List<View> rows = views(Device.homeRows(home), R.id.layout);
        List<String> picked = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            picked.add(((TextView) rows.get(k).findViewById(R.id.textRecipe)).getText().toString());
            rows.get(k).performClick();
            Device.idle();
            // The row click only asks for the recipe screen; cover starts it and stops home, so
            // uncover's restart and resume let home pick up the new marks.
            Activity recipe = Device.cover(home);
            recipe.findViewById(R.id.buttonFavor).performClick();
            recipe.findViewById(R.id.buttonMade).performClick();
            Device.uncover(recipe, home);
        }

        // Both pages list the recipes in the order they were marked.
        assertEquals(picked, titles(page(home, 0)));
        for (int i = 0; i < 2; i++) assertEquals(picked.get(i), opened(home, page(home, 0), i));
        assertEquals(picked, titles(page(home, 1)));
        assertEquals(picked.get(0), opened(home, page(home, 1), 0));

        // A tap on the row below a swiped-away one opens the recipe that the row shows.
        for (int p = 0; p < 2; p++) {
            RecyclerView list = page(home, p);
            // After removing row 0, position 0 holds the second recipe, and a tap must open that
            // one, not the recipe that used to sit there.
            swipe(list, 0);
            assertEquals(picked.get(1), opened(home, list, 0));
        }
        // A new launch rebuilds the lists from storage, so only the unswiped recipe remains on
        // both pages.
        home = Device.launchHome();
        assertEquals(picked.subList(1, 2), titles(page(home, 0)));
        assertEquals(picked.subList(1, 2), titles(page(home, 1)));
    }

    @Test
    public void signedInLikedListFollowsTheDatabase() throws Exception {
        Device.install();
        DatabaseReference remote = signUp("Favorites");
        // A value set before launch is what the liked list shows first; a single number gives one
        // row.
        remote.setValue("500003");
        HomeActivity home = Device.launchHome();
        assertEquals(Arrays.asList(title(3)), titles(page(home, 0)));
        // The liked list keeps one listener on the database, however often the user comes back.
        Device.leaveAndReturn(home);
        Device.leaveAndReturn(home);
        // Two leave-and-return cycles would add listeners if each resume attached one without
        // dropping the old; the count must stay at 1.
        assertEquals(1, Device.listeners("Favorites"));

        // Appending 500007 remotely must update the open list without any user action, in stored
        // order.
        remote.setValue("500003500007");
        Device.idle();
        assertEquals(Arrays.asList(title(3), title(7)), titles(page(home, 0)));

        swipe(page(home, 0), 0);
        // Swiping row 0 removes its number from the remote string: 500003500007 becomes 500007.
        assertEquals("500007", value(remote));
        assertEquals(Arrays.asList(title(7)), titles(page(home, 0)));
    }

    @Test
    public void aSwipeRemovesTheNumberOfItsRowPastNumbersThatHaveNoRow() throws Exception {
        Context app = Device.install();
        // Number 1 is a Russian recipe's: the English lists show no row for it.
        for (String list : new String[] {"myfavoritesnew", "mymade"}) {
            // Both list preferences get the same three numbers; the first has no row in the
            // English lists.
            app.getSharedPreferences(list, 0).edit().putString("numbers", "000001500003500007").commit();
        }
        HomeActivity home = Device.launchHome();
        for (int p = 0; p < 2; p++) {
            assertEquals(Arrays.asList(title(3), title(7)), titles(page(home, p)));
            swipe(page(home, p), 0);
        }
        // Row 0 shows 500003, so the swipe must remove that number and leave 000001 in place:
        // 000001500003500007 becomes 000001500007.
        assertEquals("000001500007", app.getSharedPreferences("myfavoritesnew", 0).getString("numbers", null));
        assertEquals("000001500007", app.getSharedPreferences("mymade", 0).getString("numbers", null));
    }

    @Test
    public void localLikesSeedAnEmptyRemoteList() throws Exception {
        Device.install().getSharedPreferences("myfavoritesnew", 0).edit().putString("numbers", "500002").commit();
        DatabaseReference remote = signUp("Favorites");
        HomeActivity home = Device.launchHome();
        // With an empty remote list, signing in pushes the local likes up unchanged.
        assertEquals("500002", value(remote));
        assertEquals(Arrays.asList(title(2)), titles(page(home, 0)));
    }

    /** Signs a new user up; returns the user's place under {@code node} in the database. */
    static DatabaseReference signUp(String node) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        return FirebaseDatabase.getInstance().getReference().child(node).child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    private static String title(int index) {
        // Titles are taken by index from the recipe list HomeActivity holds once launched.
        return HomeActivity.Companion.getRecipes().get(index).getTitle();
    }

    /** Opens the favorites tab and its page (0 liked, 1 cooked); returns the page's list. */
    private static RecyclerView page(HomeActivity home, int page) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Device.idle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof FavoritesFragment)) continue;
            ((TabLayout) tab.getView().findViewById(R.id.tabs)).getTabAt(page).select();
            Device.idle();
            for (Fragment list : tab.getChildFragmentManager().getFragments()) {
                // Page 0 returns the FragmentFavoritesFavorites child; page 1 returns the first
                // child fragment that is not one.
                if ((page == 0) == (list instanceof FragmentFavoritesFavorites)) return (RecyclerView) list.getView();
            }
        }
        // Null when no FavoritesFragment is attached or no child matches.
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows the list has laid out carry a textTitle view, so this reads the shown rows in
        // layout order.
        for (View row : views(list, R.id.textTitle)) titles.add(((TextView) row).getText().toString());
        return titles;
    }

    /** Taps the row and returns the title of the recipe screen it opened; the user comes back. */
    private static String opened(HomeActivity home, RecyclerView list, int position) throws Exception {
        // The tap targets the row's view_foreground child rather than the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_foreground).performClick();
        Device.idle();
        Activity recipe = Device.cover(home);
        String title = ((TextView) recipe.findViewById(R.id.recipeTitle)).getText().toString();
        Device.uncover(recipe, home);
        return title;
    }

    /** A finished left swipe, as ItemTouchHelper reports it to the callback the app attached. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // ItemTouchHelper keeps the callback the app gave it in the private field mCallback; the
        // helper is expected as the list's first item decoration, since attaching it to a
        // RecyclerView adds it as one.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        Device.idle();
    }

    static Object value(DatabaseReference ref) {
        // A one-slot array lets the anonymous listener hand the snapshot value out; idling
        // delivers the callback before it is read, and null means nothing is stored there.
        Object[] value = new Object[1];
        ref.addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        Device.idle();
        return value[0];
    }

    static List<View> views(View view, int id) {
        // Depth-first, parent before children, so the result follows layout order.
        List<View> found = new ArrayList<>();
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }
}
