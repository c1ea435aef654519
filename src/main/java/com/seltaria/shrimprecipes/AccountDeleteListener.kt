package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import dil.shrimp_recipe.R

internal class AccountDeleteListener<TResult>(private val owner: DeleteAccountClickListener) :
        OnCompleteListener<Void?> {

    override fun onComplete(task: Task<Void?>) {

        // The error branch force-unwraps task.exception, so a null there throws. The sheet is dismissed
        // on both branches.
        if (task.isSuccessful) {

            owner.accountActivity.showMessage(owner.accountActivity.getText(R.string.accountDeleted) as String)
            owner.bottomSheet.dismiss()
            owner.accountActivity.signOut()
            owner.accountActivity.onBackPressed()

        } else {
            owner.accountActivity.showMessage(task.exception!!.localizedMessage)
            owner.bottomSheet.dismiss()
        }


    }
}
