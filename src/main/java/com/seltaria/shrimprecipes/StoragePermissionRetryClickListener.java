/*
 * Click handler that shows the account image dialog when external storage can be read. From
 * Android M on, a missing READ_EXTERNAL_STORAGE grant leads to a permission request with code 2
 * instead of the dialog, and below M the dialog opens at once.
 */
package com.seltaria.shrimprecipes;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

final class StoragePermissionRetryClickListener implements View.OnClickListener {
    final AccountActivity activity;

    StoragePermissionRetryClickListener(AccountActivity accountactivity) {
        activity = accountactivity;
    }

    @Override
    public final void onClick(View view) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
            // The request is asynchronous, and the answer reaches the activity's permission-result
            // callback under request code 2.
            activity.requestPermissions(new String[] {
					"android.permission.READ_EXTERNAL_STORAGE"
            },
		        2);
        } else {
            AccountActivity.showImageDialog(activity);
        }
    }
}
