package com.seltaria.shrimprecipes

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a favorites row be swiped left to delete it, with no drag reordering. It draws the swipe by
 * moving only the row's foreground layout.
 */
class SwipeDeleteCallback(private val fragment: FragmentFavoritesFavorites) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Returning false keeps rows from being reordered; the zero drag flags already turn drag off.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * adapterPosition is read when the swipe ends, so it accounts for earlier removals. removeItem
     * then updates the list, the saved numbers and the remote copy.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is FragmentFavoritesFavorites.ListRecyclerAdapter.RecipeViewHolder) {
            val position = viewHolder.adapterPosition
            (fragment.adapter as FragmentFavoritesFavorites.ListRecyclerAdapter).removeItem(position)
        }
    }

    /**
     * Only the foreground is translated by dX, so the rest of the row's view stays in place
     * beneath it during the swipe.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as FragmentFavoritesFavorites.ListRecyclerAdapter.RecipeViewHolder).foreground
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Resets the foreground's translation when the swipe ends or is cancelled, so a reused holder
     * does not appear shifted.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val foregroundView = (viewHolder as FragmentFavoritesFavorites.ListRecyclerAdapter.RecipeViewHolder).foreground
        getDefaultUIUtil().clearView(foregroundView)
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as FragmentFavoritesFavorites.ListRecyclerAdapter.RecipeViewHolder).foreground
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive)
    }

}
