package com.seltaria.shrimprecipes;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion callback for the photo update that ignores the result.
 */
final class PhotoUpdateListener<TResult> implements c.c.b.a.i.e_2<Void> {
    public static final PhotoUpdateListener INSTANCE = new PhotoUpdateListener<>();

    @Override
    public final void a(c.c.b.a.i.k<Void> task1) {
        Intrinsics.checkParameterIsNotNull(task1, "task1");
    }
}
