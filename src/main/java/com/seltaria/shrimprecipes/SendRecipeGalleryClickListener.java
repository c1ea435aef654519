/*
 * Click handler on the send-recipe screen: it starts photo picking for its owner's activity
 * through SendRecipeActivity.callPickPhoto, then cancels that activity's dialog, throwing if
 * getDialog returns null.
 */
package com.seltaria.shrimprecipes;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class SendRecipeGalleryClickListener implements View.OnClickListener {
    final ImageSendClickListener owner;

    SendRecipeGalleryClickListener(ImageSendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SendRecipeActivity.callPickPhoto(this.owner.activity);
        AlertDialog dialog = SendRecipeActivity.getDialog(this.owner.activity);
        if (dialog == null) {
            Intrinsics.throwNpe();
        }

        dialog.cancel();
    }
}
