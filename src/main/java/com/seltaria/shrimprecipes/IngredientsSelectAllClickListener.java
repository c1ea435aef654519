/*
 * Click listener that passes every click to IngredientsFragment.toggleSelectAllOf with the
 * fragment given at construction and ignores the clicked view.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class IngredientsSelectAllClickListener implements View.OnClickListener {

    IngredientsSelectAllClickListener(IngredientsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        IngredientsFragment.toggleSelectAllOf(this.owner);
    }

    final IngredientsFragment owner;
}
