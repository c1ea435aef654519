package com.seltaria.shrimprecipes

import android.view.View

import java.util.Locale

internal class RecipeItemClickListener(private val adapter:FragmentFavoritesMade.ListRecyclerAdapter, private val position: Int):View.OnClickListener{
    override fun onClick(v: View?) {
        // The position is checked against the current list size because an item may have been
        // removed after this listener was bound.
        if (position < FragmentFavoritesMade.getItems(adapter.fragment)!!.size) {
            val recipeNumber:String
            val langCode = Locale.getDefault().language
            // every language reads the same NUMBER key
            if (langCode == "uk" || langCode == "ru" || langCode == "kk" || langCode == "az")
                recipeNumber = FragmentFavoritesMade.getItems(adapter.fragment)!![position]["NUMBER"].toString()
            else if (langCode == "be")
                recipeNumber = FragmentFavoritesMade.getItems(adapter.fragment)!![position]["NUMBER"].toString()
            else
                recipeNumber = FragmentFavoritesMade.getItems(adapter.fragment)!![position]["NUMBER"].toString()
            (adapter.fragment.activity as HomeActivity).openRecipe(adapter.fragment.padNumber(recipeNumber))
        }
    }
}
