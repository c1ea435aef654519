package com.seltaria.shrimprecipes

import android.view.View
import dil.shrimp_recipe.R

/**
 * This class manages listening to the failure of the recipe send.
 */
internal class SendRecipeFailureListener internal constructor(private val activity: SendRecipeActivity) :
        c.c.b.a.i.f_2 {

    /**
     * Every failure shows the same share-error toast without the exception text, then hides the
     * panel and clears uploading.
     */
    override fun a(exception: Exception) {
        activity.callShowToast(activity.getText(R.string.textShareError) as String)
        activity.loadingPanel!!.visibility = View.INVISIBLE
        activity.setUploading(false)
    }

}
