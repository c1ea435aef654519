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
        View view1 = activity.getLayoutInflater().inflate(R.layout.dialog_imagesend, null);
        TextView textview = (TextView)view1.findViewById(R.id.buttonCamera);
        TextView textview1 = (TextView)view1.findViewById(R.id.buttonGallery);
        builder.setView(view1);
        builder.setCancelable(true);
        textview.setOnClickListener(new CancelDialogClickListener(this));
        textview1.setOnClickListener(new SendDialogCancelListener(this));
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
            Window window1 = alertdialog.getWindow();
            if(window1 != null)
                window1.requestFeature(1);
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
