/*
 * Chains a Firebase Storage upload to a request for the download URL of the StorageReference it
 * was built with. A failed upload passes its own exception on, and a successful one returns the
 * reference's getDownloadUrl task.
 */
package com.seltaria.shrimprecipes;

import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import kotlin.jvm.internal.Intrinsics;

final class StorageUrlContinuation
        implements Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
    final StorageReference reference;

    StorageUrlContinuation(StorageReference reference) {
        this.reference = reference;
    }

    @Override
    public final Task<Uri> then(Task<UploadTask.TaskSnapshot> task) {
        try {
            Intrinsics.checkParameterIsNotNull(task, "task");
            if (!task.isSuccessful()) {
                Exception exception = task.getException();
                if (exception != null) {
                    // Rethrowing the upload's own exception makes the task this continuation
                    // yields fail with that same cause.
                    throw exception;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            return this.reference.getDownloadUrl();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at run time and the Throwable leaves unchanged;
        // the method never actually returns.
        throw (T) thrown;
    }
}
