/*
 * Lists the recipes of one category. onCreate takes the shared recipe list from HomeActivity,
 * loading it once if it is empty, and copies each matching recipe's title, number and list index
 * into a row map. It then sizes counts and ratings to the row count. RecipeListAdapter binds those
 * rows plus one trailing footer row, reading the image by padded recipe number and the stars and
 * count by row position. loadRatings then attaches one database listener per row, and the banner
 * ad follows the activity's pause, resume and destroy.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.database.FirebaseDatabase
import com.hedgehog.ratingbar.RatingBar
import com.joooonho.SelectableRoundedImageView
import dil.shrimp_recipe.R
import java.util.concurrent.TimeUnit

/**
 * The recipes of one category (the extra "numCategory", row 0..3 of the home screen), each row
 * with image, title, stars and the count of feedback entries. A tap opens the recipe.
 */
class RecipesListActivity : AppCompatActivity() {
    /**
     * After onCreate this is the same list object as HomeActivity.recipes, so the indexKey values
     * point into the shared list.
     */
    private var recipes: ArrayList<Recipe> = ArrayList()
    /**
     * One map per recipe of this category, in list order, keyed by titleKey, numberKey and
     * indexKey; the adapter and getRecipeIndex read it by row position.
     */
    private var shownItems: ArrayList<HashMap<String, Any>> = ArrayList()

    var adapter: RecipeListAdapter? = null
    var adView: AdView? = null
    // Filled by RatingsListener, one entry per shown row.
    var counts: IntArray = IntArray(0)
    /**
     * Same indexing as counts; both start at zero, so rows can bind before any listener has
     * written to them.
     */
    var ratings: FloatArray = FloatArray(0)

    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    var context: Context = this

    private val numberKey = "NUMBER"
    private val titleKey = "TITLE"
    private val indexKey = "INDEX"
    private val premiumPrefName = "premium"
    private val numbersKey = "numbers"

    companion object {
        /**
         * These return the activity's own lists, not copies, so callers see and change the live
         * data.
         */
        @JvmStatic fun getShownItems(activity: RecipesListActivity): ArrayList<HashMap<String, Any>> = activity.shownItems
        @JvmStatic fun getRecipes(activity: RecipesListActivity): ArrayList<Recipe> = activity.recipes

        // The menu's search item opens the search screen.
        @JvmStatic fun handleMenuClick(activity: RecipesListActivity) {
            activity.startActivity(Intent(activity, FindActivity::class.java))
        }
    }

    /**
     * The index of the shown row's recipe in the full recipe list, as text.
     */
    fun getRecipeIndex(position: String): String {
        // For example, if recipes 3 and 7 are in this category they are rows 0 and 1, so "1" gives
        // "7"; a string that is not a number throws in toInt.
        return shownItems[position.toInt()][indexKey].toString()
    }

    /**
     * A reward counts as active for one day after the time stored in the "reward" preferences.
     */
    private fun isRewardActive(): Boolean {
        val time = System.currentTimeMillis()
        val settings = getSharedPreferences("reward", MODE_PRIVATE)
        var numbers = ""
        if (settings.contains(numbersKey)) {
            numbers = settings.getString(numbersKey, "")!!
        }
        // With a time stored 1,000 ms ago the difference is below 86,400,000 ms, so the reward is
        // active; a stored value of one character or less counts as no reward.
        return numbers.length > 1 &&
                (time - numbers.toLong()) < TimeUnit.DAYS.toMillis(1)
    }

    private lateinit var prefs: SharedPreferences
    /**
     * Any non-empty value under "numbers" in the "premium" preferences counts as premium; failing
     * that, an active reward counts as premium too.
     */
    private fun isPremium(): Boolean {
        // As a side effect, the premium preferences are also kept in prefs.
        prefs = getSharedPreferences(premiumPrefName, MODE_PRIVATE)
        var numbers = ""
        if (prefs.contains(numbersKey)) {
            numbers = prefs.getString(numbersKey, "")!!
        }
        // The reward is checked only when no premium value is stored.
        if (numbers.isEmpty() && isRewardActive())
            numbers = "1"
        return numbers.isNotEmpty()
    }

    private fun setupAds() {
        if (isPremium()) {
            // INVISIBLE rather than GONE, so the banner keeps its place in the layout.
            adView!!.visibility = View.INVISIBLE
        } else {
            val request = AdRequest.Builder().build()
            adView!!.loadAd(request)
            adView!!.setAdListener(ListAdListener())
        }
    }

    private fun setupToolbar(numCategory: Int) {
        toolbar = findViewById(R.id.toolbar)
        // Values 0, 1 and 2 pick the first three category titles; 3 and any other value get the
        // fourth.
        toolbar!!.title = when (numCategory) {
            0 -> getText(R.string.textCategory1)
            1 -> getText(R.string.textCategory2)
            2 -> getText(R.string.textCategory3)
            else -> getText(R.string.textCategory4)
        }
        toolbar!!.setTitleTextColor(Color.BLACK)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        setSupportActionBar(toolbar)
        toolbar!!.setNavigationOnClickListener(BackClickListener(this))
    }

    private fun setupRecyclerView() {
        // Without the list view nothing is set up, and adapter stays null.
        if (recyclerView == null)
            return

        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        // The adapter shares shownItems rather than a copy; onCreate fills it before this call.
        adapter = RecipeListAdapter(shownItems)
        recyclerView!!.adapter = adapter
    }

