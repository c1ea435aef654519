package com.seltaria.shrimprecipes

import android.view.View

internal class HomeButtonClickListener(private val owner: HomeFragment.CategoryAdapter) : View.OnClickListener {

    /**
     * Opens the recipe whose number comes from numDay, formatted by padRecipeNum.
     */
    override fun onClick(v: View?) {
        (owner.fragment.e() as HomeActivity).openRecipe(owner.fragment.padRecipeNum(owner.fragment.numDay.toString()))
    }
}
