/*
 * Rebuilds a feedback screen each time the watched Firebase node changes. Each child is a map with
 * uid, starCount, author, body and photoUser. When a user is signed in, the entry whose uid
 * matches theirs becomes a freshly inflated header at index 0 of the main layout. Every other
 * entry is copied into the activity's shared feed list under the activity's own key names. All
 * entries, the user's own included, count toward the average shown in the rating view, and
 * updateFeedsList runs last, after the list has been refilled.
 */
package com.seltaria.shrimprecipes

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.util.HashMap

class FeedbacksValueListener(val activity: FeedbacksActivity) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // childrenCount is the loop bound over the values array, so every direct child must appear
        // once in the value map.
        val countFeeds = dataSnapshot.childrenCount.toInt()
        val countStarsDecimal: Float
        val feedList = FeedbacksActivity.getFeeds(activity)!!
        // Clearing first makes each callback replace the list rather than append to entries a
        // previous callback added.
        feedList.clear()
        if (countFeeds > 0) {
            val feeds = dataSnapshot.value
            var starsSum = 0f
            val hashMaps = feeds!! as Map<*, *>
            val feedsSet = hashMaps.values.toTypedArray()
            for (i in 0 until countFeeds) {
                // With no signed-in user, every entry goes into the list and the header is left as
                // it was.
                if (activity.user != null) {
                    // The signed-in user's own feedback is shown in the header, not in the list
                    if (activity.user!!.uid == "${(feedsSet[i] as HashMap<*, *>)["uid"]}") {
                        activity.headerUserFeed = activity.layoutInflater.inflate(R.layout.top_feeds_user_withfeed, null)
                        activity.mainLayout!!.apply {
                            // Removing index 0 assumes a header already sits there, and each
                            // matching callback swaps in a new one.
                            removeViewAt(0)
                            addView(activity.headerUserFeed, 0)
                        }
                        val stars = activity.headerUserFeed!!.findViewById<RatingBar>(R.id.ratingBar)
                        val name = activity.headerUserFeed!!.findViewById<TextView>(R.id.textName)
                        val feed = activity.headerUserFeed!!.findViewById<TextView>(R.id.textFeed)
                        val avatar = activity.headerUserFeed!!.findViewById<CircleImageView>(R.id.avatar)
                        val changeButton = activity.headerUserFeed!!.findViewById<Button>(R.id.buttonChange)
                        // starCount is read through its string form, so a stored 4 becomes 4.0f,
                        // and a missing key gives "null", which makes toFloat throw.
                        val wishStarCount = "${(feedsSet[i] as HashMap<*, *>)["starCount"]}".toFloat()
                        stars.setStar(wishStarCount)
                        activity.rating = wishStarCount
                        val feedBody = "${(feedsSet[i] as HashMap<*, *>)["body"]}"
                        if (feedBody.isEmpty()) {
                            feed.visibility = View.GONE
                        } else {
                            feed.visibility = View.VISIBLE
                            feed.text = feedBody
                        }
                        name.text = activity.user!!.displayName
                        // A null photoUrl turns into the 4-character text "null", so it fails this
                        // length test and the placeholder drawable is loaded instead.
                        if ("${activity.user!!.photoUrl}".length > 5) {
                            // Glide is started only while the activity reports its context as
                            // still valid, in both branches.
                            if (FeedbacksActivity.isContextValidFrom(activity, activity.activityContext)) {
                                Glide
                                    .with(activity.activityContext)
                                    .load("${activity.user!!.photoUrl}")
                                    .apply(RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .into(avatar)
                            }
                        } else {
                            if (FeedbacksActivity.isContextValidFrom(activity, activity.activityContext)) {
                                Glide.with(activity.activityContext)
                                    .load(R.drawable.empty_avatar)
                                    .apply(RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .into(avatar)
                            }
                        }
                        // The change button's handler gets this listener and the current body
                        // text.
                        changeButton.setOnClickListener(FeedbackClickListener(this,feedBody))
                    } else {
                        val feed = HashMap<String, Any>()
                        feed[activity.ratingKey] = "${(feedsSet[i] as HashMap<*, *>)["starCount"]}"
                        feed[activity.nameKey] = "${(feedsSet[i] as HashMap<*, *>)["author"]}"
                        feed[activity.bodyKey] = "${(feedsSet[i] as HashMap<*, *>)["body"]}"
                        feed[activity.uidKey] = "${(feedsSet[i] as HashMap<*, *>)["uid"]}"
                        feed[activity.imageKey] = "${(feedsSet[i] as HashMap<*, *>)["photoUser"]}"
                        FeedbacksActivity.getFeeds(activity)!!.add(feed)
                    }
                } else {
                    val feed = HashMap<String, Any>()
                    feed[activity.ratingKey] = "${(feedsSet[i] as HashMap<*, *>)["starCount"]}"
                    feed[activity.nameKey] = "${(feedsSet[i] as HashMap<*, *>)["author"]}"
                    feed[activity.bodyKey] = "${(feedsSet[i] as HashMap<*, *>)["body"]}"
                    feed[activity.uidKey] = "${(feedsSet[i] as HashMap<*, *>)["uid"]}"
                    feed[activity.imageKey] = "${(feedsSet[i] as HashMap<*, *>)["photoUser"]}"
                    FeedbacksActivity.getFeeds(activity)!!.add(feed)
                }
                // The sum uses toInt, so starCount must be a whole number: 4 adds 4, while 4.5
                // would throw.
                starsSum += "${(feedsSet[i] as HashMap<*, *>)["starCount"]}".toInt()
            }
            // For example, entries with 5, 4 and 3 stars give starsSum 12 and an average of 4.0.
            countStarsDecimal = starsSum / countFeeds.toFloat()
        } else
            countStarsDecimal = 0f

        // With no feedback the totals show zero and the rating view is removed from the layout;
        // it comes back below the header with the first feedback.
        if (countFeeds != 0) {
            // The parent check keeps the rating view from being added a second time when it is
            // already in the layout.
            if (activity.markView!!.parent == null) activity.mainLayout!!.addView(activity.markView, 1)
            activity.markFeedsView!!.text = activity.roundRating(countStarsDecimal, 1).toString()
            activity.kolFeedsView!!.text = "($countFeeds)"
            activity.feedsRatingBar!!.setStar(countStarsDecimal)
        } else {
            // With no entries the totals read zero and the rating view is taken out of the layout
            // until feedback appears.
            activity.markFeedsView!!.text = "0"
            activity.kolFeedsView!!.text = "(0)"
            activity.feedsRatingBar!!.setStar(0f)
            activity.mainLayout!!.removeView(activity.markView)
        }
        // The list adapter is refreshed on every change, also when no other users' entries are left.
        activity.updateFeedsList()
    }

    /**
     * Cancellation only logs, so the screen keeps whatever the last successful update showed.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        Log.w("FeedbacksValueListener", databaseError.message)
    }
}
