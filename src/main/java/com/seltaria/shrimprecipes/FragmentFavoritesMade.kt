package com.seltaria.shrimprecipes

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.auth.FirebaseAuth
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.util.Locale

/**
 * Lists the recipes saved as 6-character numbers under "numbers" in the "mymade" preferences. A
 * left swipe removes one entry and rewrites the stored string.
 */
class FragmentFavoritesMade : Fragment() {

    private lateinit var auth: FirebaseAuth

    private var rootView: View? = null

    private val prefsName = "mymade"
    private val prefsNumbersKey = "numbers"
    private val titleKey = "TITLE"
    private val numberKey = "NUMBER"
    private val numberList = ArrayList<String>()

    var adapter: RecyclerView.Adapter<*>? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    var items: ArrayList<HashMap<String, Any>>? = null

    private var context: Context? = null

    private var language: String = ""

    private var savedNumbers: String? = ""
    /**
     * Stored numbers at or above this value belong to locales outside uk/ru/kk/az/be. The offset
     * is subtracted before the number is used as a recipe index.
     */
    private var languageOffset = 500000

    private var prefs: SharedPreferences? = null

    // Load favorite recipes from saved preferences and populate the RecyclerView
    private fun loadFavorites() {

        // Clear the number list and items list
        numberList.clear()

        items = ArrayList()
        items!!.clear()

        // Parse saved numbers: every favorite is stored as a 6-character chunk
        val cs = CharArray(6)
        var chunk: String
        var i = 0
        // A string shorter than 6 characters gives no chunks and an empty list.
        if (savedNumbers != null) {
            // Favorites are stored as one concatenated string of 6-character numbers; integer
            // division drops any trailing partial chunk, so "000012000" yields one entry,
            // "000012".
            val count = savedNumbers!!.length / 6

            while (i < count) {
                // Copies the 6 characters at offset i*6 into the reused buffer; cs is fully
                // overwritten each pass, so no stale characters carry over.
                savedNumbers!!.toCharArray(cs, 0, i * 6, (i * 6) + 6)

                chunk = String(cs)
                numberList.add(chunk)
                i++
            }
        }

        // The shared recipe cache is loaded here only if no other screen has filled it yet.
        if (HomeActivity.recipes == null) {
            HomeActivity.recipes = RecipeLoader(context!!).loadRecipes()
        }

        // Load recipes and filter based on the current language
        for (index in numberList.indices) {
            var number = numberList[index]
            // Each chunk must parse as an integer, otherwise toInt throws and the whole list fails
            // to load.
            val numberValue = number.toInt()

            // Numbers at or above languageOffset are shown only outside the uk/ru/kk/az/be
            // locales; e.g. "500012" becomes recipe index 12.
            if (numberValue >= languageOffset && (language != "uk" && language != "ru" && language != "kk" && language != "az" && language != "be")) {
                // Strip the language offset from the number
                number = (numberValue - languageOffset).toString()
                val map: HashMap<String, Any> = HashMap()

                // Populate map only if recipe exists in cache
                if (HomeActivity.recipes!!.size > number.toInt()) {
                    map[titleKey] = HomeActivity.recipes!![number.toInt()]!!.title
                    // The row keeps the recipe's own number, not its index; image loading and
                    // removal both pad that number.
                    map[numberKey] = HomeActivity.recipes!![number.toInt()]!!.number.toString()
                    items!!.add(map)
                }
                else {
                    HomeActivity.recipes = RecipeLoader(context!!).loadRecipes()
                    if (HomeActivity.recipes!!.size > number.toInt()) {
                        map[titleKey] = HomeActivity.recipes!![number.toInt()]!!.title
                        map[numberKey] = HomeActivity.recipes!![number.toInt()]!!.number.toString()
                        items!!.add(map)
                    }
                }

            }

            // Uses number, which may already have had the offset stripped above; numbers below
            // languageOffset are shown only in the uk/ru/kk/az/be locales.
            if (number.toInt() < languageOffset && (language == "uk" || language == "ru" || language == "kk" || language == "az" || language == "be")) {
                val map: HashMap<String, Any> = HashMap()
                if (HomeActivity.recipes!!.size > number.toInt()) {
                    map[titleKey] = HomeActivity.recipes!![number.toInt()]!!.title
                    map[numberKey] = HomeActivity.recipes!![number.toInt()]!!.number.toString()
                    items!!.add(map)
                }
                else {
                    HomeActivity.recipes = RecipeLoader(context!!).loadRecipes()
                    if (HomeActivity.recipes!!.size > number.toInt()) {
                        map[titleKey] = HomeActivity.recipes!![number.toInt()]!!.title
                        map[numberKey] = HomeActivity.recipes!![number.toInt()]!!.number.toString()
                        items!!.add(map)
                    }
                }

            }
        }
        // Adapter and swipe handler are rebuilt on every load, so each onResume replaces the
        // previous list display.
        setupRecyclerView()
    }

    // Set up the RecyclerView for displaying the favorite recipes
    private fun setupRecyclerView() {
        // Before onCreateView, rootView is null, so every recyclerView call below is skipped.
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.recycleView)
        recyclerView?.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = DefaultItemAnimator()

        adapter = FavoritesAdapter(items)
        recyclerView?.adapter = adapter

