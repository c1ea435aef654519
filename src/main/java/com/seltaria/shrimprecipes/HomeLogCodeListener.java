package com.seltaria.shrimprecipes;

import android.util.Log;

/**
 * Shared stateless instance that logs each result code under the HomeActivity tag.
 */
final class HomeLogCodeListener implements d.a.a.h_2 {
    public static final HomeLogCodeListener INSTANCE = new HomeLogCodeListener();

    @Override // d.a.a.h_2
    public final void a(int i) {
        Log.d(HomeActivity.class.getName(), Integer.toString(i));
    }
}
