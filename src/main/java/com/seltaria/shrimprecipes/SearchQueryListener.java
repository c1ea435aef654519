package com.seltaria.shrimprecipes;

import androidx.appcompat.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Filters the recipe list by title and ingredients on each keystroke; a submit does nothing
 * beyond that.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FindActivity activity;

    SearchQueryListener(FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Intrinsics.checkParameterIsNotNull(newText, "newText");
        // Filters first, then notifies, so the adapter shows the filtered recipes.
        this.activity.filterRecipes(newText);
        // The adapter must already exist when text changes. A null adapter throws
        // NullPointerException instead of skipping the refresh.
        FindActivity.RecipeAdapter adapter = this.activity.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Returning false lets the SearchView keep its default handling.
            return false;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only the null check runs here, since each change has already filtered the list.
        Intrinsics.checkParameterIsNotNull(query, "query");
        return false;
    }
}
