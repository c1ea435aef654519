/*
 * Shows the user's favorite recipes as a swipeable list built from a string of six-character
 * recipe numbers. onCreateView sets the language, auth and preferences. onResume reads the number
 * string from preferences, turns each number into a row by looking it up in the shared
 * HomeActivity.recipes list, and rebuilds the RecyclerView with a fresh adapter and swipe helper.
 * For a signed-in user, onResume attaches a listener on the Favorites node under the user's id,
 * and onPause removes it. A swipe removes the row through the adapter, which updates numberList
 * and writes the joined numbers to preferences and, when set, to the remote node.
 */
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
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.util.Locale

class FragmentFavoritesFavorites : Fragment() {

    private var rootView: View? = null
    private lateinit var context: Context
    private lateinit var auth: FirebaseAuth

    /**
     * Set only once a signed-in user's favorites are loaded; while it is null, saveFavorites
     * writes to preferences only.
     */
    var favoritesRef: DatabaseReference? = null
        private set
    lateinit var prefs: SharedPreferences
        private set
    /**
     * Replaced by setupRecycler on every loadRecipes; SwipeDeleteCallback casts it to
     * ListRecyclerAdapter.
     */
    internal var adapter: RecyclerView.Adapter<*>? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Handle kept so onPause can detach exactly the listener that loadRemoteFavorites added.
     */
    private var favoritesListener: ValueEventListener? = null

    /**
     * Each HashMap holds a TITLE and a NUMBER string. The adapter, the click listener and
     * removeItem all read this same list object, so whenever loadRecipes replaces it the adapter
     * must be rebuilt.
     */
    internal var items = ArrayList<HashMap<String, Any>>()

    private var language = ""
    /**
     * Concatenation of six-character numbers with no separator, e.g. "000012500003" holds two;
     * null or empty gives no rows.
     */
    var favoriteNumbers: String? = ""
    /**
     * Outside uk, ru, kk, az and be, a number at or above this is read as the recipe index number
     * minus offset, e.g. 500012 gives index 12.
     */
    private var offset = 500000

    private val prefsName = "myfavoritesnew"
    val keyNumbers = "numbers"
    /**
     * The six-character chunks of favoriteNumbers, in order; saveFavorites joins them back into
     * one string.
     */
    var numberList = ArrayList<String>()
        private set

    private val keyTitle = "TITLE"
    private val keyNumber = "NUMBER"

    /**
     * Rebuilds the list from saved preferences first. A signed-in user also gets a live listener
     * on the remote favorites, removed again in onPause, while a signed-out user has the list
     * rebuilt again from preferences.
     */
    override fun onResume() {
        super.onResume()
        loadFromPrefs()
        loadRecipes()

        auth.currentUser?.let {
            loadFromPrefs()
            loadRemoteFavorites()
        } ?: run {
            loadFromPrefs()
            loadRecipes()
        }
    }

    override fun onPause() {
        // Only the listener stored by loadRemoteFavorites is removed; clearing the field lets the
        // next onResume add a fresh one.
        favoritesListener?.let { favoritesRef?.removeEventListener(it) }
        favoritesListener = null
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_favorites_favorites, null)

        // Resolve language once
        language = Locale.getDefault().language

        // Init Firebase Auth
        auth = FirebaseAuth.getInstance()

        // Init Prefs
        prefs = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        // prefs and this context are lateinit and are first used in onResume, so this method must
        // have run before it.
        context = requireContext()

