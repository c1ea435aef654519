/*
 * Acts on the remove-ads dialog's choice. A checked radio button starts the purchase of the no-ads
 * SKU. Otherwise a reward ad is shown, unless a reward is already active, in which case a toast
 * says so.
 */
package com.seltaria.shrimprecipes

import android.app.Dialog
import android.view.View
import android.widget.RadioButton

import com.seltaria.shrimprecipes.HomeActivity.Companion.getNoAdsSku

import dil.shrimp_recipe.R

internal class RemoveAdsClickListener(private val activity:HomeActivity,
                                      private val radioButton:RadioButton,
                                      private val dialog:Dialog):View.OnClickListener{
    override fun onClick(v: View?) {
        if (radioButton.isChecked)
            purchaseSkuFor(activity, getNoAdsSku(activity))
        else if (!isRewardActiveFor(activity))
            showRewardAdFor(activity)
        else {
            val mes = activity.getText(R.string.alreadyHaveNoAds) as String
            showToastFor(activity,mes)
        }
        // The dialog is closed after whichever branch ran.
        dialog.dismiss()
    }
}
