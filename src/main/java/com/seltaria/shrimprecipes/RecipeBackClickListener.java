package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Toolbar navigation of the recipe screen: behaves like the system back key.
 */
final class RecipeBackClickListener implements View.OnClickListener {
    final RecipeActivity activity;

    RecipeBackClickListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Goes through onBackPressed, so the activity's own back handling also applies here.
        this.activity.onBackPressed();
    }
}
