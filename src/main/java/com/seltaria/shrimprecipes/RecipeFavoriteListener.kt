/*
 * Watches the user's wishlist value and colors the recipe's favorite button by whether this
 * recipe's id is in it. wishlistState is set to 1 on a match and 0 otherwise, and a null value
 * changes nothing.
 */
package com.seltaria.shrimprecipes

import androidx.core.content.ContextCompat
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import dil.shrimp_recipe.R

class RecipeFavoriteListener(private val activity: RecipeActivity) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.value != null) {
            activity.wishlistIds = dataSnapshot.value!!.toString()
            // Resetting to the inactive color and state first lets a recipe that was removed from
            // the wishlist lose the active color.
            activity.wishlistState = 0
            activity.favorButton.setTextColor(ContextCompat.getColor(activity.context,R.color.textBlue))
            if (activity.wishlistIds != null) {
                // The wishlist is stored as consecutive 6-character recipe ids
                val idCount = activity.wishlistIds!!.length / 6
                for (i in 0..idCount - 1)
                    if (activity.wishlistIds!!.substring(i * 6, i * 6 + 6) == activity.recipeId) {
                        activity.favorButton.setTextColor(ContextCompat.getColor(activity.context, R.color.activeFavor))
                        activity.wishlistState = 1
                    }
            }
        }
    }

    /**
     * Errors are ignored, so the button keeps its last color.
     */
    override fun onCancelled(databaseError: DatabaseError) {}
}
