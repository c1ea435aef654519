/*
 * Averages starCount over every child of a rating snapshot, gives HomeFragment the child count and
 * average, then redraws adapter item 0.
 */
package com.seltaria.shrimprecipes

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class RatingSnapshotListener internal constructor(private val owner: HomeFragment) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {

        val count = dataSnapshot.childrenCount.toInt()

        // With no children nothing changes, which also avoids dividing by zero.
        if (count > 0) {
            var total = 0f
            val snapshots = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
            for (i in 0 until count) {
                // Children without starCount still count in the divisor: stars 4, 5 and one
                // missing give 9 / 3 = 3.
                if ((snapshots[i] as HashMap<*, *>)["starCount"] != null) total += ((snapshots[i] as HashMap<*, *>)["starCount"] as Long).toFloat()
            }
            owner.setDayKolCount(count)
            owner.rating = (total / count)
            owner.adapter!!.notifyItemChanged(0)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Errors are ignored.
    }
}
