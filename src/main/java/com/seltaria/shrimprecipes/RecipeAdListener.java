/*
 * Ad listener subclass with no overrides, so every AdListener callback keeps its default.
 */
package com.seltaria.shrimprecipes;

public final class RecipeAdListener extends com.google.android.gms.ads.AdListener {
    RecipeAdListener() {
    }
}