        // Only left swipes are handled; the 0 turns dragging off.
        val swipeHandler = ItemSwipeCallback(this, 0, ItemTouchHelper.LEFT)
        // The helper of the previous load is detached, so one swipe removes one row.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper!!.attachToRecyclerView(recyclerView)

    }


    // Load the saved favorite recipe numbers from SharedPreferences
    private fun loadSavedNumbers() {
        // Without the key, savedNumbers keeps its previous value, so the last string read is
        // parsed again.
        if (prefs!!.contains(prefsNumbersKey)) {
            savedNumbers = prefs!!.getString(prefsNumbersKey, "")
        }
    }


    // Adapter for RecyclerView
    inner class FavoritesAdapter(private val items: ArrayList<HashMap<String, Any>>?) : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {
        val fragment: FragmentFavoritesMade = this@FragmentFavoritesMade

        // ViewHolder for favorite items in the RecyclerView
        inner class FavoriteViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            val image: CircleImageView = view.findViewById(R.id.imageRecipe)
            val title: TextView = view.findViewById(R.id.textTitle)
            val foreground: RelativeLayout = view.findViewById(R.id.view_foreground)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
            return FavoriteViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_for_favorites, parent, false),
                viewType
            )
        }

        override fun getItemCount(): Int {
            if (items == null) {
                return 0
            }
            // Returns the list size; an empty or null list gives 0.
            return if (items.size != 0) items.size else 0
        }

        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            // The number stored in the item is the recipe's own number, padded to 6 digits before
            // it is built into the image URL.
            loadImage(items!![position][numberKey].toString(), holder.image)
            holder.title.text = items[position][titleKey] as CharSequence?

            holder.foreground.setOnClickListener(RecipeItemClickListener(this, position))
        }

        /**
         * Removes the row and its recipe's number from numberList, which may also hold numbers
         * that were dropped or filtered out and have no row.
         */
        fun removeItem(position: Int) {
            val removed = this@FragmentFavoritesMade.items!!.removeAt(position)
            // The number is padded with padNumber, so it matches only when that gives the exact
            // stored 6-character chunk. When nothing matches, numberList is unchanged but the row
            // is still removed.
            getNumberList().remove(padNumber(removed[numberKey].toString()))
            // Persists the shortened list before the removal animation runs.
            saveNumbers()
            notifyItemRemoved(position)
            // The rows below are bound again, so their click listeners take their new positions.
            notifyItemRangeChanged(position, itemCount - position)
        }
    }

    fun saveNumbers() {
        // Rebuilds the stored string by concatenating the 6-character chunks in list order, the
        // same format loadFavorites parses.
        var str = ""
        // An empty list stores an empty string, which loads back as no favorites.
        for (k in 0 until numberList.size) {
            str += numberList[k]
        }
        // Save to SharedPreferences
        val editor = prefs!!.edit()
        editor.putString(prefsNumbersKey, str)
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a later read sees the new string.
        editor.apply()
    }

    // Lifecycle methods
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads from preferences on each resume so changes made elsewhere appear when returning to
     * this screen.
     */
    override fun onResume() {
        super.onResume()

        // The order matters: savedNumbers must be read before loadFavorites parses it.
        loadSavedNumbers()  // Load saved favorite numbers
        loadFavorites()  // Populate the favorites list
    }

    // Inflate the layout for this fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_ attributes of the root view are not applied.
        rootView = inflater.inflate(R.layout.fragment_favorites_favorites, null)
        // The locale is read only when the view is created, so a language change shows only after
        // the view is made again.
        language = Locale.getDefault().language
        auth = FirebaseAuth.getInstance()
        // prefs and context are set here and used later with !!, so loading must not happen before
        // the view is created.
        prefs = activity!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        context = getContext()!!
        return rootView
    }


    // Load image for a recipe using Glide
    fun loadImage(num: String, image: ImageView) {
        val number = padNumber(num)  // Ensure the number has 6 digits
        // Builds the image URL from two string resources plus "images/img" + the 6-digit number +
        // ".jpg".
        val url = getString(R.string.url_for_recipes).toString() + getString(R.string.path_to_database) + "images/img" + number + ".jpg"

        // DATA keeps the downloaded file on disk, and skipMemoryCache keeps decoded images out of
        // memory. Each image is loaded at 256x256.
        Glide.with(this)
            .load(url)
            .apply(RequestOptions()
                .placeholder(R.drawable.empty_image)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(256, 256))
            .into(image)
    }
    // Helper function to pad numbers to 6 digits
    fun padNumber(number: String): String {
        var newNumber = number

        // Left-pads with zeros up to 6 characters; e.g. "12" becomes "000012". Inputs of 6 or more
        // characters are unchanged.
        for (i in 0 until 5) {
            // At most five zeros are added, so an empty string gives "00000".
            if (newNumber.length < 6) {
                newNumber = "0$newNumber"
            }
        }

        // Outside the listed locales, a padded number with no "5" has every "0" replaced by "5";
        // e.g. "000012" becomes "555512".
        if ((language == "uk" || language == "ru" || language == "kk" || language == "az" || language == "be") || newNumber.contains("5")) {
        }
        else {
            newNumber = newNumber.replace("0".toRegex(), "5")
        }

        return newNumber
    }

    /**
     * Returns the live list, not a copy, so removals through it change this fragment's state.
     */
    fun getNumberList(): ArrayList<String> {
        return numberList
    }
}
