package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Like button of the recipe screen: adds the recipe to the liked list or removes it.
 */
final class FavorClickListener implements View.OnClickListener {
    final RecipeActivity activity;

    FavorClickListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The work is done by the activity's static handler; this class only holds the activity.
        RecipeActivity.onFavorClick(this.activity);
    }
}
