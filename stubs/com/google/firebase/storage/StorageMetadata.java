// Stand-in for Firebase Storage (StorageMetadata): the server is not served by any registry here.
// Read from the stored file: its size and last change.
package com.google.firebase.storage;

public class StorageMetadata {
    /**
     * No getSizeBytes here, unlike the real class.
     */
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(long sizeBytes, long updatedTimeMillis) {
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }
}
