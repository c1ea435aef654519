// Stand-in for Firebase Storage (FileDownloadTask): the server is not served by any registry here.
// The task of StorageReference.getFile; its result is a TaskSnapshot with the bytes copied.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    void succeed(TaskSnapshot snapshot) {
        completeWithResult(snapshot);
    }

    void fail(Exception exception) {
        completeWithException(exception);
    }

    /**
     * No getters here, unlike the real snapshot.
     */
    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }
    }
}
