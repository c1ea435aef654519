// Stand-in for Firebase Storage (UploadTask): the server is not served by any registry here.
// The task of StorageReference.putStream/putBytes; its result is a TaskSnapshot.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    void succeed(TaskSnapshot snapshot) {
        completeWithResult(snapshot);
    }

    void fail(Exception exception) {
        completeWithException(exception);
    }

    public static class TaskSnapshot {
        /**
         * Only metadata here, unlike the real snapshot.
         */
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
