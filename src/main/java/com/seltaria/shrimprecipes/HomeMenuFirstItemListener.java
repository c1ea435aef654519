/*
 * Menu item callback that asks HomeActivity to share the app. Returning false leaves the click
 * unconsumed, so other handling of that item still runs.
 */
package com.seltaria.shrimprecipes;

import android.view.MenuItem;

final class HomeMenuFirstItemListener implements MenuItem.OnMenuItemClickListener {
    final HomeActivity activity;

    HomeMenuFirstItemListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem it) {
        HomeActivity.shareAppFor(this.activity);
        return false;
    }
}
