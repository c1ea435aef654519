/*
 * Handles a tap on the gallery option of the account photo dialog. It opens the gallery through
 * AccountActivity and then cancels that activity's dialog.
 */
package com.seltaria.shrimprecipes;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class AccountGalleryClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountGalleryClickListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountActivity.openGallery(this.activity);
        AlertDialog dialog = AccountActivity.getDialog(this.activity);
        // The gallery has already been opened by this point, so a missing dialog throws
        // NullPointerException only afterwards.
        if (dialog != null) {
            dialog.cancel();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
