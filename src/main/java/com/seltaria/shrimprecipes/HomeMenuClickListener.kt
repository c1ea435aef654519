/*
 * Routes drawer clicks by position, and any other position does nothing. Position 1 opens the
 * recipe submission screen without a network check. Positions 2 to 5 first require a connected
 * network and otherwise show the no-connection toast: 2 shows the no-ads dialog, 3 opens this
 * app's store page, 4 opens a publisher search in the store, and 5 starts an e-mail. The separate
 * if statements never overlap because each tests the same position value.
 */
package com.seltaria.shrimprecipes

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import dil.shrimp_recipe.R

internal class HomeMenuClickListener(private val activity:HomeActivity):Drawer.OnDrawerItemClickListener{

    /**
     * Returns false for every position, which tells the drawer library the click was not consumed,
     * so its default handling still runs.
     */
    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
        if (position == 1){
            val intent = Intent(activity,SendRecipeActivity::class.java)
            activity.startActivity(intent)
        }

        if (position == 2) {
            val conMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo
            // A null activeNetworkInfo means no active network, so it is treated the same as a
            // disconnected one.
            if (netInfo != null && netInfo.isConnected) {
                showNoAdsDialogFor(activity)
            } else {
                val text = activity.getText(R.string.noInternetConnection) as String
                showToastFor(activity,text)
            }
        }

        if (position == 3) {
            val conMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                val appPackageName = activity.packageName
                try {
                    // The market: scheme targets the store app; if no installed app handles it,
                    // the ActivityNotFoundException sends the same package id to the web URL
                    // instead.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }
            } else {
                val text = activity.getText(R.string.noInternetConnection) as String
                showToastFor(activity,text)
            }
        }

        if (position == 4) {
            val conMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                try {
                    // Uses the same store-app-first, web-fallback order as position 3, but for a
                    // publisher search.
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:ExampleStudio")))
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")))
                }
            } else {
                val text = activity.getText(R.string.noInternetConnection) as String
                showToastFor(activity,text)
            }
        }

        if (position == 5){
            val conMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                sendEmailFor(activity)
            } else {
                val text = activity.getText(R.string.noInternetConnection) as String
                showToastFor(activity,text)
            }
        }
        return false
    }
}
