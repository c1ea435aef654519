/*
 * Menu item callback that calls HomeActivity's openFindFor. Returning false leaves the click
 * unconsumed, so other handling of that item still runs.
 */
package com.seltaria.shrimprecipes;

import android.view.MenuItem;

final class HomeMenuSecondItemListener implements MenuItem.OnMenuItemClickListener {
    final HomeActivity activity;

    HomeMenuSecondItemListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem it) {
        HomeActivity.openFindFor(this.activity);
        return false;
    }
}
