package com.seltaria.shrimprecipes;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion callback for the display-name update that does nothing with the result.
 */
final class DisplayNameUpdateListener<TResult> implements c.c.b.a.i.e_2<Void> {
    public static final DisplayNameUpdateListener INSTANCE = new DisplayNameUpdateListener<>();

    @Override
    public final void a(c.c.b.a.i.k<Void> task1) {
        Intrinsics.checkParameterIsNotNull(task1, "task1");
    }
}
