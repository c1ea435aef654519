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
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        AccountActivity.setHasChanges(activity, true);
		Button button = activity.getOkButton();
        if(button != null) {
            if(button.getVisibility() == 4) {
	            Button button1 = activity.getOkButton();
                if(button1 != null) {
                    button1.setVisibility(0);
                    View view = activity.getShadow();
                    if(view != null)
                        view.setVisibility(0);
                    else
                        throw new NullPointerException();
                } else
                    throw new NullPointerException();
            }
        } else
            throw new NullPointerException();
    }
}
