/*
 * Finishes account deletion after reauthentication, with the owner chain one level shorter than in
 * DeleteAccountTaskListener. On success it shows the deleted message, dismisses the dialog, signs
 * out and backs out. On failure it shows the exception message and only dismisses the dialog.
 */
package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.seltaria.shrimprecipes.AccountActivity.Companion.showMessage
import com.seltaria.shrimprecipes.AccountActivity.Companion.signOut

import dil.shrimp_recipe.R

internal class ReauthDeleteTaskListener<TResult>(private val parent:AccountDeleteUserListener):OnCompleteListener<Void> {
    override fun onComplete(deleteTask: Task<Void>) {
        if (deleteTask.isSuccessful) {
            val mes = parent.owner.owner.getText(R.string.accountDeleted) as String
            showMessage(parent.owner.owner,mes)
            parent.owner.dialog.dismiss()
            signOut(parent.owner.owner)
            parent.owner.owner.onBackPressed()
        } else {
            val mes = deleteTask.exception!!.localizedMessage
            showMessage(parent.owner.owner,mes)
            parent.owner.dialog.dismiss()
        }
    }
}
