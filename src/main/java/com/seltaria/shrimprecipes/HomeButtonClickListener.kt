package com.seltaria.shrimprecipes

import android.view.View

internal class HomeButtonClickListener(private val owner: HomeFragment.CategoryAdapter) : View.OnClickListener {

    /**
     * Opens the recipe of the day: numDay indexes the recipe list, and the recipe's own number,
     * formatted by padRecipeNum, is handed to openRecipe.
     */
    override fun onClick(v: View?) {
        (owner.fragment.activity as HomeActivity).openRecipe(owner.fragment.padRecipeNum(HomeActivity.recipes[owner.fragment.numDay].number.toString()))
    }
}
