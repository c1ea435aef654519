package com.seltaria.shrimprecipes

import android.view.View

internal class RecipeItemClickListener2(private val owner: HomeFragment.RecipeAdapter, private val position: Int) : View.OnClickListener {

    /**
     * position indexes both mDataset and the inner recipeNums list, so it must be valid for both.
     */
    override fun onClick(v: View?) {
        (owner.fragment.e() as HomeActivity).openRecipe(owner.fragment.padRecipeNum(owner.fragment.recipeNums[owner.mDataset[position]][position].toString()))
    }
}
