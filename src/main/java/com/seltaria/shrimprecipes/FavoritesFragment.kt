/*
 * Builds the favorites screen as a view pager of two child fragments, whose tabs are linked to a
 * tab layout and then replaced with custom text views. onCreateView runs the steps in a set order:
 * inflate, store the context, set the adapter, link the tabs, then customize them. setupTabs must
 * come last because the tabs it edits are made by setupWithViewPager from the adapter's pages.
 * FavoriteTabListener reads the stored context through getAppContext to recolour tabs.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dil.shrimp_recipe.R
import java.util.Locale

/** Fragment that contains the favorites tabs
 */

class FavoritesFragment : Fragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var rootView: View
    private var language = ""
    private lateinit var context: Context
    /**
     * Maps ints to views and is emptied in onDestroyView, so no views are kept past the layout
     * they came from.
     */
    private var viewCache = hashMapOf<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }

    /** Create the adapter */
    private fun setupViewPager(viewPager: ViewPager) {
        // The order of addFragment calls sets each page's position: favorites is page 0 and made
        // is page 1, which setupTabs relies on.
        val adapter = FavoritesPagerAdapter(childFragmentManager)
        adapter.addFragment(FragmentFavoritesFavorites(), "ONE_FAVOR")
        adapter.addFragment(FragmentFavoritesMade(), "TWO_FAVOR")
        viewPager.adapter = adapter
    }

    /** Create the custom favorites tabs */
    private fun setupTabs() {
        // Tab 0 starts in the selected colour and tab 1 in the unselected one, matching the
        // pager's first page.
        val bestRecipeTab = LayoutInflater.from(context).inflate(R.layout.custom_tab_favorites, null) as TextView
        bestRecipeTab.text = getString(R.string.textBestRecipe)
        bestRecipeTab.setTextColor(ContextCompat.getColor(context, R.color.text87))
        // The !! holds only because setupWithViewPager has already created one tab per adapter
        // page, which is two here.
        tabLayout.getTabAt(0)!!.customView = bestRecipeTab
        val cookedTab = LayoutInflater.from(context).inflate(R.layout.custom_tab_favorites, null) as TextView
        cookedTab.text = getString(R.string.textCooked)
        cookedTab.setTextColor(ContextCompat.getColor(context, R.color.text30))
        tabLayout.getTabAt(1)!!.customView = cookedTab
        tabLayout.addOnTabSelectedListener(FavoriteTabListener(this))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_favorite, null)
        language = Locale.getDefault().language
        // Throws if the fragment is not attached; the stored value is used by setupTabs and the
        // tab listener.
        context = getContext()!!
        viewPager = rootView.findViewById(R.id.viewpager)
        setupViewPager(viewPager)
        tabLayout = rootView.findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)
        setupTabs()
        return rootView
    }

    fun getAppContext(): Context {
        return context
    }

    /** Auxiliar class to create the tabs view */
    inner class FavoritesPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles share indices with fragments because addFragment appends to both lists
            // together.
            return titles[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

    }


}
