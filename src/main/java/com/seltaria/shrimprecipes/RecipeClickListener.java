/*
 * Click handler for one row of the recipes list that opens RecipeActivity for that row's recipe.
 */
package com.seltaria.shrimprecipes;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class RecipeClickListener implements View.OnClickListener {
    final RecipesListActivity.RecipeListAdapter adapter;
    final int position;

    RecipeClickListener(RecipesListActivity.RecipeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Positions beyond the shown items are ignored. The row position goes through
        // getRecipeIndex to an index in the full recipe list, because the shown position and the
        // full-list index can differ. The recipe is sent in a one-element list under "numRecipe".
        if (this.position < RecipesListActivity.getShownItems(adapter.activity).size()) {
            Intent intent = new Intent(adapter.activity, RecipeActivity.class);
            ArrayList arrayList = new ArrayList();
            arrayList.add(RecipesListActivity.getRecipes(adapter.activity).get(Integer.parseInt(adapter.activity.getRecipeIndex(String.valueOf(this.position)))));
            intent.putExtra("numRecipe", arrayList);
            adapter.activity.startActivity(intent);
        }
    }
}
