package com.seltaria.shrimprecipes

import android.view.View
import java.util.Locale

/**
 * The position is captured when the row is bound; removeItem binds the rows below a removed one again.
 */
class FavoriteClickListener(
    private val adapter: FragmentFavoritesFavorites.ListRecyclerAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Check the index
        if (position < adapter.fragment.items.size) {
            val language = Locale.getDefault().language
            val items = if (language == "be" || language == "uk" || language == "ru" || language == "kk" || language == "az") {
                adapter.fragment.items
            } else {
                adapter.fragment.items
            }
            val incomingNumber: String = items.get(position).get("NUMBER").toString()
            (adapter.fragment.activity as HomeActivity).openRecipe(adapter.fragment.formatNumber(incomingNumber))
        }
    }
}
