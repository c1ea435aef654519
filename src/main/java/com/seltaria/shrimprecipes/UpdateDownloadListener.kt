package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FileDownloadTask
import java.io.File

/**
 * The update arrived whole: it is made read-only, which marks it as complete, so the next start
 * only checks it against Storage instead of downloading it again.
 */
internal class UpdateDownloadListener(private val activity: SplashScreenActivity, private val file: File) :
        OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: FileDownloadTask.TaskSnapshot) {
        // UpdateCheckListener calls setWritable(true) before downloading again, which undoes this
        // flag.
        file.setReadOnly()
    }
}
