/*
 * Menu item listener that delegates to RecipesListActivity.handleMenuClick and returns false, so
 * the click does not count as consumed.
 */
package com.seltaria.shrimprecipes;

import android.view.MenuItem;

final class RecipesListMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final RecipesListActivity activity;

    RecipesListMenuClickListener(RecipesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        RecipesListActivity.handleMenuClick(activity);
        return false;
    }
}
