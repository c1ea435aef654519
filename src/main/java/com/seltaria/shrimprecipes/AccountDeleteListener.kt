package com.seltaria.shrimprecipes

import dil.shrimp_recipe.R

internal class AccountDeleteListener<TResult>(private val owner: LinkAccountClickListener) :
        c.c.b.a.i.e_2<Void?> {

    override fun a(task: c.c.b.a.i.k<Void?>) {

        // The error branch force-unwraps task.a(), so a null there throws. The sheet is dismissed
        // on both branches.
        if (task.e()) {

            owner.accountActivity.showMessage(owner.accountActivity.getText(R.string.accountDeleted) as String)
            owner.bottomSheet.dismiss()
            owner.accountActivity.signOut()
            owner.accountActivity.onBackPressed()

        } else {
            owner.accountActivity.showMessage(task.a()!!.localizedMessage)
            owner.bottomSheet.dismiss()
        }


    }
}
