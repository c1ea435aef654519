/*
 * Removes one direction row from SendRecipeActivity's directions layout when its delete control is
 * tapped. The row view and list index come from construction, and the clicked view is ignored. If
 * the row is the layout's only child it is kept, and the activity's delete-direction button is
 * hidden instead.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

final class SendRecipeRemoveDirectionListener implements View.OnClickListener {
    final SendRecipeActivity activity;
    final int index;
    final View view;

    SendRecipeRemoveDirectionListener(SendRecipeActivity sendRecipeActivity, View view, int i) {
        this.activity = sendRecipeActivity;
        this.view = view;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        LinearLayout directionsLayout = SendRecipeActivity.getDirectionsLayout(this.activity);
        if (directionsLayout != null) {
            // For example, with 3 rows the tapped row is removed, but with 1 row nothing is
            // removed.
            if (directionsLayout.getChildCount() > 1) {
                LinearLayout directionsLayout2 = SendRecipeActivity.getDirectionsLayout(this.activity);
                if (directionsLayout2 != null) {
                    directionsLayout2.removeView(this.view);
                    // The entry is blanked rather than removed, because other rows' listeners hold
                    // fixed indexes that a removal would shift.
                    SendRecipeActivity.getDirections(this.activity).set(this.index, "");
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            // For the last remaining row, its list entry is left as it is and the button becomes
            // INVISIBLE, keeping its layout space.
            ImageButton delDirectionButton = SendRecipeActivity.getDelDirectionButton(this.activity);
            if (delDirectionButton != null) {
                delDirectionButton.setVisibility(View.INVISIBLE);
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
