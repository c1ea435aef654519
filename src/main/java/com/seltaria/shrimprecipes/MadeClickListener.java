package com.seltaria.shrimprecipes;

import android.view.View;

/**
 * Cooked button of the recipe screen: adds the recipe to the cooked list or removes it.
 */
final class MadeClickListener implements View.OnClickListener {
    final RecipeActivity activity;

    MadeClickListener(RecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The work is done by the activity's static handler; this class only holds the activity.
        RecipeActivity.onMadeClick(this.activity);
    }
}
