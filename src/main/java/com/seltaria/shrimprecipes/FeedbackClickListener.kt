package com.seltaria.shrimprecipes

import android.view.View

/**
 * The change button of the user's own feedback: puts the rating and comment form back in the
 * header, filled with that feedback.
 */
class FeedbackClickListener(private val listener: FeedbacksValueListener, private val body: String) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = listener.activity
        // The header's first child is replaced by the form, so mainLayout must already have a
        // child at index 0.
        activity.mainLayout!!.removeViewAt(0)
        activity.mainLayout!!.addView(FeedbacksActivity.getUserView(activity), 0)
        activity.userRatingBar!!.setStar(activity.rating)
        activity.bodyInput!!.setText(body)
        activity.bodyInput!!.requestFocus()
    }
}
