/*
 * Click listener that passes each click to ShoppingListFragment.deleteSelected for its fragment;
 * the clicked view isn't used.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class ShoppingListDeleteClickListener implements View.OnClickListener {
   ShoppingListDeleteClickListener(ShoppingListFragment owner) {
       this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ShoppingListFragment.deleteSelected(this.owner);
    }

    final ShoppingListFragment owner;
}
