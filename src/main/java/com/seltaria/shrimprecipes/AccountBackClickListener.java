/*
 * Click handler that forwards any click to onBackPressed of the AccountActivity it was built with.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

final class AccountBackClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountBackClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
