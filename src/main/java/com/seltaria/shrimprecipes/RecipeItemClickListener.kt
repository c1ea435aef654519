/*
 * Opens a favourite recipe when its row is clicked, using the position captured when the listener
 * was created rather than the row's current position.
 */
package com.seltaria.shrimprecipes

import android.view.View

import java.util.Locale

internal class RecipeItemClickListener(private val adapter:FragmentFavoritesMade.FavoritesAdapter, private val position: Int):View.OnClickListener{
    override fun onClick(v: View?) {
        // The bounds check ignores the click if the list has shrunk since binding, for example
        // after a swipe removal, instead of indexing past the end.
        if (position < adapter.fragment.items!!.size) {
            // Whichever branch runs, the NUMBER value is padded by the fragment and handed to
            // HomeActivity to open the recipe.
            val recipeNumber:String
            val langCode = Locale.getDefault().language
            // every language reads the same NUMBER key
            if (langCode == "uk" || langCode == "ru" || langCode == "kk" || langCode == "az")
                recipeNumber = adapter.fragment.items!![position]["NUMBER"].toString()
            else if (langCode == "be")
                recipeNumber = adapter.fragment.items!![position]["NUMBER"].toString()
            else
                recipeNumber = adapter.fragment.items!![position]["NUMBER"].toString()
            (adapter.fragment.activity as HomeActivity).openRecipe(adapter.fragment.padNumber(recipeNumber))
        }
    }
}
