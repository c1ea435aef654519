// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the crash service is not served
// by any registry here. The kit that Fabric.with is started with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
