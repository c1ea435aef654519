/*
 * Click listener that treats a click on its view as a back press on the KcalActivity it was built
 * with.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class KcalBackClickListener implements View.OnClickListener {
    KcalBackClickListener(KcalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    final KcalActivity activity;
}
