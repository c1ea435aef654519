/*
 * Filters the KcalActivity's list as the SearchView query text changes, then refreshes the
 * activity's adapter so the list redraws.
 */
package com.seltaria.shrimprecipes;

import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;

public final class KcalSearchListener implements SearchView.OnQueryTextListener {
    final KcalActivity activity;

    KcalSearchListener(KcalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Intrinsics.checkParameterIsNotNull(newText, "newText");
        this.activity.filter(newText);
        ArrayAdapter<NutritionItem> adapter = this.activity.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Returning false leaves the SearchView's own default handling in place.
            return false;
        }
        // A null adapter ends in a NullPointerException, and throwNpe always throws, so the throw
        // null after it is never reached.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intrinsics.checkParameterIsNotNull(query, "query");
        // Submitting does nothing extra, because every text change has already filtered the list.
        return false;
    }
}
