// Stand-in for Play Core (MissingSplitsManagerFactory): not served by any registry here.
// Answers from the app's own install info only: splits are missing when the manifest's meta-data
// "com.android.vending.splits.required" is true and the app was installed without split APKs
// (ApplicationInfo.splitNames empty). Then the app is disabled and true is answered; an install
// that requires no splits answers false.
package com.google.android.play.core.missingsplits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class MissingSplitsManagerFactory {
    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(final Context context) {
        return new MissingSplitsManager() {
            @Override
            public boolean disableAppIfMissingRequiredSplits() {
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info;
                try {
                    info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                boolean required = info.metaData != null && info.metaData.getBoolean("com.android.vending.splits.required", false);
                boolean installedSplits = info.splitNames != null && info.splitNames.length > 0;
                if (!required || installedSplits) {
                    return false;
                }
                Log.w("MissingSplitsManager", "Required splits are missing; disabling the app.");
                manager.setApplicationEnabledSetting(context.getPackageName(),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                return true;
            }
        };
    }
}
