package com.seltaria.shrimprecipes

import android.view.View
import com.google.android.gms.tasks.OnFailureListener
import dil.shrimp_recipe.R

/**
 * This class manages listening to the failure of the recipe send.
 */
internal class SendRecipeFailureListener internal constructor(private val activity: SendRecipeActivity) :
        OnFailureListener {

    /**
     * Every failure shows the same share-error toast without the exception text, then hides the
     * panel and clears uploading.
     */
    override fun onFailure(exception: Exception) {
        activity.callShowToast(activity.getText(R.string.textShareError) as String)
        activity.loadingPanel!!.visibility = View.INVISIBLE
        activity.setUploading(false)
    }

}