        return rootView
    }

    /**
     * Builds the URL from two string resources and the formatted number, e.g. "42" gives
     * img555542.jpg outside the listed languages. Glide shows the placeholder until the 256 by 256
     * image loads and caches it on disk.
     */
    fun loadImage(num: String, image: ImageView) {

        val formattedNum = formatNumber(num)
        val uriRecipe = getString(R.string.url_for_recipes) + getString(R.string.path_to_database) + "images/img" + formattedNum + ".jpg"

        val requestOptions = RequestOptions()
            .placeholder(R.drawable.empty_image)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(256, 256)
        Glide.with(this).load(uriRecipe).apply(requestOptions).into(image)
    }

    /**
     * Left-pads with zeros in five single steps, so longer input is left as is and an empty string
     * becomes "00000". Outside uk, ru, kk, az and be, a result with no 5 then has every 0 replaced
     * by 5, e.g. "500003" stays as it is while "000012" becomes "555512".
     */
    fun formatNumber(number: String): String {
        var number = number
        if (number.length < 6) {
            number = "0$number"
        }

        if (number.length < 6) {
            number = "0$number"
        }

        if (number.length < 6) {
            number = "0$number"
        }

        if (number.length < 6) {
            number = "0$number"
        }

        if (number.length < 6) {
            number = "0$number"
        }

        // Kept unchanged for uk, ru, kk, az and be, or when it already contains a 5
        return if (language == "uk" || language == "ru" || language == "kk" || language == "az" || language == "be" || number.contains("5")) {

            number

        } else number.replace("0".toRegex(), "5")
    }

    /**
     * Runs at the end of each loadRecipes, so the layout manager, adapter and swipe helper are
     * built again every time. The adapter wraps the items list that loadRecipes has just replaced,
     * and rootView being null skips every step.
     */
    private fun setupRecycler() {

        val mRecyclerView = rootView?.findViewById<RecyclerView>(R.id.recycleView)
        mRecyclerView?.setHasFixedSize(true)
        // Init layout manager
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        // Init adapter
        adapter = ListRecyclerAdapter(this.items, this)
        mRecyclerView?.adapter = adapter
        // Swipe to delete; the helper of the previous setup is detached first
        val itemTouchHelperCallback = SwipeDeleteCallback(this)
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper!!.attachToRecyclerView(mRecyclerView)

    }

    /**
     * Does nothing when signed out or when the fragment is not attached. Otherwise it keeps the
     * user's Favorites node synced offline and stores both the reference, used by saveFavorites,
     * and the returned listener, removed in onPause.
     */
    private fun loadRemoteFavorites() {

        val fireUser = auth.currentUser
        val database: FirebaseDatabase = FirebaseDatabase.getInstance()
        val databaseReference: DatabaseReference = database.reference

        if (fireUser != null) {
            if (isAdded && activity != null) {

                val favorites = databaseReference.child("Favorites").child(fireUser.uid)
                favoritesRef = favorites
                favorites.keepSynced(true)

                // used with .addValueEventListener to continue to listen and get instant changes
                val valueEventListener: ValueEventListener = FavoritesValueListener(this)

                favoritesListener = favorites.addValueEventListener(valueEventListener)
            }
        }
    }

    /**
     * Splits favoriteNumbers into six-character chunks and ignores any shorter tail. Outside uk,
     * ru, kk, az and be it keeps numbers at or above offset, at index number minus offset; in
     * those languages it keeps numbers below offset, used as the index itself. An index past the
     * end of HomeActivity.recipes triggers one reload, and the number is skipped if the index is
     * still out of range.
     */
    fun loadRecipes() {

        numberList.clear()
        // A new list rather than clearing the old one, so rows held by the previous adapter are
        // not changed; setupRecycler at the end wraps this new list.
        items = ArrayList()
        items.clear()

        // Take out the favorite numbers
        val tempString = CharArray(6)
        val numbers = favoriteNumbers
        if (numbers != null) {
            val howMany: Int = numbers.length / 6

            for (i in 0 until howMany) {
                val num = i * 6
                // For "000012500003", i = 1 copies characters 6 to 11 into the buffer, giving
                // "500003".
                numbers.toCharArray(tempString, 0, num, num + 6)
                numberList.add(String(tempString))
            }
        }

        // Init recipes if needed
        if (HomeActivity.recipes == null)
            HomeActivity.recipes = RecipeLoader(context).loadRecipes()

        for (i in numberList.indices) {

            val number = Integer.parseInt(numberList[i])

            // Numbers from the offset up, for languages other than uk, ru, kk, az and be
            if (number >= offset && language != "uk" && language != "ru" && language != "kk" && language != "az" && language != "be") {
                val index = number - offset
                val item = HashMap<String, Any>()
                if (HomeActivity.recipes.size <= index)
                    HomeActivity.recipes = RecipeLoader(context).loadRecipes()
                if (HomeActivity.recipes.size > index) {
                    val model = HomeActivity.recipes[index]
                    item[keyTitle] = model.title
                    item[keyNumber] = model.number.toString()
                    items.add(item)
                }
            }

            // Numbers below the offset, for uk, ru, kk, az and be
            if (number < offset && (language == "uk" || language == "ru" || language == "kk" || language == "az" || language == "be")) {
                val item = HashMap<String, Any>()
                if (HomeActivity.recipes.size <= number)
                    HomeActivity.recipes = RecipeLoader(context).loadRecipes()
                if (HomeActivity.recipes.size > number) {
                    val model = HomeActivity.recipes[number]
                    item[keyTitle] = model.title
                    item[keyNumber] = model.number.toString()
                    items.add(item)
                }
            }
        }

        setupRecycler()
    }

    /**
     * Leaves favoriteNumbers unchanged when the key was never saved, so a first run keeps the
     * empty default.
     */
    fun loadFromPrefs() {
        if (prefs.contains(keyNumbers))
            favoriteNumbers = prefs.getString(keyNumbers, "")
    }

    /**
     * Joins numberList with no separator, the same form loadRecipes splits, so every entry must
     * stay six characters long.
     */
    fun saveFavorites() {
        var savedNumbers = ""
        for (i in numberList.indices) {
            savedNumbers += numberList[i]
        }
        val editor = prefs.edit()
        editor.putString(keyNumbers, savedNumbers)
        editor.apply()
        // A signed-in user's remote copy follows, or its listener would bring the removed row back.
        favoritesRef?.setValue(savedNumbers)
    }

    class ListRecyclerAdapter(internal var items: ArrayList<HashMap<String, Any>>, internal var fragment: FragmentFavoritesFavorites) : RecyclerView.Adapter<ListRecyclerAdapter.RecipeViewHolder>() {

        class RecipeViewHolder (itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
            var image: CircleImageView = itemView.findViewById<View>(R.id.imageRecipe) as CircleImageView
            var title: TextView = itemView.findViewById<View>(R.id.textTitle) as TextView
            var foreground: RelativeLayout = itemView.findViewById<View>(R.id.view_foreground) as RelativeLayout

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_for_favorites, parent, false)

            return RecipeViewHolder(itemView, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {

            // The raw number is passed here, and loadImage formats it.
            fragment.loadImage(this.items[position]["NUMBER"].toString(), holder.image)

            holder.title.text = this.items[position]["TITLE"] as CharSequence?

            // Item fetch
            holder.foreground.setOnClickListener(FavoriteClickListener(this, position))
        }

        override fun getItemCount(): Int {
            return this.items.size
        }

        /**
         * Removes the row and its recipe's number from the saved number list, which may also hold
         * numbers that have no row, then persists the result before animating the removal.
         */
        fun removeItem(position: Int) {
            val removed = fragment.items.removeAt(position)
            // The row's NUMBER is formatted to match the stored six-character entry. remove drops
            // only the first equal entry and changes nothing when none matches.
            fragment.numberList.remove(fragment.formatNumber(removed["NUMBER"].toString()))
            fragment.saveFavorites()
            notifyItemRemoved(position)
            // The rows below are bound again, so their click listeners take their new positions.
            notifyItemRangeChanged(position, itemCount - position)
        }
    }
}
