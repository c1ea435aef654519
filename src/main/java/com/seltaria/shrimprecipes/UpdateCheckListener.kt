package com.seltaria.shrimprecipes

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import java.io.File

/**
 * Compares the update file in Storage with the one already downloaded: a remote file newer than
 * the local copy is downloaded again, otherwise the splash moves on.
 */
internal class UpdateCheckListener(private val activity: SplashScreenActivity, private val file: File,
                                   private val ref: StorageReference) : OnSuccessListener<StorageMetadata> {
    override fun onSuccess(metadata: StorageMetadata) {
        // Only a strictly newer remote time downloads, and equal times keep the local copy. A
        // missing file reports lastModified 0, so any remote time wins.
        if (metadata.updatedTimeMillis > file.lastModified()) {
            // The finished download was left read-only; it is opened again for the new copy.
            file.setWritable(true)
            activity.startDownload(ref, file)
        } else {
            activity.navigateAfterDelay(3)
        }
    }
}
