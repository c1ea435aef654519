/*
 * Click handler that dismisses the dialog given at construction, such as a close or cancel button
 * placed inside that dialog.
 */
package com.seltaria.shrimprecipes;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
