package com.seltaria.shrimprecipes;

import android.view.MenuItem;

/**
 * Menu item click that hands off to the activity's menu handler.
 */
final class MenuItemClickListener2 implements MenuItem.OnMenuItemClickListener {
    final RecipesListActivity activity;

    MenuItemClickListener2(RecipesListActivity activity_in) {
        this.activity = activity_in;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        RecipesListActivity.handleMenuClick(activity);
        // Returns false, so the click is not marked as consumed.
        return false;
    }
}
