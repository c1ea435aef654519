package com.seltaria.shrimprecipes;

import android.app.AlertDialog;
import android.view.View;

/**
 * Handles a click on the send-recipe dialog: runs the activity's click handling, then cancels the
 * dialog.
 */
final class CancelDialogClickListener implements View.OnClickListener {
    final ImageSendClickListener host;

    @Override
    public final void onClick(View view) {
        // Runs before cancel so the activity's handler acts while the dialog is still open.
        SendRecipeActivity.handleDialogClick(this.host.activity);
        AlertDialog dialog = SendRecipeActivity.getDialog(this.host.activity);
        dialog.cancel();
    }

    CancelDialogClickListener(ImageSendClickListener host) {
        this.host = host;
    }
}
