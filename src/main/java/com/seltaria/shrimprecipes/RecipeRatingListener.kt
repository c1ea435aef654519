/*
 * Shows a recipe's feedback count and average star rating, and appends each feedback child to
 * activity.items as a map under the activity's key names. The count, stars and mark are reset to
 * zero before the snapshot is read, so a node with no children shows "(0)" and zero stars.
 */
package com.seltaria.shrimprecipes

import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import dil.shrimp_recipe.R
import java.util.HashMap

class RecipeRatingListener(private val activity: RecipeActivity) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val stars = activity.findViewById<RatingBar>(R.id.ratingBar)
        val textKol = activity.findViewById<TextView>(R.id.textKol)
        val textMark = activity.findViewById<TextView>(R.id.textMark)
        textKol.text = "(0)"
        stars.setStar(0f)
        textMark.text = "0"
        val countFeeds = dataSnapshot.childrenCount.toInt()
        var countStarsDecimal = 0f
        if (countFeeds > 0) {
            var starsSum = 0f
            val feedsMap = dataSnapshot.value!! as Map<*, *>
            val feedsSet = feedsMap.values.toTypedArray()
            for (i in 0..countFeeds - 1) {
                // An entry without starCount still counts in the divisor and is still added to
                // items. For example, one 5-star entry and one without stars give 5 / 2 = 2.5.
                if ((feedsSet[i] as HashMap<*, *>)["starCount"] != null)
                    // The cast to Long requires starCount to be stored as a whole number.
                    starsSum += ((feedsSet[i] as HashMap<*, *>)["starCount"] as Long).toFloat()
                val feed = HashMap<String, Any>()
                feed[activity.textKey] = "${(feedsSet[i] as HashMap<*, *>)["body"]}"
                feed[activity.iconKey] = "${(feedsSet[i] as HashMap<*, *>)["photoUser"]}"
                feed[activity.idKey] = "${(feedsSet[i] as HashMap<*, *>)["uid"]}"
                feed[activity.nameKey] = "${(feedsSet[i] as HashMap<*, *>)["author"]}"
                feed[activity.starsKey] = "${(feedsSet[i] as HashMap<*, *>)["starCount"]}"
                // Entries are appended to items, and this method never clears it, so each callback
                // adds to what earlier callbacks put there.
                activity.items.add(feed)
            }
            textKol.text = "($countFeeds)"
            countStarsDecimal = starsSum / countFeeds.toFloat()
            stars.setStar(countStarsDecimal)
            // The mark is formatted by the activity's formatDecimal with 1 as its second argument.
            textMark.text = activity.formatDecimal(countStarsDecimal, 1).toString()
        }
    }

    /**
     * Errors are ignored, and the views keep their last values.
     */
    override fun onCancelled(error: DatabaseError) {

    }
}
