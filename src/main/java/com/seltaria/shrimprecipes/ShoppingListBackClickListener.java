/*
 * Click listener that passes each click to ShoppingListFragment.exitSelectionMode for the fragment
 * given at construction and ignores the clicked view.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class ShoppingListBackClickListener implements View.OnClickListener {
    final ShoppingListFragment owner;

    ShoppingListBackClickListener(ShoppingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ShoppingListFragment.exitSelectionMode(this.owner);
    }
}
