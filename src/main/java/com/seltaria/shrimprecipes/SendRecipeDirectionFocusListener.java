/*
 * Saves a direction row's text into SendRecipeActivity's directions list whenever the row loses
 * focus. The value goes to the fixed position given at construction, so the list follows the
 * user's edits.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.EditText;

import dil.shrimp_recipe.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

final class SendRecipeDirectionFocusListener implements View.OnFocusChangeListener {
    final SendRecipeActivity activity;
    final int position;

    SendRecipeDirectionFocusListener(SendRecipeActivity sendRecipeActivity, int i) {
        this.activity = sendRecipeActivity;
        this.position = i;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus writes to the list. The view whose focus changed, or one of its
        // children, must carry editTextDir.
        if (!hasFocus) {
            EditText editText = (EditText) view.findViewById(R.id.editTextDir);
            ArrayList<String> directions = SendRecipeActivity.getDirections(this.activity);
            int i = this.position;
            Intrinsics.checkExpressionValueIsNotNull(editText, "text2");
            // set replaces the entry at position, so the list must already hold that index; a
            // position past its end throws IndexOutOfBoundsException.
            directions.set(i, editText.getText().toString());
        }
    }
}
