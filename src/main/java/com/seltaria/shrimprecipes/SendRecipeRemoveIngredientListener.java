/*
 * Removes one ingredient row from SendRecipeActivity's ingredients layout when its delete control
 * is tapped. The row view and list index come from construction, and the clicked view is ignored.
 * If the row is the layout's only child it is kept, and the activity's delete-ingredient button is
 * hidden instead.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

final class SendRecipeRemoveIngredientListener implements View.OnClickListener {
    final SendRecipeActivity activity;
    final int index;
    final View view;

    SendRecipeRemoveIngredientListener(SendRecipeActivity sendRecipeActivity, View view, int i) {
        this.activity = sendRecipeActivity;
        this.view = view;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        LinearLayout ingredientsLayout = SendRecipeActivity.getIngredientsLayout(this.activity);
        if (ingredientsLayout != null) {
            // For example, with 2 rows the tapped row is removed, but with 1 row nothing is
            // removed.
            if (ingredientsLayout.getChildCount() > 1) {
                LinearLayout ingredientsLayout2 = SendRecipeActivity.getIngredientsLayout(this.activity);
                if (ingredientsLayout2 != null) {
                    ingredientsLayout2.removeView(this.view);
                    // The entry is blanked rather than removed, because other rows' listeners hold
                    // fixed indexes that a removal would shift.
                    this.activity.getIngredients().set(this.index, "");
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            // For the last remaining row, its list entry is left as it is and the button becomes
            // INVISIBLE, keeping its layout space.
            ImageButton delIngredientButton = SendRecipeActivity.getDelIngredientButton(this.activity);
            if (delIngredientButton != null) {
                delIngredientButton.setVisibility(View.INVISIBLE);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
