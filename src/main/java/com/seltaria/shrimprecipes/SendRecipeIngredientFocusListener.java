/*
 * Saves an ingredient row's text into SendRecipeActivity's ingredients list whenever the row loses
 * focus, at the fixed position given at construction.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.widget.EditText;

import dil.shrimp_recipe.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

final class SendRecipeIngredientFocusListener implements View.OnFocusChangeListener {
    final SendRecipeActivity activity;
    final int position;

    SendRecipeIngredientFocusListener(SendRecipeActivity sendRecipeActivity, int i) {
        this.activity = sendRecipeActivity;
        this.position = i;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus writes to the list. The view whose focus changed, or one of its
        // children, must carry editTextIng.
        if (!hasFocus) {
            EditText editText = (EditText) view.findViewById(R.id.editTextIng);
            ArrayList<String> ingredients = this.activity.getIngredients();
            int i = this.position;
            Intrinsics.checkExpressionValueIsNotNull(editText, "text2");
            // set replaces the entry at position, so the list must already hold that index; a
            // position past its end throws IndexOutOfBoundsException.
            ingredients.set(i, editText.getText().toString());
        }
    }
}
