/*
 * Click handler that starts RegistrationActivity from its SendRecipeActivity with an explicit
 * Intent carrying no extras, leaving the sending activity on the back stack.
 */
package com.seltaria.shrimprecipes;

import android.content.Intent;
import android.view.View;

final class OpenRegistrationClickListener implements View.OnClickListener {
    final SendRecipeActivity activity;

    OpenRegistrationClickListener(SendRecipeActivity sendrecipeactivity) {
        activity = sendrecipeactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(intent);
    }
}
