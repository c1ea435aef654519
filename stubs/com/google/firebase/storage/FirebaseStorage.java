// Stand-in for Firebase Storage (FirebaseStorage): the server is not served by any registry here,
// so this is a small working replacement. The bucket is a folder on this machine: the system
// property "storage.bucket.dir", by default "storage" under the working directory.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** System property that names the bucket folder. */
    public static final String BUCKET_DIR_PROPERTY = "storage.bucket.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** A "gs://bucket/path" URL; every bucket name is served from the one bucket folder. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            if (rest.isEmpty()) {
                throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
            }
            return getReference();
        }
        return getReference().child(rest.substring(slash + 1));
    }

    File bucketDir() {
        return new File(System.getProperty(BUCKET_DIR_PROPERTY, "storage"));
    }
}
