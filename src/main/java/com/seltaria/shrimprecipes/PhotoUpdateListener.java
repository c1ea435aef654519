package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion callback for the photo update that ignores the result.
 */
final class PhotoUpdateListener<TResult> implements OnCompleteListener<Void> {
    public static final PhotoUpdateListener INSTANCE = new PhotoUpdateListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
    }
}
