/*
 * Recolours a favorites tab's custom text view as selection changes, using the fragment's stored
 * context, so it works only after FavoritesFragment.onCreateView has assigned that context and set
 * a TextView on each tab.
 */
package com.seltaria.shrimprecipes

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import dil.shrimp_recipe.R

/** Listener for tabs of the favorites section */
class FavoriteTabListener(private val favorites: FavoritesFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {
        // no required action
    }

    /**
     * The selected tab gets text87, the colour tab 0 starts with.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.customView as TextView).setTextColor(ContextCompat.getColor(favorites.getAppContext(), R.color.text87))
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.customView as TextView).setTextColor(ContextCompat.getColor(favorites.getAppContext(), R.color.text30))
    }

}
