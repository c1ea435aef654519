package com.seltaria.shrimprecipes

import android.net.Uri
import android.view.View
import c.c.b.a.i.e_2
import c.c.b.a.i.k
import com.google.firebase.auth.E
import dil.shrimp_recipe.R

internal class ProfileImageUploadListener<TResult>(private val activity: AccountActivity) : e_2<Uri> {

    override fun a(task: k<Uri>) {
        // On success the returned image uri becomes the profile photo, then the name and password
        // updates run and a success message is shown.
        if (task.e()) {
            val uri = task.b()

            val profileUpdates = E.a_2().a(uri).a()
            activity.user!!.a(profileUpdates).a(SignOutResultListener(this))

            AccountActivity.updateDisplayName(activity)
            AccountActivity.updatePasswordFromActivity(activity)

            val message = activity.getText(R.string.allChangesAccepted) as String
            AccountActivity.showMessage(activity, message)
        } else {
            val exception = task.a()
            val error = exception!!.localizedMessage
            AccountActivity.showMessage(activity, error)
        }
        // The loading panel is hidden on both success and failure.
        val loadingPanel = AccountActivity.getLoadingPanel(activity)
        loadingPanel!!.visibility = View.INVISIBLE
    }
}
