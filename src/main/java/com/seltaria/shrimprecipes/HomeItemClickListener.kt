/*
 * Opens the recipe list for the clicked home category by passing its adapter position to
 * HomeActivity.
 */
package com.seltaria.shrimprecipes

import android.view.View

internal class HomeItemClickListener(private val owner: HomeFragment.CategoryAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        (owner.fragment.activity as HomeActivity).openRecipesList(position)
    }
}
