/*
 * Toggles one shopping-list item's check mark while the shopping list fragment is in delete mode.
 * It keeps the fragment's check states, its checked count and the row's look in step. Each
 * listener is built for one item, named by its group and child index into the fragment's nested
 * check-state lists, along with that row's check image and layout. Outside delete mode, a click
 * changes nothing.
 */
package com.seltaria.shrimprecipes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import dil.shrimp_recipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class ShoppingItemCheckClickListener implements View.OnClickListener {

    ShoppingItemCheckClickListener(ShoppingListFragment.ShoppingListAdapter owner,
                                   int groupIndex, int childIndex, ImageView checkImage,
                                   RelativeLayout itemLayout) {
        this.adapter = owner;
        this.groupIndex = groupIndex;
    this.childIndex = childIndex;
    this.checkImage = checkImage;
    this.itemLayout = itemLayout;
    }

    @Override
    public final void onClick(View view) {
        Map hashMap = new HashMap();

        // getCheckStates holds one list per group of maps whose "check" entry is the item's
        // Boolean. A missing entry throws IllegalStateException, and indexes out of range throw
        // from the lists.
        Boolean checked = (Boolean) ((Map) ((ArrayList) this.adapter.fragment.getCheckStates().get(this.groupIndex)).get(this.childIndex)).get("check");
        if (checked == null) {
            throw new IllegalStateException("");
        }
        if (checked.booleanValue() && this.adapter.fragment.isDeleteMode()) {
            this.checkImage.setImageResource(R.drawable.icon_shopping_uncheck);
            // A new map holding only "check" replaces the item's old map instead of changing it.
            hashMap.put("check", Boolean.valueOf(false));
            ((ArrayList) this.adapter.fragment.getCheckStates().get(this.groupIndex)).set(this.childIndex, hashMap);
            ShoppingListFragment fragment = this.adapter.fragment;
            fragment.setCheckedCount(fragment.getCheckedCount() - 1);
            // -1 is the ARGB int for opaque white.
            this.itemLayout.setBackgroundColor(-1);
            // Unchecking the last checked item leaves delete mode: a count of 1 drops to 0, the
            // delete button and toolbar are hidden, and the whole list is redrawn.
            if (this.adapter.fragment.getCheckedCount() == 0) {
                this.adapter.fragment.setDeleteMode(false);
                Button deleteButton = ShoppingListFragment.getDeleteButton(this.adapter.fragment);
                if (deleteButton == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                deleteButton.setVisibility(View.INVISIBLE);
                ViewGroup toolbar = ShoppingListFragment.getToolbar(this.adapter.fragment);
                if (toolbar == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                toolbar.setVisibility(View.INVISIBLE);
                this.adapter.notifyDataSetChanged();
            }
        } else if (this.adapter.fragment.isDeleteMode()) {
            this.checkImage.setImageResource(R.drawable.icon_shopping_checked);
            hashMap.put("check", Boolean.valueOf(true));
            ((ArrayList) this.adapter.fragment.getCheckStates().get(this.groupIndex)).set(this.childIndex, hashMap);
            ShoppingListFragment fragment = this.adapter.fragment;
            // Each check here adds one to the count and each uncheck above removes one, so the
            // count follows the flags this listener changes.
            fragment.setCheckedCount(fragment.getCheckedCount() + 1);
            this.itemLayout.setBackgroundColor(ContextCompat.getColor(this.adapter.getContext(), R.color.text15));
        }
    }

    final ShoppingListFragment.ShoppingListAdapter adapter;
    final RelativeLayout itemLayout;
    final int childIndex;
    final ImageView checkImage;
    final int groupIndex;
}
