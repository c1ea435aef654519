package com.seltaria.shrimprecipes;

/**
 * Ad listener subclass for the list screen, with no overrides.
 */
public final class ListAdLoader extends com.google.android.gms.ads.b_2 {
    ListAdLoader() {
    }
}
