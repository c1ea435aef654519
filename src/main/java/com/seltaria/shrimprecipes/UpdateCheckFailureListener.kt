package com.seltaria.shrimprecipes

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/**
 * The update's metadata could not be read: the downloaded copy is kept and the splash moves on.
 */
internal class UpdateCheckFailureListener(private val activity: SplashScreenActivity) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.d("SplashScreen", "Update check failed: $exception")
        // This uses the same delay of 3 as the up-to-date path, since the existing copy is used as
        // it is.
        activity.navigateAfterDelay(3)
    }
}
