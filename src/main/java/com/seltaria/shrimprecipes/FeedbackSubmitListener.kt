package com.seltaria.shrimprecipes

import android.view.MenuItem
import com.google.firebase.auth.FirebaseAuth
import dil.shrimp_recipe.R

/** Handler for the send button */
internal class FeedbackSubmitListener(
        private val activity: FeedbacksActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser
        val ratingBarNumber = activity.rating.toInt()
        // A signed-out user is sent to registration. A rating of zero stars is refused with a
        // toast; any rating that truncates to at least one is saved.
        if (currentUser == null) activity.openRegistration()
        else if (ratingBarNumber > 0) {
            FeedbacksActivity.saveCommentFrom(activity, currentUser.uid, currentUser.displayName, activity.bodyInput!!.text.toString(),
                    ratingBarNumber, currentUser.photoUrl?.toString().orEmpty())
            if (activity.headerUserFeed != null) {
                // Replaces the first child of mainLayout with headerUserFeed, keeping it at index
                // 0.
                activity.mainLayout!!.removeViewAt(0)
                activity.mainLayout!!.addView(activity.headerUserFeed, 0)
            }
        } else FeedbacksActivity.showToastFrom(activity, activity.getText(R.string.no_stars) as String)
        if (activity.bodyInput != null) activity.bodyInput!!.clearFocus()
        FeedbacksActivity.getUserView(activity)
        // Returning false leaves the click unconsumed, so other handlers may still run.
        return false
    }
}
