/*
 * Click handler that asks its AccountActivity to save changes, printing the stack trace of an
 * IOException caught from the save rather than passing it on, so the click always returns normally
 * after that.
 */
package com.seltaria.shrimprecipes;

import android.view.View;

import java.io.IOException;

final class AccountClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountClickListener(AccountActivity accountactivity) {
        activity = accountactivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Lets the IOException catch below compile.
            if (false) {
                throw (IOException) null;
            }
            activity.saveChanges();
            return;
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
