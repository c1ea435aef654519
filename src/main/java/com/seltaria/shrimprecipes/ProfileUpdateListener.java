package com.seltaria.shrimprecipes;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared callback that only logs a successful profile update.
 */
final class ProfileUpdateListener<TResult> implements OnCompleteListener<Void> {
    public static final ProfileUpdateListener INSTANCE = new ProfileUpdateListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (task.isSuccessful()) {
            Log.d("", "User profile updated.");
        }
    }
}
