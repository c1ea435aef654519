package com.seltaria.shrimprecipes;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared callback that only logs a successful profile update.
 */
final class ProfileUpdateListener<TResult> implements c.c.b.a.i.e_2<Void> {
    public static final ProfileUpdateListener INSTANCE = new ProfileUpdateListener<>();

    @Override
    public final void a(c.c.b.a.i.k<Void> task1) {
        Intrinsics.checkParameterIsNotNull(task1, "task1");
        if (task1.e()) {
            Log.d("", "User profile updated.");
        }
    }
}
