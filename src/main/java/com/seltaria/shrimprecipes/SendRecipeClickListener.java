/*
 * Click handler that ignores the clicked view and calls SendRecipeActivity.callUploadRecipe for
 * the activity it was built with.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class SendRecipeClickListener implements View.OnClickListener {
   final SendRecipeActivity activity;

   SendRecipeClickListener(SendRecipeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      SendRecipeActivity.callUploadRecipe(this.activity);
   }
}
