/*
 * Text watcher that flags its AccountActivity as changed whenever the text changes. If the OK
 * button is INVISIBLE, it shows the button and the shadow view; a missing button or shadow ends in
 * NullPointerException.
 */
package com.seltaria.shrimprecipes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

public final class AccountTextWatcher implements TextWatcher {
    final AccountActivity activity;

    AccountTextWatcher(AccountActivity accountactivity) {
        activity = accountactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This is set on every change, ahead of the visibility check, so the flag holds even when
        // nothing is shown.
        AccountActivity.setHasChanges(activity, true);
		Button button = activity.getOkButton();
        if(button != null) {
            // A button that is already VISIBLE or is GONE is left as it is, so only the first edit
            // changes the layout.
            if(button.getVisibility() == View.INVISIBLE) {
                if(activity.getOkButton() != null) {
                    activity.getOkButton().setVisibility(View.VISIBLE);
                    View view = activity.getShadow();
                    if(view != null)
                        view.setVisibility(View.VISIBLE);
                    else
                        throw new NullPointerException();
                } else
                    throw new NullPointerException();
            }
        } else
            throw new NullPointerException();
    }
}
