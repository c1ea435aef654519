package com.seltaria.shrimprecipes

/**
 * The fallback after the splash has waited long enough. It asks through the same guard as the
 * offline path, so it does nothing while an update is still downloading or once navigation is set.
 */
internal class SplashTimeoutRunnable(private val activity: SplashScreenActivity) : Runnable {
    override fun run() {
        // Passing 0 adds no further wait, since the timeout has already passed.
        activity.navigateAfterDelay(0)
    }
}
