/*
 * A long press on a shopping list item marks it checked in the fragment's checkStates grid, turns
 * on delete mode, shows the delete button and toolbar, highlights the row and refreshes the
 * adapter. Only an item that was not yet checked raises checkedCount and vibrates, so repeated
 * long presses don't inflate the count.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import dil.shrimp_recipe.R
import java.util.HashMap

internal class ShoppingItemLongClickListener(private val owner: ShoppingListFragment.ShoppingListAdapter, private val row: Int, private val column: Int, private val layout: RelativeLayout) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        val checkState: MutableMap<String, Boolean> = HashMap()
        // Every cell must already hold a check entry; a missing one throws IllegalStateException.
        val isChecked = owner.fragment.checkStates[row][column]["check"]
                //整合性チェック
                ?: throw IllegalStateException("")
        if (!isChecked) {
            checkState["check"] = true
            owner.fragment.checkStates[row][column] = checkState
            owner.fragment.deleteMode = true
            owner.fragment.checkedCount++
            owner.fragment.deleteButton!!.visibility = View.VISIBLE
            owner.fragment.toolbar!!.visibility = View.VISIBLE
            val vibe = owner.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibe.vibrate(100)
        } else {
            checkState["check"] = true
            owner.fragment.checkStates[row][column] = checkState
            owner.fragment.deleteMode = true
            owner.fragment.deleteButton!!.visibility = View.VISIBLE
            owner.fragment.toolbar!!.visibility = View.VISIBLE
        }
        layout.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.text15))
        owner.notifyDataSetChanged()
        // Returning false reports the long press as unhandled, so the view may still fire its
        // ordinary click on release.
        return false
    }
}
