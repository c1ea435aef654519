package com.seltaria.shrimprecipes

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import dil.shrimp_recipe.R

/**
 * Tabs of the recipe screen: the selected tab's text uses text87 and the others text30, as
 * setupTabs sets them first. The add-all button's shadow shows on the ingredients tab while the
 * button shows, and hides on the directions tab.
 */
class TabShadowListener(private val activity: RecipeActivity, private val shadow: View) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {
        // no required action
    }

    /**
     * Each tab needs a TextView as its custom view, or the cast throws.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.customView as TextView).setTextColor(ContextCompat.getColor(activity, R.color.text87))
        // A null addAllButton fails the comparison, so the shadow is hidden, the same as on
        // position 1.
        if (tab.position == 0 && activity.addAllButton?.visibility == View.VISIBLE) {
            shadow.visibility = View.VISIBLE
        } else {
            // INVISIBLE, not GONE, keeps the shadow's space in the layout.
            shadow.visibility = View.INVISIBLE
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.customView as TextView).setTextColor(ContextCompat.getColor(activity, R.color.text30))
    }
}
