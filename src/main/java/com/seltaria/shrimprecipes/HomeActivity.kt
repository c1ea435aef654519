/*
 * Runs a recipe app's main screen: a three-page ViewPager of HomeFragment, FavoritesFragment and
 * ShoppingListFragment under a toolbar and navigation drawer. It also drives a banner ad, a
 * rewarded video ad, Play Billing for one ad-removal product, Google and Firebase sign-in, and a
 * rate prompt. onCreate sets things up in a fixed order, because later steps dereference fields
 * set by earlier ones (context, toolbar, tabLayout, drawer). Ad state lives in adsShowing, adView
 * and the tab layout's bottom margin: showAds lifts the tabs above the banner, while selectTabUi,
 * hideAds and onRewarded hide the banner and zero the margin. Whether the banner loads depends on
 * two preference files: a lasting purchase flag and a reward timestamp that counts for one day.
 */
package com.seltaria.shrimprecipes

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

import de.hdodenhof.circleimageview.CircleImageView
import hotchemi.android.rate.AppRate

import dil.shrimp_recipe.R

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements RewardedVideoAdListener itself, so the rewarded ad's load and reward callbacks land
 * in the overrides below. Most fields are nullable and filled during onCreate, so calling their
 * users before then fails on the !! dereferences.
 */
class HomeActivity : AppCompatActivity(), RewardedVideoAdListener {

    ///// BILLING /////////////////////////////////////////////////
    private var billingClient: BillingClient? = null
    /**
     * Latest in-app purchases, refreshed in onResume from queryPurchases; also read and written by
     * listeners through getPurchases and setPurchases.
     */
    private var purchases: List<Purchase>? = null
    /**
     * Preference file named by premiumKey; its purchaseKey entry, once non-empty, marks ads as
     * removed for good.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Reopened from rewardPrefsName on every reward check or write, so it always reflects the
     * latest stored timestamp.
     */
    private var rewardPrefs: SharedPreferences? = null
    private var drawer: Drawer? = null
    private var isDrawerLocked: Boolean = false
    private var adView: AdView? = null
    /**
     * Banner height in pixels, measured in setupAds and used by showAds as the tab layout's bottom
     * margin so the tabs sit above the banner.
     */
    private var adHeight: Int = 0
    private var userName: TextView? = null
    private var userImage: CircleImageView? = null
    private var userLayout: RelativeLayout? = null
    private var rewardAd: RewardedVideoAd? = null
    private var context: Context? = null
    /**
     * True while the banner is meant to be on screen; showAds acts on it, and hideAds and
     * onRewarded clear it. Listeners set it through setAdsShowing.
     */
    private var adsShowing: Boolean = false
    /**
     * Options menu, null until onCreateOptionsMenu runs, which is why showAds and selectTabUi
     * guard it with menu?.let.
     */
    private var menu: Menu? = null
    private var backToolbar: Toolbar? = null
    private var deleteButton: Button? = null
    private var editIcon: ImageView? = null
    /**
     * Starts INVISIBLE and is only read and written through the companion accessors; this class
     * never uses it directly.
     */
    private var savedVisibility: Int = View.INVISIBLE
    private var language: String = ""
    private var fromShortcut: Boolean = false
    /**
     * Time of the previous back press in milliseconds; 0 at first, so the first press always falls
     * outside the 2-second window.
     */
    private var lastBackPress: Long = 0

    private var analytics: FirebaseAnalytics? = null

    private var apiClient: GoogleApiClient? = null
    private var auth: FirebaseAuth? = null
    private var authListener: FirebaseAuth.AuthStateListener? = null

    private var toolbar: Toolbar? = null
    private var tabLayout: TabLayout? = null

    /**
     * Both "numbers" keys below live in different preference files (premiumKey and
     * rewardPrefsName), so the purchase flag and the reward time never overwrite each other.
     */
    private val premiumKey = "premium"
    private val purchaseKey = "numbers"
    /**
     * Maps a SKU id to its details; buyProduct reads from it, and outside code reaches it through
     * getSkuDetails.
     */
    private val skuDetails: HashMap<String, SkuDetails> = HashMap()
    private val noAdsSku = "no_ads_app"

    private val rewardPrefsName = "reward"
    private val rewardTimeKey = "numbers"

