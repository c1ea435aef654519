/*
 * Shows a searchable list of recipes. On creation it makes sure the shared recipe list in
 * HomeActivity is loaded, copies each recipe's title and number into a map, and hands that list to
 * a RecyclerView adapter. filterRecipes refills that same list in place for a query. The adapter
 * adds a footer sized to the banner ad, and tapping a row opens RecipeActivity for that recipe.
 * Ads load only when the user is not premium and no reward is active, and the ad view follows the
 * activity's pause, resume and destroy calls.
 */
package com.seltaria.shrimprecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class FindActivity : AppCompatActivity() {
    /**
     * Each entry maps titleKey to the title and numberKey to the recipe number as a string. The
     * adapter holds this same list, so clearing and refilling it changes what the adapter shows.
     */
    private lateinit var recipes : ArrayList<HashMap<String, Any>>

    var adapter: RecipeAdapter? = null
    var adView: AdView? = null

    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    var context: Context = this

    private var numberKey = "NUMBER"
    private val titleKey = "TITLE"
    private val premiumPrefName = "premium"
    private val numbersKey = "numbers"

    /**
     * The "reward" preferences store a millisecond timestamp as text under numbersKey. The reward
     * counts as active for one day after it.
     */
    private fun isRewardActive(): Boolean {
        val time = System.currentTimeMillis()
        val settings = getSharedPreferences("reward", MODE_PRIVATE)
        var numbers = ""
        if (settings.contains(numbersKey)) {
            numbers = settings.getString(numbersKey, "")!!
        }
        // A value of one character or fewer counts as no reward. For example, a timestamp stored
        // two hours ago gives a difference of 7,200,000 ms, below the 86,400,000 ms in a day, so
        // the reward is active.
        return numbers.length > 1 &&
                (time - numbers.toLong()) < TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Premium users get the banner hidden rather than removed, so it still takes up its space in
     * the layout.
     */
    private fun setupAds() {
        if (isPremium()) {
            adView!!.visibility = View.INVISIBLE
        } else {
            val request = AdRequest.Builder().build()
            adView!!.loadAd(request)
            adView!!.setAdListener(RecipeAdListener())
        }

    }

    private fun setupRecyclerView() {
        if (recyclerView == null)
            return

        recyclerView!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)

        recyclerView!!.layoutManager = layoutManager

        // Passes the recipes list itself, so onCreate must fill that list before this runs.
        adapter = RecipeAdapter(recipes)

        recyclerView!!.adapter = adapter
    }

    private lateinit var prefs: SharedPreferences
    /**
     * Any non-empty value under numbersKey in the "premium" preferences counts as premium. An
     * active reward grants the same result for the day.
     */
    private fun isPremium(): Boolean {
        prefs = getSharedPreferences(premiumPrefName, MODE_PRIVATE)
        var numbers = ""
        if (prefs.contains(numbersKey)) {
            numbers = prefs.getString(numbersKey, "")!!
        }
        if (numbers.isEmpty() && isRewardActive())
            numbers = "1"
        return numbers.isNotEmpty()
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.title = ""
    }

    /**
     * Rows 0 to items.size - 1 show recipes, and position items.size is the footer.
     */
    inner class RecipeAdapter(private val items: ArrayList<HashMap<String, Any>>)
        : RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        private val footerType = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            var view  : View
            // The footer is a transparent view as tall as the banner ad, so the last recipe can
            // scroll clear of the ad.
            if (viewType == footerType) {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.transparent_footer, parent, false)
                if (adView != null) {
                    val height = adView!!.adSize!!.getHeightInPixels(context);
                    view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
            }
            else {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_for_search, parent, false)
            }

            return RecipeViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // The footer position equals items.size, so this skips binding for it.
            if (position < items.size) {
                loadImage(items[position][numberKey].toString(), holder.imageView!!)
                holder.titleView!!.text = items[position][titleKey] as String

                // click listener for the parent view
                holder.itemView.setOnClickListener {
                    val intent = Intent(context, RecipeActivity::class.java)
                    // Passes the tapped recipe as a one-element list under "numRecipe", the extra
                    // RecipeActivity reads, so it opens the entry the user tapped.
                    val tapped = HomeActivity.recipes.first { it.number.toString() == items[position][numberKey] }
                    intent.putExtra("numRecipe", arrayListOf(tapped))
                    startActivity(intent)
                }
            }
        }

        /**
         * The extra 1 is the footer, so an empty result still has one item.
         */
        override fun getItemCount(): Int {
            return 1 + items.size
        }

        /**
         * Every non-footer row uses the default view type, 0.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == items.size)
                footerType
            else
                super.getItemViewType(position)
        }

        /**
         * Footer holders leave both views null, which is why binding only reads them for recipe
         * rows.
         */
        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            var titleView: TextView? = null
            var imageView: CircleImageView? = null

            init {
                if (viewType != footerType) {
                    titleView = view.findViewById(R.id.recipeTitle)
                    imageView = view.findViewById(R.id.recipeImage)
                }
            }
        }
    }

    /**
     * Adds up to five leading zeros until the text is six characters long. For example, "42"
     * becomes "000042", and text that is already six or more characters stays unchanged.
     */
    fun padNumber(n: String) : String {
        var number = n
        when {
            number.length < 6 -> number = "0$number"
        }
        when {
            number.length < 6 -> number = "0$number"
        }
        when {
            number.length < 6 -> number = "0$number"
        }
        when {
            number.length < 6 -> number = "0$number"
        }
        when {
            number.length < 6 -> number = "0$number"
        }
        return number
    }

    fun loadImage(num: String, image: ImageView)  {
        val number = padNumber(num)
        // Joins two string resources with "images/img" plus the padded number and ".jpg". For
        // recipe 42 the path ends in "images/img000042.jpg".
        val address = getText(R.string.url_for_recipes).toString() +
                getText(R.string.path_to_database).toString() +
                "images/img$number.jpg"
        // Glide shows the placeholder until the download finishes and scales the image to 256 by
        // 256 with a center crop.
        Glide.with(this)
                .load(address)
                .apply(RequestOptions()
                        .placeholder(R.drawable.empty_image)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(256,256))
                .into(image)
    }

    /**
     * Rebuilds the list from the full HomeActivity recipes. The match is case-insensitive in the
     * default locale and compares the query against the title followed directly by the
     * ingredients. An empty query matches every recipe, because every string contains the empty
     * string.
     */
    fun filterRecipes(findText: String) {
        recipes.clear()

        val baseRecipes = HomeActivity.recipes!!
        val find = findText.lowercase(Locale.getDefault())

        for(i in 0 until baseRecipes.size) {
            val title = baseRecipes[i].title.lowercase(Locale.getDefault())
            val ingredients = baseRecipes[i].ingredients.lowercase(Locale.getDefault())
            // A matching recipe keeps its original title and number, not the lowercased text.
            if ((title + ingredients).contains(find)) {
                val currentElement = HashMap<String, Any>()
                currentElement[titleKey] = baseRecipes[i].title
                currentElement[numberKey] = baseRecipes[i].number.toString()
                recipes.add(currentElement)
            }
        }
    }

    /**
     * Order matters here: the ad view must be found before setupAds, and recipes must be filled
     * before setupRecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find)

        adView = findViewById(R.id.adView)
        context = this
        setupAds()

        recyclerView = findViewById(R.id.recipeListFind)
        setupToolbar()

        recipes = ArrayList()
        // The first screen to need the recipes loads them and stores them for the other screens.
        if (HomeActivity.recipes == null) {
            HomeActivity.recipes = RecipeLoader(context).loadRecipes()
        }
        val baseRecipes = HomeActivity.recipes!!
        for(i in 0 until baseRecipes.size) {
            val currentElement = HashMap<String, Any>()
            currentElement[titleKey] = baseRecipes[i].title
            currentElement[numberKey] = baseRecipes[i].number.toString()
            recipes.add(currentElement)
        }

        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.for_kcal, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        var searchView: SearchView? = null
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            searchView.setBackgroundColor(Color.WHITE)

            val myEditText = searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            myEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text30))
            myEditText.setTextColor(ContextCompat.getColor(context, R.color.text87))
            myEditText.textSize = 14f
            val fontFam = ResourcesCompat.getFont(context, R.font.open_sans)
            myEditText.typeface = fontFam
            searchView.queryHint = getText(R.string.findText)
            // Opens the search field as soon as the menu is shown.
            searchItem.expandActionView()
            searchView.maxWidth = Int.MAX_VALUE
            searchView.findViewById<View>(R.id.search_plate)
                    .setBackgroundColor(Color.WHITE)

            // The expand and query listeners receive this activity.
            searchItem.setOnActionExpandListener(SearchExpandListener(this))
            searchView.setOnQueryTextListener(SearchQueryListener(this))
        }

        // If the menu has no search item, searchView stays null and this call is skipped.
        searchView?.setSearchableInfo( searchManager.getSearchableInfo( componentName ) )
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Forwards the activity lifecycle to the banner. Destroy and pause reach it before the
     * superclass call, resume after it.
     */
    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

}
