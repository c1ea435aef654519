package com.seltaria.shrimprecipes;

import android.app.AlertDialog;
import android.view.View;

/**
 * Camera button of the send-recipe dialog: takes a photo, then cancels the dialog.
 */
final class SendRecipeCameraClickListener implements View.OnClickListener {
    final ImageSendClickListener host;

    @Override
    public final void onClick(View view) {
        // Runs before cancel so the activity's handler acts while the dialog is still open.
        SendRecipeActivity.callTakePhoto(this.host.activity);
        // The dialog must be non-null here. A null one throws NullPointerException at cancel,
        // after the photo call.
        AlertDialog dialog = SendRecipeActivity.getDialog(this.host.activity);
        dialog.cancel();
    }

    SendRecipeCameraClickListener(ImageSendClickListener host) {
        this.host = host;
    }
}
