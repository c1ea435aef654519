/*
 * Pushes the app's views up by the banner's pixel height once an ad finishes loading, so they sit
 * above the ad. In portrait it sets the bottom margins of the activity's view pager and add-all
 * button; in landscape it sets the bottom margin of the main layout.
 */
package com.seltaria.shrimprecipes

import android.content.res.Configuration
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import dil.shrimp_recipe.R

internal class AdLayoutListener(internal val activity: RecipeActivity,
                                internal val adView: AdView) : AdListener () {
    override fun onAdLoaded() {
        val r = activity.resources
        // Portrait assumes the pager sits in a CoordinatorLayout and the button in a
        // RelativeLayout; if either is missing, nothing is moved past that point.
        if (r.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val vp = activity.viewPager ?: return
            try {
                val params = vp.layoutParams
                as androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
                // The pager gets the ad height plus 8 px, while the button below gets only the ad
                // height.
                params.setMargins(
                    0,
                    0, 0,
                    adView.adSize?.getHeightInPixels(activity.context)!! + 8)

                vp.layoutParams = params

                // Move the add button above the ad
                val addBtn: Button = activity.addAllButton ?: return

                val fabParams =
                addBtn.layoutParams
                as RelativeLayout.LayoutParams

                fabParams.setMargins(0, 0, 0,
                        adView.adSize?.getHeightInPixels(activity.context)!!)

                addBtn.layoutParams = fabParams
            } catch (e: Exception) {
                return
            }

        }
        else {
            // Landscape uses the same height plus 8 px for the main layout.
            val adHeight: Int = adView.adSize?.getHeightInPixels(activity.context)!! + 8
            // Move Ingredients
            val mainLayout: LinearLayout? = activity.findViewById<View>(R.id.mainLayout) as LinearLayout
            if (mainLayout != null) {
                val layParams =
                        mainLayout.layoutParams as RelativeLayout.LayoutParams
                layParams.setMargins(
                        0, 0, 0,
                        adHeight)
                mainLayout.layoutParams = layParams
            }
        }
    }
}
