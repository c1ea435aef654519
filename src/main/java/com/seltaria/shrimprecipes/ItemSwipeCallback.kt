/*
 * Drives swipe-to-remove for the favourites list. Dragging is never accepted, and a completed
 * swipe on a favourite row removes that row through the fragment's adapter. Drawing and reset act
 * on the row's foreground view rather than the whole item, so only the foreground slides while the
 * view behind it stays in place.
 */
package com.seltaria.shrimprecipes

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemSwipeCallback(private val fragment:FragmentFavoritesMade, dragDirs:Int, swipeDirs:Int):
        ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs){

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (viewHolder is FragmentFavoritesMade.FavoritesAdapter.FavoriteViewHolder) {
            // adapterPosition is read at swipe time, so the removal targets the row's current
            // index rather than the index it was bound at.
            val position = viewHolder.adapterPosition
            (fragment.adapter as FragmentFavoritesMade.FavoritesAdapter).removeItem(position)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // These casts require every view holder in the list to be a FavoriteViewHolder, whereas
        // onSwiped checks the type first.
        val foregroundView = (viewHolder as FragmentFavoritesMade.FavoritesAdapter.FavoriteViewHolder).foreground
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as FragmentFavoritesMade.FavoritesAdapter.FavoriteViewHolder).foreground
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as FragmentFavoritesMade.FavoritesAdapter.FavoriteViewHolder).foreground
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive)
    }

}
