/*
 * Ad listener with no overrides, so every AdListener callback keeps its default.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.ads.AdListener;

public final class ListAdListener extends AdListener {
    ListAdListener() {
    }
}