    /**
     * Intent actions of the launcher shortcuts; onCreate compares the launching intent's action
     * with them to open the matching tab.
     */
    private val favoritesAction = "favorites"
    private val cartAction = "shoppingCart"

    companion object {
        /**
         * Shared list filled in onCreate by RecipeLoader; openRecipe indexes into it, so it stays
         * empty until this activity has been created once.
         */
        var recipes: ArrayList<Recipe> = ArrayList()

        // Accessors for the listeners that call the activity's private members as statics.
        @JvmStatic fun setAdsShowing(activity: HomeActivity, value: Boolean) { activity.adsShowing = value }
        @JvmStatic fun getAdView(activity: HomeActivity): AdView? = activity.adView
        /**
         * fromShortcut is set to true in onCreate only when the activity was started by the
         * favorites or shopping cart shortcut action.
         */
        @JvmStatic fun isFromShortcut(activity: HomeActivity): Boolean = activity.fromShortcut
        @JvmStatic fun setFromShortcut(activity: HomeActivity, value: Boolean) { activity.fromShortcut = value }
        @JvmStatic fun showAdsFor(activity: HomeActivity) = activity.showAds()
        @JvmStatic fun hideAdsFor(activity: HomeActivity) = activity.hideAds()
        @JvmStatic fun setupAdsFor(activity: HomeActivity) = activity.setupAds()
        @JvmStatic fun setDrawerLocked(activity: HomeActivity, value: Boolean) { activity.isDrawerLocked = value }
        @JvmStatic fun getUserImage(activity: HomeActivity): CircleImageView? = activity.userImage
        @JvmStatic fun getUserLayout(activity: HomeActivity): RelativeLayout? = activity.userLayout
        @JvmStatic fun getUserName(activity: HomeActivity): TextView? = activity.userName
        @JvmStatic fun getEditIcon(activity: HomeActivity): ImageView? = activity.editIcon
        @JvmStatic fun getContext(activity: HomeActivity): Context? = activity.context
        @JvmStatic fun isActivityAliveFor(activity: HomeActivity, context: Context?): Boolean = activity.isActivityAlive(context)
        @JvmStatic fun queryProductDetailsFor(activity: HomeActivity) = activity.queryProductDetails()
        @JvmStatic fun queryPurchasesFor(activity: HomeActivity): List<Purchase> = activity.queryPurchases()
        @JvmStatic fun getPurchases(activity: HomeActivity): List<Purchase>? = activity.purchases
        @JvmStatic fun setPurchases(activity: HomeActivity, value: List<Purchase>?) { activity.purchases = value }
        @JvmStatic fun getNoAdsSku(activity: HomeActivity): String = activity.noAdsSku
        @JvmStatic fun getPrefs(activity: HomeActivity): SharedPreferences? = activity.prefs
        @JvmStatic fun getPurchaseKey(activity: HomeActivity): String = activity.purchaseKey
        @JvmStatic fun getSkuDetails(activity: HomeActivity): HashMap<String, SkuDetails> = activity.skuDetails
        @JvmStatic fun getToolbar(activity: HomeActivity): Toolbar? = activity.toolbar
        // The shopping list's back toolbar and delete button, shown in its delete mode.
        @JvmStatic fun getTopLayout(activity: HomeActivity): Toolbar? = activity.backToolbar
        @JvmStatic fun getActionButton(activity: HomeActivity): Button? = activity.deleteButton
        /**
         * Pairs with setSavedVisibility; the value starts as View.INVISIBLE until a caller stores
         * another.
         */
        @JvmStatic fun getSavedVisibility(activity: HomeActivity): Int = activity.savedVisibility
        @JvmStatic fun setSavedVisibility(activity: HomeActivity, value: Int) { activity.savedVisibility = value }
        @JvmStatic fun selectHomeTab(activity: HomeActivity, tab: TabLayout.Tab) = activity.selectTabUi(tab)
        @JvmStatic fun shareAppFor(activity: HomeActivity) = activity.shareApp()
        @JvmStatic fun openFindFor(activity: HomeActivity) = activity.openFindActivity()
    }

