package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Toolbar click that behaves like the system back key.
 */
final class BackClickListener implements View.OnClickListener {
    final RecipesListActivity activity;

    BackClickListener(RecipesListActivity activity_in) {
        this.activity = activity_in;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
