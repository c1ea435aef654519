/*
 * Click handler that makes the given SendRecipeActivity run its onBackPressed whenever the
 * attached view is clicked.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
   final SendRecipeActivity activity;

   BackButtonListener(SendRecipeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.onBackPressed();
   }
}
