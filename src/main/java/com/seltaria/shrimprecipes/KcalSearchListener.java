package com.seltaria.shrimprecipes;

import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the nutrition list on each keystroke; a submit does nothing beyond that.
 */
public final class KcalSearchListener implements SearchView.c_2 {
    final KcalActivity activity;

    KcalSearchListener(KcalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        f.c.b.d_2.b(newText, "newText");
        // Filters first, then notifies, so the adapter shows the filtered data.
        this.activity.filter(newText);
        ArrayAdapter<NutritionItem> adapter = this.activity.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Returning false lets the SearchView keep its default handling.
            return false;
        }
        f.c.b.d_2.a();
        throw null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        f.c.b.d_2.b(query, "query");
        return false;
    }
}
