package com.seltaria.shrimprecipes

import com.google.firebase.database.a_2
import com.google.firebase.database.b_2
import com.google.firebase.database.u

class RatingSnapshotListener internal constructor(private val owner: HomeFragment) : u {

    override fun a(dataSnapshot: a_2) {

        val count = dataSnapshot.a().toInt()

        // Unlike the per-cell listener, nothing is updated or redrawn when count is zero.
        if (count > 0) {
            var total = 0f
            val snapshots = (dataSnapshot.d() as Map<*, *>?)!!.values.toTypedArray()
            for (i in 0 until count) {
                if ((snapshots[i] as HashMap<*, *>)["starCount"] != null) total += ((snapshots[i] as HashMap<*, *>)["starCount"] as Long).toFloat()
            }
            // Entries without starCount still count, so this receives the entry count, not the
            // rated count.
            owner.setSelectedDay(count)
            owner.rating = (total / count)
            owner.adapter!!.d(0)
        }
    }

    override fun a(databaseError: b_2) {
        // Errors are ignored.
    }
}
