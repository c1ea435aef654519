/*
 * Handles the end of a task that yields a photo Uri. On success it sets that Uri as the current
 * user's profile photo, runs the activity's display-name and password update steps, and shows an
 * acceptance message. On failure it shows the task exception's message instead. In both cases the
 * activity's loading panel is hidden afterwards.
 */
package com.seltaria.shrimprecipes

import android.net.Uri
import android.view.View
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.UserProfileChangeRequest
import dil.shrimp_recipe.R

internal class ProfileImageUploadListener(@JvmField val activity: AccountActivity) : OnCompleteListener<Uri> {

    override fun onComplete(task: Task<Uri>) {
        if (task.isSuccessful) {
            val uri = task.result

            val profileUpdates = UserProfileChangeRequest.Builder().setPhotoUri(uri).build()
            // The profile update runs asynchronously, so the steps below run without waiting for
            // its result.
            activity.getUser().updateProfile(profileUpdates).addOnCompleteListener(SignOutResultListener(this))

            AccountActivity.updateDisplayName(activity)
            AccountActivity.updatePasswordFromActivity(activity)

            val message = activity.getText(R.string.allChangesAccepted) as String
            AccountActivity.showMessage(activity, message)
        } else {
            val exception = task.exception
            val error = exception!!.localizedMessage
            AccountActivity.showMessage(activity, error)
        }
        val loadingPanel = AccountActivity.getLoadingPanel(activity)
        loadingPanel!!.visibility = View.INVISIBLE
    }
}
