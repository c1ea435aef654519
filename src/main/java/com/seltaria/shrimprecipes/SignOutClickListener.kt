package com.seltaria.shrimprecipes

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import dil.shrimp_recipe.R

internal class SignOutClickListener(private val activity: AccountActivity, private val dialog: BottomSheetDialog) : View.OnClickListener {


    // Sign the current user out, close the dialog and leave the screen.
    override fun onClick(v: View?) {
        // Signing out comes first, so the message and the previous screen follow an already
        // signed-out state.
        activity.signOut()

        activity.showMessage(activity.getText(R.string.signedOut) as String)
        dialog.dismiss()
        activity.onBackPressed()
    }
}
