/*
 * Stateless click listener that does nothing; one shared INSTANCE can serve any number of views.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
}