    /**
     * Turns a recipe number string into an index into recipes and passes that single recipe in a
     * one-element list under "numRecipe". num must parse as an Int, or toInt throws.
     */
    fun openRecipe(num: String) {
        val intent = Intent(this, RecipeActivity::class.java)
        val list = ArrayList<Recipe>()
        val numRecipe = num.toInt()
        val realNumRecipe: Int
        val locale = Locale.getDefault()
        val language = locale.language
        // For the listed languages the number is used as is; for every other locale 500000 is
        // subtracted. Example: "500003" in English gives index 3, and "3" in Russian also gives
        // index 3. A result outside recipes' bounds throws.
        if (language == "uk" || language == "ru" || language == "kk"
                || language == "az" || language == "be") {
            realNumRecipe = numRecipe
        } else {
            realNumRecipe = numRecipe - 500000
        }
        list.add(recipes[realNumRecipe])
        intent.putExtra("numRecipe", list)
        startActivity(intent)
    }

    /**
     * Uses the context field, so it only works after onCreate has assigned it.
     */
    fun openRecipesList(num: Int) {
        val intent = Intent(context, RecipesListActivity::class.java)
        intent.putExtra("numCategory", num)
        startActivity(intent)
    }

    /**
     * Configures AppRate so the rate dialog becomes eligible after 2 days installed and 5
     * launches, with a 2-day reminder and no "never" button. monitor() records the launch; the
     * dialog itself is only offered from onBackPressed.
     */
    private fun setupRateDialog() {
        val appRate = AppRate.with(this)
        appRate.setInstallDays(2)
        appRate.setLaunchTimes(5)
        appRate.setRemindInterval(2)
        appRate.setShowLaterButton(true)
        appRate.setDebug(false)
        appRate.setShowNeverButton(false)
        appRate.setTextRateNow(R.string.rateNow)
        appRate.setTextLater(R.string.rateLater)
        appRate.setTextNever(R.string.rateNever)
        appRate.setOnClickButtonListener(HomeLogCodeListener.INSTANCE)
        appRate.monitor()
    }

    /**
     * Synchronous lookup of owned in-app purchases. If the result carries no list, an empty list
     * is returned, so callers never get null. Requires billingClient to have been built in
     * setupBillingClient.
     */
    private fun queryPurchases(): List<Purchase> {
        var list: List<Purchase> = ArrayList()
        val result = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
        result.purchasesList?.let {
            list = result.purchasesList!!
        }
        return list
    }

    /**
     * Asks asynchronously for details of the single noAdsSku product; the answer goes to
     * HomeSkuDetailsListener, not back to the caller.
     */
    private fun queryProductDetails() {
        val params = SkuDetailsParams.newBuilder()
        val skuList = ArrayList<String>()
        skuList.add(noAdsSku)
        params.setSkusList(skuList)
        params.setType(BillingClient.SkuType.INAPP)
        billingClient!!.querySkuDetailsAsync(params.build(), HomeSkuDetailsListener(this))
    }

