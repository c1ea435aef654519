/*
 * Shows the splash screen and, when online, fetches an update file from Firebase Storage into the
 * app's data directory before moving on through SplashNavigationRunnable. Without a network,
 * navigation is scheduled after three seconds. With one, an existing file gets a remote metadata
 * check and any other case starts a download. A running download clears canNavigate so that
 * navigateAfterDelay does nothing, and the download listeners take over from there.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

import dil.shrimp_recipe.R

import io.fabric.sdk.android.Fabric

import java.io.File
import java.io.IOException

class SplashScreenActivity : AppCompatActivity() {

    private var context: Context = this
    private val prefsName = "premium"
    private lateinit var preferences: SharedPreferences
    private lateinit var downloadText:TextView
    private lateinit var analytics:FirebaseAnalytics
    /**
     * startDownload clears this; while it is false, navigateAfterDelay schedules nothing.
     */
    internal var canNavigate = true
    /**
     * Keeps the navigation runnable from being posted twice when several callbacks ask for
     * navigation.
     */
    private var navigationScheduled = false

    internal fun navigateAfterDelay(seconds: Int) {
        if (canNavigate && !navigationScheduled) {
            navigationScheduled = true
            // Seconds are turned into milliseconds, so 3 becomes 3000, and the runnable is posted
            // to a Handler on the current thread's looper.
            Handler().postDelayed(SplashNavigationRunnable(this),(seconds * 1000).toLong())
        }
    }

    private fun checkNetworkAndStart() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            downloadUpdate()
        } else {
            navigateAfterDelay(3)
        }
    }

    private fun downloadUpdate() {
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference
        // The remote path is the path_to_update string followed by update_name, and the same name
        // is used for the local file.
        val updateRef = storageRef.child(this.getText(R.string.path_to_update).toString() +
                this.getText(R.string.update_name))
        val filename = this.getString(R.string.update_name)
        val path = "data/data/" + this.packageName + "/" + filename
        val file = File(path)
        // only an existing file that is not writable skips the fresh download
        if (file.exists() && !(file.exists() and file.canWrite())) {
            // For this file the remote metadata is fetched first, and UpdateCheckListener receives
            // both the file and the reference.
            updateRef.metadata.addOnSuccessListener(UpdateCheckListener(this, file, updateRef)).addOnFailureListener(UpdateCheckFailureListener(this))
        } else {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                navigateAfterDelay(3)
            }
            startDownload(updateRef, file)
        }
    }

    internal fun startDownload(updateRef: StorageReference, file: File) {
        val downloadTask = updateRef.getFile(file)
        // This is set before the listeners are attached, so no navigateAfterDelay call schedules
        // navigation while the task is pending.
        canNavigate = false
        downloadTask.addOnSuccessListener(UpdateDownloadListener(this, file))
        downloadTask.addOnFailureListener(UpdateDownloadFailureListener(this, file))
        downloadTask.addOnCompleteListener(UpdateDownloadCompleteListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If required split APKs are missing, this call disables the app and returns true, and
        // onCreate stops before any setup.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return
        }
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_splash_screen)
        context = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(context, R.color.colorAccent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // The light status bar flag needs API 23, so it sits in its own check inside the
                // API 21 block that sets the colour.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        downloadText = findViewById(R.id.textDownload)
        analytics = FirebaseAnalytics.getInstance(this)
        checkNetworkAndStart()
        // The ten-second timeout runnable is posted whichever path the network check took.
        Handler().postDelayed(SplashTimeoutRunnable(this),10000)
    }

}
