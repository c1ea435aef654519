package com.seltaria.shrimprecipes

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Turns a snapshot of rating nodes into a count and an average star value for one row of
 * RecipesListActivity. It stores them at position in its counts and ratings arrays, then redraws
 * that row.
 */
class RatingsListener(private val activity: RecipesListActivity, private val position: Int) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {

            val iterations = dataSnapshot.childrenCount.toInt()
            if (iterations > 0) {
                // Get the nodes
                val nodes = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
                // The sum skips nodes without starCount, but the average still divides by every
                // child, e.g. stars 5 and 4 plus one node without a rating give 9 / 3 = 3.0.
                var total = 0f
                for (j in 0 until iterations) {


                    val node = nodes[j] as HashMap<*, *>
                    node["starCount"]?.let {
                        val star = (nodes[j] as HashMap<*, *>)["starCount"] as Long
                        total += star.toFloat()
                    }
                }

                // Insert result
                activity.counts[position] = iterations
                activity.ratings[position] = total / iterations.toFloat()
            }
            // Runs even with no children, when the arrays keep their previous values.
            activity.adapter!!.notifyItemChanged(position)

    }

    override fun onCancelled(databaseError: DatabaseError) {
    }
}
