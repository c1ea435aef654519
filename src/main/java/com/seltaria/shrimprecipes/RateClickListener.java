package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Tap on the recipe's stars: opens the feedback screen of the recipe.
 */
final class RateClickListener implements View.OnClickListener {
    final RecipeActivity activity;

    RateClickListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Calls the same handler as the rate button, so both open the same screen.
        RecipeActivity.onFeedbackClick(this.activity);
    }
}
