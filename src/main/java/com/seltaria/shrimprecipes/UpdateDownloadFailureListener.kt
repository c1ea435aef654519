package com.seltaria.shrimprecipes

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import java.io.File

/**
 * The download failed: the empty or partial update file is removed, so only the bundled recipes
 * load and the next start tries the download again.
 */
internal class UpdateDownloadFailureListener(private val activity: SplashScreenActivity, private val file: File) :
        OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.d("SplashScreen", "Update download failed: $exception")
        // There is no navigation here. The complete listener handles both outcomes.
        file.delete()
    }
}
