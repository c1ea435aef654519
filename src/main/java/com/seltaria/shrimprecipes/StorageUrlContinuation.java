package com.seltaria.shrimprecipes;

import android.net.Uri;

/**
 * After an upload task, fetches the download URL of the same reference, or passes on the upload's
 * failure.
 */
final class StorageUrlContinuation<TResult, TContinuationResult>
        implements c.c.b.a.i.c_2<com.google.firebase.storage.M.a_2, c.c.b.a.i.k<Uri>> {
    final com.google.firebase.storage.m reference;

    StorageUrlContinuation(com.google.firebase.storage.m reference) {
        this.reference = reference;
    }

    @Override
    public final c.c.b.a.i.k<Uri> a(c.c.b.a.i.k<com.google.firebase.storage.M.a_2> task) {
        try {
            f.c.b.d_2.b(task, "task");
            if (!task.e()) {
                Exception exception = task.a();
                if (exception != null) {
                    // The original exception is rethrown so callers of the chained task see the
                    // real cause.
                    throw exception;
                }
                f.c.b.d_2.a();
                throw null;
            }
            return this.reference.n();
        } catch (Throwable thrown) {
            // The interface method cannot declare checked exceptions, so they are rethrown
            // unchecked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
