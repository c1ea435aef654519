/*
 * Handles the result of an account deletion task, reaching the activity through a chain of owners.
 * On success it shows the deleted message, dismisses the dialog, signs out and backs out of the
 * screen. On failure it shows the task's exception message and only dismisses the dialog, so the
 * user stays signed in.
 */
package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.seltaria.shrimprecipes.AccountActivity.Companion.showMessage
import com.seltaria.shrimprecipes.AccountActivity.Companion.signOut

import dil.shrimp_recipe.R

internal class DeleteAccountTaskListener<TResult>(private val parent:AccountReauthenticateListener):OnCompleteListener<Void> {
    override fun onComplete(deleteTask: Task<Void>) {
        if (deleteTask.isSuccessful) {
            val mes = parent.owner.owner.owner.getText(R.string.accountDeleted) as String
            showMessage(parent.owner.owner.owner,mes)
            parent.owner.dialog.dismiss()
            signOut(parent.owner.owner.owner)
            parent.owner.owner.owner.onBackPressed()
        } else {
            val mes = deleteTask.exception!!.localizedMessage
            showMessage(parent.owner.owner.owner,mes)
            parent.owner.dialog.dismiss()
        }
    }
}
