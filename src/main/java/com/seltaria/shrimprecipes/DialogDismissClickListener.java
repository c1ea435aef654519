/*
 * Dismisses the dialog given at construction on every tap, whichever view was clicked.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
