/*
 * Handles a click on one ingredient row by flipping that row's entry in the fragment's
 * checkedStates and swapping the row's cart icon to match. It then shows a toast, saves the
 * shopping list at once, and brings the add-all button and its shadow in line with the new marks.
 * The position and holder come from the bind that created this listener.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import dil.shrimp_recipe.R;

final class CheckboxClickListener implements View.OnClickListener {
   final IngredientsFragment.IngredientAdapter adapter;
   final int position;
   final IngredientsFragment.IngredientAdapter.IngredientViewHolder holder;

   CheckboxClickListener(IngredientsFragment.IngredientAdapter adapter, int position,
                         IngredientsFragment.IngredientAdapter.IngredientViewHolder holder) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      Object checked = IngredientsFragment.getCheckedStates(this.adapter.getFragment()).get(this.position);
      // A checked row is being removed from the cart. Once not every row is checked, the button
      // offers adding all again; once no row is checked, the button and shadow are hidden.
      if ((Boolean) checked) {
         ImageView cartIcon = this.holder.getCartIcon();
         cartIcon.setImageResource(R.drawable.icon_shopping_uncheck);
         IngredientsFragment.getCheckedStates(this.adapter.getFragment()).put(this.position, false);
         IngredientsFragment fragment = this.adapter.getFragment();
         fragment.showToast(fragment.getString(R.string.dellIngInshoppingCart));
         // Saving before the checks below means the file already holds this change when the button
         // state is worked out.
         this.adapter.getFragment().saveShoppingList();
         if (!this.adapter.getFragment().allChecked()) {
            Button button = this.adapter.getFragment().getAddAllButton();
            button.setText(this.adapter.getFragment().getText(R.string.addAllToCart));
         }

         if (!this.adapter.getFragment().anyChecked()) {
            Button button = this.adapter.getFragment().getAddAllButton();
            button.setVisibility(View.INVISIBLE);
            View shadowView = this.adapter.getFragment().getShadowView();
            shadowView.setVisibility(View.INVISIBLE);
         }
      } else {
         // An unchecked row is being added to the cart. The text is reset to adding all and
         // switched to removing all only when this click completed the set; the button and shadow
         // are shown in every case.
         ImageView cartIcon = this.holder.getCartIcon();
         cartIcon.setImageResource(R.drawable.icon_shopping_checked);
         IngredientsFragment.getCheckedStates(this.adapter.getFragment()).put(this.position, true);
         IngredientsFragment fragment = this.adapter.getFragment();
         fragment.showToast(fragment.getString(R.string.addIngInshoppingCart));
         this.adapter.getFragment().saveShoppingList();
         this.adapter.getFragment().getAddAllButton().setText(this.adapter.getFragment().getText(R.string.addAllToCart));
         if (this.adapter.getFragment().allChecked()) {
            Button allButton = this.adapter.getFragment().getAddAllButton();
            allButton.setText(this.adapter.getFragment().getText(R.string.delAllFromCart));
         }

         Button allButton = this.adapter.getFragment().getAddAllButton();
         allButton.setVisibility(View.VISIBLE);
         View shadowView = this.adapter.getFragment().getShadowView();
         shadowView.setVisibility(View.VISIBLE);
      }
   }
}
