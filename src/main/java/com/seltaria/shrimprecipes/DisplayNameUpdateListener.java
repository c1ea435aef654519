/*
 * Completion callback for a profile update that only checks the task is non-null and ignores
 * success and failure alike; one shared INSTANCE serves every caller.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class DisplayNameUpdateListener<TResult> implements OnCompleteListener<Void> {
    public static final DisplayNameUpdateListener INSTANCE = new DisplayNameUpdateListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
    }
}
