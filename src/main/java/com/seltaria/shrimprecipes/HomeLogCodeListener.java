/*
 * Logs, at debug level, the button code reported by the rating library's OnClickButtonListener,
 * tagged with HomeActivity's class name; the class keeps no state and is shared through INSTANCE.
 */
package com.seltaria.shrimprecipes;

import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

final class HomeLogCodeListener implements OnClickButtonListener {
    public static final HomeLogCodeListener INSTANCE = new HomeLogCodeListener();

    @Override // hotchemi.android.rate.OnClickButtonListener
    public final void onClickButton(int which) {
        Log.d(HomeActivity.class.getName(), Integer.toString(which));
    }
}
