/*
 * Click handler that sends a click on the recipes list screen to its activity's onBackPressed,
 * acting as back navigation.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Holds the activity whose back handling runs on every click.
 */
final class BackClickListener implements View.OnClickListener {
    final RecipesListActivity activity;

    BackClickListener(RecipesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
