/*
 * Click handler that builds and shows a cancelable dialog offering camera or gallery as the image
 * source. It inflates the dialog layout and gives each button a listener constructed with this
 * handler. It stores the created dialog on the SendRecipeActivity and reads it back from there
 * before each later step. A missing dialog or window throws NullPointerException.
 */
package com.seltaria.shrimprecipes;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dil.shrimp_recipe.R;

final class ImageSendClickListener implements View.OnClickListener {
    final SendRecipeActivity activity;

    ImageSendClickListener(SendRecipeActivity sendrecipeactivity) {
        activity = sendrecipeactivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getContext());
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_imagesend, null);
        TextView cameraButton = dialogView.findViewById(R.id.buttonCamera);
        TextView galleryButton = dialogView.findViewById(R.id.buttonGallery);
        builder.setView(dialogView);
        builder.setCancelable(true);
        cameraButton.setOnClickListener(new SendRecipeCameraClickListener(this));
        galleryButton.setOnClickListener(new SendRecipeGalleryClickListener(this));
        // The dialog kept on the activity is the one configured and shown below, since each later
        // step fetches it again.
        SendRecipeActivity.setDialog(activity, builder.create());
        AlertDialog alertdialog = SendRecipeActivity.getDialog(activity);
        if(alertdialog != null) {
            Window window = alertdialog.getWindow();
            if(window != null)
                window.setBackgroundDrawableResource(R.drawable.transparent);
            else
                throw new NullPointerException();
        } else
            throw new NullPointerException();
        alertdialog = SendRecipeActivity.getDialog(activity);
        if(alertdialog != null) {
            // Window.requestFeature has to happen before the dialog's content is installed, so it
            // is called ahead of show().
            Window window = alertdialog.getWindow();
            if(window != null)
                window.requestFeature(Window.FEATURE_NO_TITLE);
            else
                throw new NullPointerException();
        } else
            throw new NullPointerException();
        alertdialog = SendRecipeActivity.getDialog(activity);
        if(alertdialog != null)
            alertdialog.show();
        else
            throw new NullPointerException();
    }
}
