package com.seltaria.shrimprecipes

import android.view.View
import dil.shrimp_recipe.R

/**
 * This class manages listening to the recipe send.
 */
// Callback handler in case the upload succeeded; removes the local file afterwards.
internal class SendRecipeSuccessListener<TResult> internal constructor(private val holder: RecipeTextUploader, private val fileName: String) :
        c.c.b.a.i.g_2<com.google.firebase.storage.M.a_2?> {

    override fun a(taskSnapshot: com.google.firebase.storage.M.a_2?) {
        holder.activity.callShowToast(holder.activity.getText(R.string.textSendSuccesfull) as String)
        holder.activity.loadingPanel!!.visibility = View.INVISIBLE
        holder.activity.setUploading(false)
        // The local file is deleted only here, after the UI is reset. The failure listeners leave
        // it in place.
        holder.activity.deleteFile(fileName)
    }

}
