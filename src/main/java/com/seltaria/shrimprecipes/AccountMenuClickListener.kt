/*
 * Opens the account screen on click, but only when the connectivity service reports a connected
 * network; otherwise it shows the no-connection toast, using the parent auth-state listener's
 * activity.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View

import dil.shrimp_recipe.R

internal class AccountMenuClickListener(private val parent:HomeAuthStateListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        val conMgr = this.parent.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = conMgr.activeNetworkInfo
        // A null activeNetworkInfo means there is no active network, so it counts as offline just
        // like a disconnected one.
        if (netInfo != null && netInfo.isConnected) {
            val intent = Intent(this.parent.activity, AccountActivity::class.java)
            this.parent.activity.startActivity(intent)
        } else {
            showToastFor(this.parent.activity, this.parent.activity.getText(R.string.noInternetConnection) as String)
        }
    }
}
