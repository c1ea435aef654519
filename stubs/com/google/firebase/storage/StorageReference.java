// Stand-in for Firebase Storage (StorageReference): the server is not served by any registry here.
// A path in the bucket folder (see FirebaseStorage). The work is done when called; the listeners
// of the returned task are called on the main looper.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each reference is a slash-joined path under the local bucket folder, and every task it returns
 * is already complete when the call returns, unlike the Firebase class, whose tasks run against
 * the Cloud Storage server in the background and may still be pending.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        return putStream(new ByteArrayInputStream(bytes));
    }

    /** Reads the stream to its end, closes it and stores what it read. */
    public UploadTask putStream(InputStream stream) {
        UploadTask task = new UploadTask();
        File file = file();
        try {
            if (path.isEmpty()) {
                throw new IOException("Cannot upload to the root of the bucket.");
            }
            file.getParentFile().mkdirs();
            try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            task.succeed(new UploadTask.TaskSnapshot(metadataOf(file)));
        } catch (IOException e) {
            task.fail(new StorageException(StorageException.ERROR_UNKNOWN, "Upload failed: " + e.getMessage(), e));
        }
        return task;
    }

    /** Copies the stored file into the destination; fails when there is none. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        File file = file();
        if (!file.isFile()) {
            task.fail(notFound());
            return task;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination)) {
            long count = copy(in, out);
            task.succeed(new FileDownloadTask.TaskSnapshot(count));
        } catch (IOException e) {
            task.fail(new StorageException(StorageException.ERROR_UNKNOWN, "Download failed: " + e.getMessage(), e));
        }
        return task;
    }

    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile()) {
            source.setResult(metadataOf(file));
        } else {
            source.setException(notFound());
        }
        return source.getTask();
    }

    /** A file: Uri of the stored file. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile()) {
            source.setResult(Uri.fromFile(file.getAbsoluteFile()));
        } else {
            source.setException(notFound());
        }
        return source.getTask();
    }

    private File file() {
        return new File(storage.bucketDir(), path);
    }

    private StorageMetadata metadataOf(File file) {
        return new StorageMetadata(file.length(), file.lastModified());
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + path, null);
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
