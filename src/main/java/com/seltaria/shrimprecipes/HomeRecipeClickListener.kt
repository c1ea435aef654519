package com.seltaria.shrimprecipes

import android.view.View

/**
 * Opens a home-screen recipe. The index chain is read at click time, so it uses the lists as they
 * are then.
 */
internal class HomeRecipeClickListener(private val owner: HomeFragment.RecipeAdapter, private val position: Int) : View.OnClickListener {

    /**
     * position indexes both recipeIds and the inner recipeNums list, so it must be valid for both;
     * the recipe found there is opened by its own number.
     */
    override fun onClick(v: View?) {
        (owner.fragment.activity as HomeActivity).openRecipe(owner.fragment.padRecipeNum(HomeActivity.recipes[owner.fragment.recipeNums[owner.recipeIds[position]][position]].number.toString()))
    }
}
