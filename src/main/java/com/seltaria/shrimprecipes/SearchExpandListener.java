package com.seltaria.shrimprecipes;

import android.view.MenuItem;

/**
 * The search field is open for as long as the screen is: collapsing it leaves the screen.
 */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    final FindActivity activity;

    SearchExpandListener(FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // True allows the field to expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Finishing on collapse is what closes the screen; true lets the field collapse as usual.
        this.activity.finish();
        return true;
    }
}
