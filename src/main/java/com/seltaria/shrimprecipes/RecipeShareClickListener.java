package com.seltaria.shrimprecipes;

import android.view.MenuItem;

/**
 * Share item of the recipe screen's menu; it returns false, so the click is not reported as consumed.
 */
final class RecipeShareClickListener implements MenuItem.OnMenuItemClickListener {
    final RecipeActivity activity;

    RecipeShareClickListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        RecipeActivity.onShareClick(this.activity);
        // Returning false lets the menu's normal handling of the item run after the share handler.
        return false;
    }
}
