/*
 * Shows one recipe with its image, author, and ingredient and direction tabs, and lets the user
 * mark it as a favorite or as made, share it, rate it or open its feedback. onCreate takes the
 * recipe from the launching intent or from a deep link, pads its number into a six-character id,
 * and then runs the setup steps in a fixed order: Firebase, saved state, recipe content, toolbar,
 * pager and tabs. Favorite and made marks are kept in SharedPreferences as strings of
 * six-character ids joined end to end. Favorites are also mirrored to a per-user Firebase node
 * whose listener is attached in onStart and removed in onStop. Click listener classes reach the
 * private actions through the static companion entry points.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dil.shrimp_recipe.R
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit

class RecipeActivity : AppCompatActivity() {

    lateinit var context: Context
    lateinit var recipeId: String
    /**
     * Holds the recipe being shown at index 0; it is set in onCreate either from the intent extra
     * or from a one-element list built from a deep link.
     */
    private var recipes: ArrayList<Recipe>? = null
    private val favoritesPrefName = "myfavoritesnew"
    private val wishlistKey = "numbers"
    private lateinit var favoritesPrefs: SharedPreferences
    /**
     * 1 when recipeId is among wishlistIds, 0 otherwise; toggleWishlist uses it to decide whether
     * to add or remove.
     */
    var wishlistState: Int = 0
    /**
     * Packed favorite ids, for example "000042000107" for recipes 42 and 107; the restore, toggle
     * and Firebase mirror code all read this in six-character chunks.
     */
    var wishlistIds: String? = ""
    lateinit var favorButton: TextView
    private var recipeTitle: String = ""
    private lateinit var madePrefs : SharedPreferences
    private val madePrefName = "mymade"
    private val madeKey = "numbers"
    private var madeIds: String = ""
    /**
     * Same meaning as wishlistState, but for madeIds.
     */
    private var madeState: Int = 0
    private lateinit var madeButton: TextView
    private val premiumPrefName = "premium"
    private val premiumKey = "numbers"
    private lateinit var premiumPrefs: SharedPreferences
    private var ingredientCount: Int = 0
    var addAllButton: Button? = null
    var starsCount: Int = 4

    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    private var databaseRef: DatabaseReference? = null
    private var postsRef: DatabaseReference? = null
    private var favoritesRef: DatabaseReference? = null
    private var ratingListener: ValueEventListener? = null
    private var favoriteListener: ValueEventListener? = null
    private lateinit var auth: FirebaseAuth
    private var analytics: FirebaseAnalytics? = null
    private lateinit var language: String
    private val ingredients = ArrayList<String>()
    private var directions = ArrayList<String>()
    lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    val items = ArrayList<HashMap<String, Any>>()

    var iconKey = "ICON"
    var textKey = "TEXT"
    var idKey = "ID"
    var nameKey = "NAME"
    var starsKey = "STARS"

    /**
     * Returns true only when the "reward" preference holds a millisecond timestamp, longer than
     * one character, that was written less than 24 hours ago. For example, a value saved 1000 ms
     * ago makes this true.
     */
    private fun isRewardActive(): Boolean {
        val currentTime: Long = System.currentTimeMillis()
        val settings = getSharedPreferences("reward", Context.MODE_PRIVATE)
        val temp: String = if (settings.contains(premiumKey)) {
            settings.getString(premiumKey, "")!!
        } else {
            ""
        }

        return (temp.length > 1 && currentTime - temp.toLong() < TimeUnit.DAYS.toMillis(1))
    }

    /**
     * Fills ingredients and directions by splitting the recipe text on newlines and dropping
     * trailing empty lines, then binds the title, author and image. It must run before
     * setupViewPager, which passes these two lists to the fragments.
     */
    private fun loadRecipe() {
        
        ingredients.clear()
        ingredientCount = 0
        recipeTitle = recipes!![0].title
        directions.addAll(recipes!![0].direction.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray())
        ingredients.addAll(recipes!![0].ingredients.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray())


        val recipeAuthorTextView = findViewById<TextView>(R.id.textAuthor)
        val recipeAuthorNameTextView = findViewById<TextView>(R.id.textName)
        // An empty author hides both the label and the name view instead of showing a blank name.
        if (recipes!![0].author.isNotEmpty()) {
            recipeAuthorNameTextView.text = recipes!![0].author
        } else {
            recipeAuthorNameTextView.visibility = View.GONE
            recipeAuthorTextView.visibility = View.GONE
        }

        val titleTextView = findViewById<TextView>(R.id.recipeTitle)
        val recipeImageView = findViewById<ImageView>(R.id.recipeImage)

        titleTextView.text = recipeTitle

        loadImage(recipeId, recipeImageView)

        // Sizes the image height to the screen width minus twice the side margin. For example, a
        // width of 1080 px and a margin of 40 px give a height of 1000 px.
        val displayMetrics = resources.displayMetrics
        val layoutParams = recipeImageView.layoutParams

        layoutParams.height =
            (displayMetrics.widthPixels - resources.getDimension(R.dimen.marginImageRecipe) * 2).toInt()
        recipeImageView.layoutParams = layoutParams
    }

    /**
     * Flips the made mark. Adding appends recipeId to the packed string; removing rebuilds the
     * string without it. The new value is saved to preferences and logged to analytics.
     */
    private fun toggleMade(){
        val settings = madePrefs.edit()
        if (madeState == 0) {
            madeButton.setTextColor(ContextCompat.getColor(context, R.color.activeFavor))
            madeState = 1
            madeIds += recipeId
            settings.putString(madeKey, madeIds)
            settings.apply()

            val madeBundle = Bundle()
            madeBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "add_to_made")
            madeBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics!!.logEvent("add_to_made", madeBundle)

            showToast(getText(R.string.addedToMade).toString())
        } else {
            madeButton.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
            madeState = 0
            var newPack = ""
            // Integer division means any trailing part shorter than six characters is not read,
            // and so it is also left out of newPack.
            val idCount = madeIds.length / 6
            for (x in 0 until idCount) {
                val storedId = madeIds.substring(x * 6, x * 6 + 6)
                if (storedId != recipeId) {
                    newPack += storedId
                }

            }
            // Preferences are only rewritten when removing the id actually changed the string.
            if (newPack != madeIds) {
                madeIds = newPack
                settings.putString(madeKey, madeIds)
                settings.apply()

            }
            showToast(getText(R.string.dellFromMade).toString())

            val madeBundle = Bundle()
            madeBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_made")
            madeBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics!!.logEvent("dell_from_made", madeBundle)
        }
    }

    /**
     * Works like toggleMade, but also writes the new packed string to the user's Firebase
     * favorites node. That node is only non-null after onStart has found a signed-in user, so for
     * a guest the change stays local.
     */
    private fun toggleWishlist() {
        val settings = favoritesPrefs.edit()
        if (wishlistState == 0) {
            favorButton.setTextColor(ContextCompat.getColor(context, R.color.activeFavor))
            wishlistState = 1
            wishlistIds = wishlistIds!! + recipeId
            settings.putString(wishlistKey, wishlistIds)
            settings.apply()

            val shareBundle = Bundle()
            shareBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST")
            shareBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST")
            analytics!!.logEvent("add_to_wishlist", shareBundle)

            // A null favoritesRef (no signed-in user) makes the safe call skip the remote write.
            favoritesRef?.setValue(wishlistIds)
            showToast(getText(R.string.addedToFavorites).toString())
        } else {
            favorButton.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
            wishlistState = 0
            var newPack = ""
            val idCount = wishlistIds!!.length / 6
            for (x in 0 until idCount) {
                val storedId = wishlistIds!!.substring(x * 6, x * 6 + 6)
                if (storedId != recipeId) {
                    newPack += storedId
                }

            }
            if (newPack != wishlistIds) {
                wishlistIds = newPack
                settings.putString(wishlistKey, wishlistIds)
                settings.apply()

            }



            val shareBundle = Bundle()
            shareBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_wishlist")
            shareBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics!!.logEvent("dell_from_wishlist", shareBundle)

            favoritesRef?.setValue(wishlistIds)
            showToast(getText(R.string.dellFromFavorites).toString())
        }
    }

    private fun openKcal() {
        startActivity(Intent(this, KcalActivity::class.java))
    }

    /**
     * Opens the feedback screen only when an active network is connected; otherwise it shows a
     * toast and returns without starting anything.
     */
    private fun openFeedbacks() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork == null ||
            !activeNetwork.isConnected) {
            showToast(getText(R.string.noInternetConnection).toString())

            return

        }
        val actIntent = Intent(this, FeedbacksActivity::class.java)
        actIntent.putExtra("numRecipe", recipeId)
        actIntent.putExtra("titleRecipe", recipeTitle)
        startActivity(actIntent)
    }

    /**
     * Builds a plain-text share message made of the title, the ingredients heading and each
     * ingredient, the directions heading and each direction, and a store link built from
     * packageName, and then offers it through a chooser.
     */
    private fun shareRecipe() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
        }

        var recipeText = recipeTitle + "\n"

        recipeText += getText(R.string.textIngr).toString() + "\n\n"
        for (i in 0 until ingredients.size) {

            recipeText += ingredients[i]+"\n"
        }
        recipeText += "\n" + getText(R.string.textDirect).toString() + "\n\n"

        for (i in 0 until directions.size) {
            recipeText += directions[i]+"\n"
        }

        recipeText = "$recipeText\nhttp://play.google.com/store/apps/details?id=$packageName\n"



        sendIntent.putExtra(Intent.EXTRA_TEXT, recipeText)

        // The analytics event is logged before the chooser starts, so it is recorded even if no
        // app can take the share and the catch branch shows the error toast.
        try {
            val shareBundle = Bundle()
            shareBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share")
            shareBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Recipe")
            analytics!!.logEvent("share", shareBundle)

            startActivity(Intent.createChooser(sendIntent, getText(R.string.textShare)))
        } catch (ex: android.content.ActivityNotFoundException) {
            showToast(getText(R.string.textShareError).toString())
        }
    }


    /**
     * Premium users get a hidden banner and no interstitial. Everyone else gets a banner request
     * and an interstitial that is created and preloaded here. onBackPressed depends on
     * interstitialAd staying null in the premium case.
     */
    private fun setupAds() {
        if (isPremium()) {
            // adView must already be assigned before this runs, which onCreate does just before
            // calling setupAds.
            adView!!.visibility = View.INVISIBLE
        } else {
            // имплементация смартбаннера
            val adView: AdView = findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            interstitialAd = InterstitialAd(this)
            interstitialAd!!.adUnitId = getText(R.string.interstitial).toString()
            loadInterstitial()

            adView.adListener = AdLayoutListener(this, adView)
        }
    }

    /**
     * Counts as premium when the "premium" preference holds a non-empty string, or failing that
     * when the daily reward is active. It also assigns premiumPrefs as a side effect.
     */
    private fun isPremium() : Boolean {
        premiumPrefs = getSharedPreferences(premiumPrefName, Context.MODE_PRIVATE)

        var premium: String = ""

        if (premiumPrefs.contains(premiumKey)) {
            premium = premiumPrefs.getString(premiumKey, "")!!
        }

        if(premium.isEmpty() && isRewardActive()){
            premium = "1"
        }

        return premium.isNotEmpty()
    }

    /**
     * Loads both packed id strings from preferences and colors the two buttons to match. It needs
     * favorButton, madeButton, context and recipeId to be set first, which is why onCreate calls
     * it only after those are assigned.
     */
    private fun restoreState() {
        // восстановить состояние любимых
        favoritesPrefs = getSharedPreferences(favoritesPrefName, Context.MODE_PRIVATE)

        if (favoritesPrefs.contains(wishlistKey)) {
            wishlistIds = favoritesPrefs.getString(wishlistKey, "")
        }

        // восстановить состояние приготовленных
        madePrefs = getSharedPreferences(madePrefName, Context.MODE_PRIVATE)

        if (madePrefs.contains(madeKey)) {
            madeIds = madePrefs.getString(madeKey, "")!!
        }

        // The inactive color and a zero state are set first, so a recipe that is not in the list
        // ends up shown as unmarked.
        wishlistState = 0
        favorButton.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
        var idCount = 0
        if (wishlistIds != null) {
            idCount = wishlistIds!!.length / 6
            for (x in 0 until idCount) {
                val storedId = wishlistIds!!.substring(x * 6, x * 6 + 6)
                if (storedId == recipeId) {
                    favorButton.setTextColor(ContextCompat.getColor(context, R.color.activeFavor))
                    wishlistState = 1
                }
            }
        }
        madeButton.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
        madeState = 0
        idCount = madeIds.length / 6
        for (x in 0 until idCount) {
            val storedId = madeIds.substring(x * 6, x * 6 + 6)
            if (storedId == recipeId) {
                madeButton.setTextColor(ContextCompat.getColor(context, R.color.activeFavor))
                madeState = 1
            }
        }
    }

    private fun loadInterstitial() {
        val adIRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adIRequest)
    }

    /**
     * Logs the screen view and attaches RecipeRatingListener to this recipe's "user-posts" node.
     * keepSynced keeps the node cached locally. The listener is kept so that onDestroy can remove
     * it, and auth is assigned here before onStart reads it.
     */
    private fun initFirebase() {
        analytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString("full_text", "recipe screen")
        analytics!!.logEvent("recipe_screen", bundle)

        val database = FirebaseDatabase.getInstance()
        databaseRef = database.reference

        postsRef = databaseRef!!
            .child(getText(R.string.name_database_posts).toString())
            .child("user-posts")
            .child(recipeId)
        postsRef!!.keepSynced(true)
        auth = FirebaseAuth.getInstance()
        ratingListener = postsRef!!.addValueEventListener(RecipeRatingListener(this))
    }

    /**
     * Gives the two tabs custom text views, with the first one starting in the stronger color.
     * getTabAt needs setupWithViewPager to have created the tabs already, and otherwise the !!
     * would throw.
     */
    private fun setupTabs() {


        var text = LayoutInflater.from(this).inflate(R.layout.custom_tab_recipe, null) as TextView

        var tab: TabLayout.Tab = tabLayout.getTabAt(0)!!
        text.text = getText(R.string.textIngred)
        text.setTextColor(ContextCompat.getColor(context, R.color.text87))
        tab.customView = text

        text = LayoutInflater.from(this).inflate(R.layout.custom_tab_recipe, null) as TextView

        tab = tabLayout.getTabAt(1)!!
        text.text = getText(R.string.textDirection)
        text.setTextColor(ContextCompat.getColor(context, R.color.text30))
        tab.customView = text




        val shadowView : View = findViewById(R.id.viewAddShadow)
        tabLayout.addOnTabSelectedListener(TabShadowListener(this, shadowView))
    }

    /**
     * The title is blanked because the recipe title is shown in the layout; back navigation goes
     * to RecipeBackClickListener.
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(RecipeBackClickListener(this))
    }

    /**
     * Page 0 receives the ingredient list and the title, and page 1 receives the direction list.
     * The fragments receive these through argument bundles.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = SectionsPagerAdapter(supportFragmentManager)

        var fragment: Fragment = IngredientsFragment()

        var bundle = Bundle()
        bundle.putStringArrayList("inglist", ingredients)
        bundle.putString("title", recipeTitle)

        fragment.arguments = bundle
        adapter.addFragment(fragment, "ONE")

        fragment = DirectionsFragment()
        bundle = Bundle()
        bundle.putStringArrayList("dirlist", directions)
        fragment.arguments = bundle
        adapter.addFragment(fragment, "TWO")

        viewPager.adapter = adapter
    }

    /**
     * Left-pads with zeros, at most five times, up to six characters. For example, "42" becomes
     * "000042" and "123456" stays unchanged. These six-character ids are what the packed favorite
     * and made strings are made of.
     */
    fun padRecipeId(value: String): String {
        var id = value
        for (i in 0..4) {
            if (id.length < 6) {
                id = "0$id"
            }
        }
        return id
    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFragment must add to both for
     * positions to line up.
     */
    inner class SectionsPagerAdapter(manager: FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(manager) {

        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }
    }

    /**
     * Rounds through the float's decimal string with half-up rounding. For example, 2.345f with 2
     * digits becomes 2.35.
     */
    fun formatDecimal(number: Float, digits: Int): BigDecimal {
        return BigDecimal("$number").setScale(digits, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * Loads the recipe picture from a URL built from string resources plus "images/img", the
     * padded id and ".jpg". Glide shows a placeholder while loading and fetches at most 512×512
     * before center-cropping.
     */
    private fun loadImage(recipeId: String, view: ImageView) {
        val url =
            getText(R.string.url_for_recipes).toString() + getText(R.string.path_to_database) + "images/img" + padRecipeId(recipeId) + ".jpg"

        Glide.with(this).load(url)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.empty_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(512, 512)
            ).into(view)
    }

    /**
     * Uses a custom toast layout; the message goes into its textToast view.
     */
    private fun showToast(text: String) {
        val toast = Toast(context)
        val view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)


        view.findViewById<TextView>(R.id.textToast).text = text

        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Shows the interstitial if one finished loading and then always leaves through the default
     * back handling. When the user is premium, interstitialAd is null and nothing is shown.
     */
    override fun onBackPressed() {
        // проверка на готовность рекламы
        if (interstitialAd != null) {
            // проверьте готов ли баннер
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_tabs)

        // Read before the deep-link branch below, which looks for the "num" query parameter in it.
        val data: Uri? = intent.data

        // This screen's own banner, destroyed in onDestroy.
        adView = findViewById(R.id.adView)

        // setupAds runs right after adView is assigned, because its premium branch dereferences
        // adView.
        setupAds()

        // получить контекст
        context = this
        // получить объект РЕЦЕПТА
        @Suppress("UNCHECKED_CAST")
        recipes = intent.getSerializableExtra("numRecipe") as? ArrayList<Recipe>

        if (recipes == null) {

            // Deep-link path: the recipe is looked up by the "num" query parameter as an index
            // into the freshly loaded list; a missing link, missing parameter, non-numeric value
            // or an index past the list closes the screen.
            HomeActivity.recipes = RecipeLoader(context).loadRecipes()
            // For example, a "num" value of 3 picks the fourth recipe from the list loaded just
            // above.
            val linked = data?.getQueryParameter("num")?.toIntOrNull()?.let { HomeActivity.recipes.getOrNull(it) }
            if (linked == null) {
                finish()
                return
            }
            recipes = ArrayList<Recipe>().apply {
                add(
                    linked
                )
            }
        }

        addAllButton = findViewById(R.id.buttonAddAll)
        // получите ссылки
        favorButton = findViewById(R.id.buttonFavor)
        // установить обработчик прослушивания любимых кнопок
        favorButton.setOnClickListener ( FavorClickListener(this) )

        madeButton = findViewById(R.id.buttonMade)
        madeButton.setOnClickListener ( MadeClickListener(this) )



        val rateView = findViewById<View>(R.id.rateView)
        rateView.setOnClickListener(RateClickListener(this))


        // The id is derived from the recipe number before initFirebase and restoreState, because
        // both of them depend on it.
        recipeId = padRecipeId(recipes!![0].number.toString())


        language = Locale.getDefault().language

        initFirebase()
        // restoreState and loadRecipe come before the pager setup so that the button colors and
        // the content lists are ready when the fragments get their arguments.
        ingredients.clear()

        restoreState()

        loadRecipe()

        setupToolbar()


        // получить ссылку на представление виджета
        viewPager = findViewById(R.id.viewpager)
        // сетап pager adapter и прикрепить к pager view
        setupViewPager(viewPager)

        // инициализация tabview
        tabLayout = findViewById(R.id.tabs)

        // Tabs are created from the adapter here, which must happen before setupTabs fetches them
        // by index.
        tabLayout.setupWithViewPager(viewPager)
        setupTabs()

        val rateButton = findViewById<View>(R.id.buttonRate)
        rateButton.setOnClickListener(RateButtonListener(this))
    }

    /**
     * The share listener is attached to the first menu item by position, so reordering menu_recipe
     * changes which item shares.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_recipe, menu)

        val shareItem = menu.getItem(0)

        shareItem.setOnMenuItemClickListener(RecipeShareClickListener(this))

        return true
    }

    /**
     * Detaches the rating listener that initFirebase added and destroys the banner.
     */
    override fun onDestroy() {
        ratingListener?.let { postsRef?.removeEventListener(it) }
        postsRef = null
        System.gc()

        adView?.destroy()
        super.onDestroy()
    }

    /**
     * Only the calorie item is handled here; every item, including that one, is still passed on to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Обработка клика элемента действия панели инструментов

        if ( item.itemId ==  R.id.itemKcal) {
            openKcal()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * Each start reassigns favoritesRef to the current user's "Favorites" child and adds a new
     * RecipeFavoriteListener. The matching onStop removal keeps the listeners from stacking up
     * over repeated starts.
     */
    override fun onStart() {
        super.onStart()

        // The favorites listener is attached only for a signed-in user on every start, and
        // removed again in onStop.
        val user = auth.currentUser
        user?.let {
            val userId = it.uid
            databaseRef!!
                .child("Favorites")
                .child(userId).let {
                    favoritesRef = it
                    favoritesRef!!.keepSynced(true)
                    
                    favoriteListener = favoritesRef!!.addValueEventListener(RecipeFavoriteListener(this))
                }
        }
    }

    override fun onStop() {
        favoriteListener?.let { favoritesRef?.removeEventListener(it) }
        favoriteListener = null
        super.onStop()
    }

    /**
     * Entry points that let the listener classes trigger the activity's private actions.
     */
    companion object {

        @JvmStatic
        fun onMadeClick(recipeActivity: RecipeActivity){
            recipeActivity.toggleMade()
        }
        @JvmStatic
        fun onFavorClick(recipeActivity: RecipeActivity) {
            recipeActivity.toggleWishlist()
        }

        @JvmStatic
        fun onFeedbackClick(recipeActivity: RecipeActivity) {
            recipeActivity.openFeedbacks()
        }

        @JvmStatic
        fun onShareClick(recipeActivity: RecipeActivity) {
            recipeActivity.shareRecipe()
        }
    }
}
