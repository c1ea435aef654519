package com.seltaria.shrimprecipes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import dil.shrimp_recipe.R;

/**
 * Shows the recipe's directions, one numbered step a row, from the "dirlist" argument.
 */
public final class DirectionsFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, as in IngredientsFragment.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_directions, container, false);
            // The arguments must hold a "dirlist" list. An empty list gives no steps, but the
            // footer row is still added.
            ArrayList<String> directions = this.getArguments().getStringArrayList("dirlist");
            ArrayList<String> steps = new ArrayList<>();
            for (int i = 0; i < directions.size(); ++i) {
                // Steps are numbered from 1; e.g. the first entry "Boil water" becomes "1. Boil
                // water".
                steps.add((i + 1) + ". " + directions.get(i));
            }

            ListView list = this.rootView.findViewById(R.id.directionsList);
            // An empty last row, as the ingredients list has, so the last step can scroll out from
            // under the banner.
            list.addFooterView(inflater.inflate(R.layout.empty_row_toolbar, list, false), null, false);
            list.setAdapter(new ArrayAdapter<>(this.getContext(), android.R.layout.simple_list_item_1, steps));
        }

        return this.rootView;
    }
}
