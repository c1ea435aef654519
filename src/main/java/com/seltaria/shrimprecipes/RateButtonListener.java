package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Rate button of the recipe screen: opens the feedback screen of the recipe.
 */
final class RateButtonListener implements View.OnClickListener {
    final RecipeActivity activity;

    RateButtonListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Calls the same handler as RateClickListener, so both open the feedback screen.
        RecipeActivity.onFeedbackClick(this.activity);
    }
}