    /**
     * Each shown recipe listens to <posts>/user-posts/<padded number>, where its feedback is kept.
     */
    private fun loadRatings() {
        val database = FirebaseDatabase.getInstance().reference
        // For example, a recipe with number 42 is followed at <posts>/user-posts/000042, the key
        // that padNumber produces.
        for (i in 0 until shownItems.size) {
            val query = database.child(getText(R.string.name_database_posts).toString())
                    .child("user-posts").child(padNumber(shownItems[i][numberKey].toString()))
            // keepSynced keeps each of these locations cached and current locally, even while no
            // listener is attached.
            query.keepSynced(true)
            query.addValueEventListener(RatingsListener(this, i))
        }
    }

    inner class RecipeListAdapter(private val items: ArrayList<HashMap<String, Any>>)
        : RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder>() {

        @JvmField val activity: RecipesListActivity = this@RecipesListActivity
        /**
         * This differs from the default type 0 that getItemViewType returns for recipe rows, so
         * only the row after the last recipe gets it.
         */
        private val footerType = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view: View
            if (viewType == footerType) {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.transparent_footer, parent, false)
                // The footer takes the banner's height so the last recipe scrolls clear of the ad.
                if (adView != null) {
                    val height = adView!!.adSize!!.getHeightInPixels(context)
                    view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                }
            } else {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_for_category, parent, false)
            }
            return RecipeViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // The footer's position equals items.size, so this check leaves the footer row
            // unbound.
            if (position < items.size) {
                loadImage(items[position][numberKey].toString(), holder.imageView!!)
                holder.titleView!!.text = items[position][titleKey] as String
                // ratings and counts are read at the same position, so they must be at least
                // items.size long, as onCreate makes them.
                holder.ratingBar!!.setStar(ratings[position])
                holder.countView!!.text = counts[position].toString()
                // A new listener is set on each bind, so a recycled holder opens the recipe now at
                // this position.
                holder.itemView.setOnClickListener(RecipeClickListener(this, position))
            }
        }

        override fun getItemCount(): Int {
            // One extra row after the recipes acts as the footer.
            return 1 + items.size
        }

        override fun getItemViewType(position: Int): Int {
            // With 3 recipes, positions 0 to 2 are recipes and position 3 is the footer.
            return if (position == items.size)
                footerType
            else
                super.getItemViewType(position)
        }

        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            var titleView: TextView? = null
            var imageView: SelectableRoundedImageView? = null
            var ratingBar: RatingBar? = null
            var countView: TextView? = null

            init {
                // Footer holders keep all four views null; onBindViewHolder never reaches them
                // because of its position check.
                if (viewType != footerType) {
                    titleView = view.findViewById(R.id.textRecipe)
                    imageView = view.findViewById(R.id.imageRecipe)
                    ratingBar = view.findViewById(R.id.ratingBar)
                    countView = view.findViewById(R.id.textKol)
                }
            }
        }
    }

    fun padNumber(n: String): String {
        var number = n
        // Each of the five passes adds at most one leading zero, so a number of one to six digits
        // ends with six; for example, "42" becomes "000042". Longer strings stay unchanged.
        for (i in 0..4) {
            if (number.length < 6) number = "0$number"
        }
        return number
    }

    fun loadImage(num: String, image: SelectableRoundedImageView) {
        // For number 42, the address ends in images/img000042.jpg after the two configured
        // prefixes.
        val address = getText(R.string.url_for_recipes).toString() +
                getText(R.string.path_to_database).toString() +
                "images/img" + padNumber(num) + ".jpg"
        // Glide shows the placeholder until the load finishes, then center-crops a 256 by 256
        // image into the view, using its automatic disk cache strategy.
        Glide.with(this)
                .load(address)
                .apply(RequestOptions()
                        .placeholder(R.drawable.empty_image)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(256, 256))
                .into(image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find)

        // adView is set before the list, because the footer reads its size.
        adView = findViewById(R.id.adView)
        context = this
        setupAds()

        val numCategory = intent.getIntExtra("numCategory", 0)
        setupToolbar(numCategory)
        recyclerView = findViewById(R.id.recipeListFind)

        // HomeActivity.recipes is shared; when it is empty it is loaded here and stored back, so
        // later screens reuse it.
        if (HomeActivity.recipes.isEmpty()) {
            HomeActivity.recipes = RecipeLoader(context).loadRecipes()
        }
        recipes = HomeActivity.recipes
        for (i in 0 until recipes.size) {
            if (recipes[i].category == numCategory) {
                val currentElement = HashMap<String, Any>()
                currentElement[titleKey] = recipes[i].title
                currentElement[numberKey] = recipes[i].number.toString()
                currentElement[indexKey] = i.toString()
                shownItems.add(currentElement)
            }
        }
        // These are sized after filtering and before the adapter and listeners are set up, because
        // those read and write them by row index.
        counts = IntArray(shownItems.size)
        ratings = FloatArray(shownItems.size)

        setupRecyclerView()
        loadRatings()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_search, menu)
        // Only the search item (1) is used on this screen.
        menu.getItem(0).isVisible = false
        menu.getItem(1).setOnMenuItemClickListener(RecipesListMenuClickListener(this))
        return true
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The banner is paused before the activity and resumed after it, the reverse order of the
        // two calls.
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }
}
