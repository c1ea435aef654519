package com.seltaria.shrimprecipes

import android.view.View
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask
import dil.shrimp_recipe.R

/**
 * This class manages listening to the recipe send.
 */
// Callback handler in case the upload succeeded; removes the local file afterwards.
internal class SendRecipeSuccessListener<TResult> internal constructor(private val holder: RecipeTextUploader, private val fileName: String) :
        OnSuccessListener<UploadTask.TaskSnapshot?> {

    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
        holder.activity.callShowToast(holder.activity.getText(R.string.textSendSuccesfull) as String)
        holder.activity.loadingPanel!!.visibility = View.INVISIBLE
        holder.activity.setUploading(false)
        // The local file is deleted only here, after the UI is reset. The failure listeners leave
        // it in place.
        holder.activity.deleteFile(fileName)
    }

}
