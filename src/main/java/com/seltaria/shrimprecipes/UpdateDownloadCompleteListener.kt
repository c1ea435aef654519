package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FileDownloadTask

/**
 * The download ended, one way or the other: navigation is allowed again and the splash moves on.
 */
internal class UpdateDownloadCompleteListener(private val activity: SplashScreenActivity) :
        OnCompleteListener<FileDownloadTask.TaskSnapshot> {
    override fun onComplete(task: Task<FileDownloadTask.TaskSnapshot>) {
        // canNavigate is set first, or the guarded navigation would do nothing. This runs after
        // both success and failure.
        activity.canNavigate = true
        activity.navigateAfterDelay(0)
    }
}
