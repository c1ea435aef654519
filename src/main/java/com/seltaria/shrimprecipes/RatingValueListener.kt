/*
 * Averages starCount over the snapshot's children as RatingSnapshotListener does, but stores the
 * child count and average in the fragment's kolCounts and ratings grids at row and column, and
 * redraws that column of the recipe adapter.
 */
package com.seltaria.shrimprecipes

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class RatingValueListener internal constructor(private val owner: HomeFragment.CategoryAdapter, private val row: Int, private val column: Int, private val recipeAdapter: HomeFragment.RecipeAdapter) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {

        val count = dataSnapshot.childrenCount.toInt()
        if (count > 0) {
            var total = 0f
            val snapshots = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
            for (i in 0 until count) {
                if ((snapshots[i] as HashMap<*, *>)["starCount"] != null) total += ((snapshots[i] as HashMap<*, *>)["starCount"] as Long).toFloat()
            }
            owner.fragment.kolCounts[row][column] = count
            // Example: children with 3 and 4 stars store count 2 and rating 3.5.
            owner.fragment.ratings[row][column] = total / count
        }
        // This runs even with no children, so the cell redraws with whatever the grids already
        // hold.
        recipeAdapter.notifyItemChanged(column)
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Errors are ignored.
    }
}