    /**
     * ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps. If none can handle it,
     * a toast is shown instead of crashing.
     */
    internal fun sendEmail() {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.type = "text/plain"
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@recipes.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getText(R.string.app_name_second))
        try {
            startActivity(Intent.createChooser(emailIntent, this.getText(R.string.sendMail)))
        } catch (ex: android.content.ActivityNotFoundException) {
            showToast("There are no email clients installed.")
        }
    }

    /**
     * HomePurchaseHistoryListener is registered as the purchase listener before build().
     * billingClient is assigned before startConnection, so code that reaches it through
     * queryPurchasesFor or queryProductDetailsFor finds it non-null.
     */
    private fun setupBillingClient() {
        val builder = BillingClient.newBuilder(this)
        builder.setListener(HomePurchaseHistoryListener(this))
        billingClient = builder.build()
        billingClient!!.startConnection(HomeBillingSetupListener(this))
    }

    /**
     * Only builds the sign-in client, the FirebaseAuth instance and the auth listener; connecting
     * and registering happen in onStart and are undone in onStop, so this must run in onCreate
     * before the first onStart.
     */
    private fun setupGoogleSignIn() {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        builder.requestIdToken(getString(R.string.default_web_client_id))
        builder.requestEmail()
        val options = builder.build()

        val apiBuilder = GoogleApiClient.Builder(this)
        apiBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, options)
        apiClient = apiBuilder.build()
        auth = FirebaseAuth.getInstance()
        authListener = HomeAuthStateListener(this)
    }

    /**
     * Launches the purchase screen with the details stored for skuId. This class never writes to
     * skuDetails itself, so the entry must already be there when this is called.
     */
    internal fun buyProduct(skuId: String) {
        val builder = BillingFlowParams.newBuilder()
        builder.setSkuDetails(skuDetails[skuId])
        val flowParams = builder.build()
        billingClient!!.launchBillingFlow(this, flowParams)
    }

    /**
     * Builds a short toast from the custom toast_layout; relies on the context field, so it can
     * only be used after onCreate.
     */
    internal fun showToast(message: String) {
        val toast = Toast(context)
        val layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
        val text = layout.findViewById<TextView>(R.id.textToast)
        text.text = message
        toast.view = layout
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both, so one index
     * selects a fragment and its title. The order of addFragment calls fixes the tab positions.
     */
    inner class PagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragments: ArrayList<Fragment> = ArrayList()
        private val titles: ArrayList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    /**
     * Gives tabs 0, 1 and 2 custom image views whose icons come from the placeholder drawables. It
     * must run after setupWithViewPager has created the tabs, or getTabAt returns null and the !!
     * throws.
     */
    private fun setupTabIcons() {
        val homeTabImage = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as ImageView
        Glide.with(context!!).load("1").apply(
                RequestOptions().centerCrop().placeholder(R.drawable.ic_home_black_24dp).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(homeTabImage)
        tabLayout!!.getTabAt(0)!!.setCustomView(homeTabImage)

        val favoritesTabImage = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as ImageView
        Glide.with(context!!).load("1").apply(
                RequestOptions().placeholder(R.drawable.ic_heart_outline_black_24dp).fitCenter().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(favoritesTabImage)
        tabLayout!!.getTabAt(1)!!.setCustomView(favoritesTabImage)

        val shoppingCartImage = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as ImageView
        Glide.with(context!!).load("1").apply(
                RequestOptions().centerCrop().placeholder(R.drawable.ic_cart_outline_black_24dp).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(shoppingCartImage)
        tabLayout!!.getTabAt(2)!!.setCustomView(shoppingCartImage)

        // HomeTabListener receives later tab selections; selecting a tab from a shortcut in
        // onCreate happens after this, so it also reaches the listener.
        val tabLayoutListener = HomeTabListener(this)
        tabLayout!!.addOnTabSelectedListener(tabLayoutListener)
    }

    /**
     * Assigns toolbar before setSupportActionBar, which setupDrawer depends on through
     * withToolbar(toolbar!!) and supportActionBar.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar!!.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.BLACK)
        setSupportActionBar(toolbar)
    }

    /**
     * Adds home, favorites and shopping list in that order, giving positions 0, 1 and 2. These
     * match the indexes used in setupTabIcons and by the shortcut handling in onCreate.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = PagerAdapter(supportFragmentManager)
        adapter.addFragment(HomeFragment(), "ONE")
        adapter.addFragment(FavoritesFragment(), "Three")
        adapter.addFragment(ShoppingListFragment(), "Four")
        viewPager.adapter = adapter
    }

    /**
     * Hides the banner and drops the tab layout margin, undoing what showAds does, then shows menu
     * items 0 and 1 again and clears the title. The margin is only reset when adsShowing is true,
     * since otherwise it was never raised.
     */
    private fun selectTabUi(tab: TabLayout.Tab) {
        val selectedTabImage = tab.customView as ImageView?
        if (selectedTabImage != null) {
            Glide.with(context!!).load("1").apply(
                    RequestOptions().centerCrop().placeholder(R.drawable.ic_home_black_24dp).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(selectedTabImage)
        }
        tab.setCustomView(selectedTabImage)

        adView!!.visibility = View.INVISIBLE

        if (adsShowing) {
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            tabLayout!!.layoutParams = params
        }

        menu?.let {
            menu!!.getItem(0).setVisible(true)
            menu!!.getItem(1).setVisible(true)
        }

        toolbar!!.title = ""
    }

    /**
     * Returns false for null, and for an activity that is destroyed or finishing on API 17 and
     * above; below API 17, or for a non-Activity context, it returns true.
     */
    private fun isActivityAlive(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) return !(context.isDestroyed || context.isFinishing)
            else true
        }
        return true
    }

    /**
     * Builds a cancelable, untitled dialog with a transparent background. Cancel only dismisses
     * it. OK hands the choosedCheckBox radio button and the dialog to RemoveAdsClickListener,
     * which decides from it which way ads are removed.
     */
    internal fun showNoAdsDialog() {
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_no_ads)
        dialog.setCancelable(true)

        val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
        val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
        val textTitle = dialog.findViewById<TextView>(R.id.textTitle)
        val choosedCheckBox = dialog.findViewById<RadioButton>(R.id.radioChoosed)
        val allCheckBox = dialog.findViewById<RadioButton>(R.id.radioAll)

        textTitle.text = getText(R.string.dialogTitleAds)
        choosedCheckBox.text = getText(R.string.checkPremium)
        allCheckBox.text = getText(R.string.checkWatch)

        buttonCancel.setOnClickListener(DialogDismissListener(dialog))
        buttonOk.setOnClickListener(RemoveAdsClickListener(this, choosedCheckBox, dialog))
        dialog.show()
    }

    /**
     * Premium means either a non-empty stored purchase flag or a reward that is still valid.
     * Example: with no purchase key and a reward stored 3 hours ago, key becomes "1" and the
     * result is true.
     */
    private fun isPremiumUnlocked(): Boolean {
        var key = ""
        if (prefs!!.contains(purchaseKey)) {
            key = prefs!!.getString(purchaseKey, "")!!
        }
        if (key.isEmpty() && isRewardValid()) key = "1"
        return key.isNotEmpty()
    }

    /**
     * A reward counts when a timestamp of more than one character is stored and less than 24 hours
     * have passed. Example: stored 1000, now 1000 + 86399999 gives true; at 1000 + 86400000 it is
     * false. A stored value that is not a number makes toLong throw.
     */
    internal fun isRewardValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        var timeKey = ""
        val oneDay = TimeUnit.DAYS.toMillis(1)

        rewardPrefs = this.getSharedPreferences(rewardPrefsName, Context.MODE_PRIVATE)

        if (rewardPrefs!!.contains(rewardTimeKey)) timeKey = rewardPrefs!!.getString(rewardTimeKey, "")!!

        if (timeKey.length > 1 && currentTime - timeKey.toLong() < oneDay) {
            return true
        } else {
            return false
        }
    }

    /**
     * Needs context and toolbar from earlier setup steps. No item is selected at start (-1), every
     * item is non-selectable, and the order in addDrawerItems fixes the positions
     * HomeMenuClickListener receives.
     */
    private fun setupDrawer() {
        val font = ResourcesCompat.getFont(context!!, R.font.open_sans)

        drawer = DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar!!)
                .withSelectedItemByPosition(-1)
                .withDisplayBelowStatusBar(true)
                .withActionBarDrawerToggleAnimated(false)
                .withHeader(R.layout.navbar_header)
                .withSelectedItem(-1L)
                .addDrawerItems(
                        PrimaryDrawerItem().withName(R.string.textSendRecipe).withTypeface(font)
                                .withIcon(R.drawable.ic_write_recipe)
                                .withTextColor(ContextCompat.getColor(this, R.color.text87)).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.buyNoAds).withTypeface(font)
                                .withIcon(R.drawable.ic_off_ads)
                                .withTextColor(ContextCompat.getColor(this, R.color.text87)).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.rate_app).withTypeface(font)
                                .withIcon(R.drawable.ic_rate_app)
                                .withTextColor(ContextCompat.getColor(this, R.color.text87)).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.other_app).withTypeface(font)
                                .withIcon(R.drawable.ic_other_apps)
                                .withTextColor(ContextCompat.getColor(this, R.color.text87)).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.writeToUs).withTypeface(font)
                                .withIcon(R.drawable.ic_contact_us)
                                .withTextColor(ContextCompat.getColor(this, R.color.text87)).withSelectable(false)
                )
                .withOnDrawerItemClickListener(HomeMenuClickListener(this))
                .build()
        // Replaces the default up arrow with the menu icon, so the toolbar's home button shows a
        // hamburger icon.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onRewardedVideoAdClosed() {
    }

    /**
     * Only reward types "coins" and "reward" are honoured. The current time is stored for
     * isRewardValid, and the banner is torn down like in hideAds, but purchaseKey is left
     * untouched, so ads come back once the day has passed and setupAds runs again.
     */
    override fun onRewarded(rewardItem: RewardItem) {
        if (rewardItem.type == "coins" || rewardItem.type == "reward") {
            val currentTime = System.currentTimeMillis()
            rewardPrefs = this.getSharedPreferences(rewardPrefsName, Context.MODE_PRIVATE)
            val rewardPref = rewardPrefs!!.edit()
            rewardPref.putString(rewardTimeKey, currentTime.toString())
            rewardPref.apply()
            adView!!.visibility = View.INVISIBLE
            adView!!.destroy()
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            tabLayout!!.layoutParams = params
            adsShowing = false
            val message = getString(R.string.adsOff)
            showToast(message)
        }
    }

    /**
     * Only starts loading; onRewardedVideoAdLoaded shows the video once it arrives, and onRewarded
     * records the reward.
     */
    internal fun showRewardAd() {
        rewardAd!!.loadAd(getText(R.string.reward_ad).toString(),
                AdRequest.Builder().build())
    }

    /**
     * Shares the store link built from packageName as plain text, and on API 16 and above also as
     * HTML. The analytics event is logged before the chooser starts, so it is recorded even when
     * no app can take the share and the error toast appears.
     */
    private fun shareApp() {
        val sessionInvitationMessage: String
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sessionInvitationMessage = getText(R.string.invitation_message).toString() + "\n\n"
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                sessionInvitationMessage + "http://play.google.com/store/apps/details?id=${this.packageName}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sendIntent.putExtra(Intent.EXTRA_HTML_TEXT,
                    Html.fromHtml("<p><b>" + sessionInvitationMessage + "</b></p>"
                            + "<a> " + "http://play.google.com/store/apps/details?id=${this.packageName}" + "</a>"))
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getText(R.string.app_name_second))

        try {
            val firebaseBundle = Bundle()
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share_app")
            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app")
            analytics!!.logEvent("share_app", firebaseBundle)
            startActivity(Intent.createChooser(sendIntent, getText(R.string.invitation_title)))
        } catch (e: android.content.ActivityNotFoundException) {
            showToast(getText(R.string.textShareError) as String)
        }
    }

    /**
     * The banner starts hidden whatever happens. For users who are not premium a request is
     * loaded, the banner height is measured for showAds, and HomeAdListener is attached; for
     * premium users nothing loads and adHeight stays 0.
     */
    private fun setupAds() {
        adView = findViewById(R.id.adView) as AdView
        adView!!.visibility = View.INVISIBLE
        if (!isPremiumUnlocked()) {
            val request = AdRequest.Builder().build()
            adView!!.loadAd(request)
            adHeight = adView!!.getAdSize().getHeightInPixels(context)
            adView!!.setAdListener(HomeAdListener(this))
        }
    }

    private fun openFindActivity() {
        val intent = Intent(this, FindActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shows the banner and lifts the tabs by adHeight only when adsShowing is true, but hides menu
     * items 0 and 1 either way once the menu exists.
     */
    private fun showAds() {
        if (adsShowing) {
            adView!!.visibility = View.VISIBLE
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, adHeight)
            tabLayout!!.layoutParams = params
        }
        menu?.let {
            menu!!.getItem(0).setVisible(false)
            menu!!.getItem(1).setVisible(false)
        }
    }

    /**
     * Stores "1" under purchaseKey so isPremiumUnlocked stays true from now on and setupAds skips
     * loading. Then the banner is destroyed and the tabs return to the bottom.
     */
    private fun hideAds() {
        val paramsEdit = prefs!!.edit()
        paramsEdit.putString(purchaseKey, "1")
        paramsEdit.apply()
        adView!!.visibility = View.INVISIBLE
        adView!!.destroy()
        val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        tabLayout!!.layoutParams = params
        adsShowing = false
    }

    override fun onBackPressed() {
        // A second back press within 2000 ms of the previous one leaves the screen, unless
        // AppRate.showRateDialogIfMeetsConditions returns true. Otherwise only the hint toast is
        // shown. The timestamp is updated on every press, so each press restarts the 2-second window.
        if (lastBackPress + 2000 > System.currentTimeMillis()) {
            if (!AppRate.showRateDialogIfMeetsConditions(this)) super.onBackPressed()
        } else {
            showToast(getText(R.string.tap_agan) as String)
        }
        lastBackPress = System.currentTimeMillis()
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoCompleted() {
    }

    /**
     * Shows the video as soon as a load started by showRewardAd finishes, so loading and showing
     * happen as a single user action.
     */
    override fun onRewardedVideoAdLoaded() {
        rewardAd!!.show()
    }

    /**
     * Order matters: context must be set before setupAds measures the banner, prefs before
     * setupAds checks premium, toolbar before setupDrawer, tabLayout and the adapter before
     * setupTabIcons, and the drawer before its header views are looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        MobileAds.setAppVolume(0.5f)
        context = this
        language = Locale.getDefault().language
        analytics = FirebaseAnalytics.getInstance(this)

        // Fills the shared recipes list on every creation, replacing any earlier list.
        Companion.recipes = RecipeLoader(context!!).loadRecipes()
        prefs = getSharedPreferences(premiumKey, Context.MODE_PRIVATE)

        setupBillingClient()
        setupAds()

        backToolbar = findViewById(R.id.toolbarBack) as Toolbar
        deleteButton = findViewById(R.id.buttonDel) as Button

        rewardAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardAd!!.setRewardedVideoAdListener(this)

        setupToolbar()

        val viewPager = findViewById(R.id.viewpager) as ViewPager
        tabLayout = findViewById(R.id.tabs) as TabLayout
        setupViewPager(viewPager)

        tabLayout!!.setupWithViewPager(viewPager)

        setupTabIcons()
        setupDrawer()

        val layout = drawer!!.header
        userName = layout.findViewById(R.id.textName) as TextView
        userImage = layout.findViewById(R.id.imageUser) as CircleImageView
        userLayout = layout.findViewById(R.id.layout) as RelativeLayout
        editIcon = layout.findViewById(R.id.iconEdit) as ImageView

        setupRateDialog()
        setupGoogleSignIn()

        // Launcher shortcuts open the favorites (tab 1) or shopping list (tab 2) tab and set
        // fromShortcut; any other action keeps tab 0.
        if (favoritesAction == getIntent().action) {
            fromShortcut = true
            tabLayout!!.getTabAt(1)!!.select()
        } else if (cartAction == getIntent().action) {
            fromShortcut = true
            tabLayout!!.getTabAt(2)!!.select()
        }
    }

    /**
     * Closes the billing connection and releases the banner before the activity is torn down.
     */
    override fun onDestroy() {
        billingClient?.endConnection()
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
        // Refreshes purchases on each resume once the billing client exists, so purchases made
        // outside the app are picked up on return.
        billingClient?.let { purchases = queryPurchases() }
    }

    /**
     * Pairs with onStop: connects the sign-in client and registers the auth listener each time the
     * activity becomes visible. authListener must have been built in setupGoogleSignIn.
     */
    override fun onStart() {
        super.onStart()
        apiClient?.connect()
        auth?.addAuthStateListener(authListener!!)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters the same listener added in onStart, so repeated start and stop cycles do not
        // stack listeners.
        authListener?.let { auth!!.removeAuthStateListener(authListener!!) }
        apiClient!!.disconnect()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_search, menu)

        // Menu item indexes must match the order in R.menu.share_search: item 1 gets the search
        // listener and item 0 the share listener. showAds and selectTabUi also toggle items 0 and
        // 1.
        menu.getItem(1).setOnMenuItemClickListener(HomeMenuSecondItemListener(this))
        menu.getItem(0).setOnMenuItemClickListener(HomeMenuFirstItemListener(this))

        // Stored so showAds and selectTabUi can toggle items 0 and 1 later; until then their
        // menu?.let blocks do nothing.
        this.menu = menu
        return true
    }
}

// Kotlin listeners call these without a receiver.
internal fun showToastFor(activity: HomeActivity, message: String) = activity.showToast(message)
internal fun purchaseSkuFor(activity: HomeActivity, skuId: String) = activity.buyProduct(skuId)
/**
 * Same result as isRewardValid: true only while a reward timestamp less than one day old is
 * stored.
 */
internal fun isRewardActiveFor(activity: HomeActivity): Boolean = activity.isRewardValid()
/**
 * Starts the load whose completion callback on the activity shows the rewarded video.
 */
internal fun showRewardAdFor(activity: HomeActivity) = activity.showRewardAd()
internal fun showNoAdsDialogFor(activity: HomeActivity) = activity.showNoAdsDialog()
internal fun sendEmailFor(activity: HomeActivity) = activity.sendEmail()
