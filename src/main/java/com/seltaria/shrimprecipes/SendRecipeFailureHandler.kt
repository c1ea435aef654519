package com.seltaria.shrimprecipes

import android.view.View
import com.google.android.gms.tasks.OnFailureListener
import dil.shrimp_recipe.R

/**
 * This class manages listening to the failure of the recipe send.
 */
// Callback handler in case the upload fails.
internal class SendRecipeFailureHandler(private val holder: RecipeTextUploader) : OnFailureListener {

    /**
     * Every upload failure gives one generic toast, ignoring the exception, then hides the loading
     * panel and clears the uploading flag.
     */
    override fun onFailure(exception: Exception) {
        holder.activity.callShowToast(holder.activity.getText(R.string.textShareError) as String)
        holder.activity.loadingPanel!!.visibility = View.INVISIBLE
        holder.activity.setUploading(false)
    }

}
