package com.seltaria.shrimprecipes

import android.content.Intent

/**
 * Opens the home screen and closes the splash so back does not return to it.
 */
internal class SplashNavigationRunnable(private val activity: SplashScreenActivity) : Runnable {
    override fun run() {
        // Home is started first, then the splash finishes.
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        activity.finish()
    }
}
