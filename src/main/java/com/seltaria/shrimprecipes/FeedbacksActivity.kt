/*
 * Shows the feedbacks for one recipe, chosen by the "numRecipe" intent extra, and lets a signed-in
 * user post a star rating and text. onCreate stacks three views in mainLayout: a header at index
 * 0, a summary with the average mark and count, and a RecyclerView list. The header starts as a
 * sign-in prompt and is swapped for an input panel when the auth listener sees a user. initData
 * runs in onCreate and again in each onResume, and attaches a value listener to
 * <posts>/user-posts/<numRecipe> that refills the shared feeds list; onPause detaches it, and the
 * auth listener is registered only from onStart to onStop. A submission writes one record keyed by
 * the user's uid to that same path, so the value listener brings it back into the list.
 */
package com.seltaria.shrimprecipes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.math.BigDecimal

class FeedbacksActivity : AppCompatActivity() {

    /**
     * These functions reach private members (feeds, isContextValid, saveComment, showToast)
     * through an activity instance, so code outside the class can use them.
     */
    companion object {
        /*
        Прячем клавиатуру, если она открыта
         */
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        }

        /**
         * Returns the live list object, the same one the adapter reads and the value listener
         * clears and refills.
         */
        fun getFeeds(activity: FeedbacksActivity) = activity.feeds

        fun isContextValidFrom(activity: FeedbacksActivity, context: Context?) = activity.isContextValid(context)

        /**
         * The parameter order differs from saveComment: image and body trade places, and a null
         * name is stored as an empty string.
         */
        fun saveCommentFrom(activity: FeedbacksActivity, key: String, name: String?, body: String, rating: Int, image: String) =
            activity.saveComment(key, name.orEmpty(), image, rating, body)

        fun showToastFrom(activity: FeedbacksActivity, message: String) = activity.showToast(message)

        fun getUserView(activity: FeedbacksActivity) = activity.headerUser
    }

    private var toolbar: Toolbar? = null
    var user: FirebaseUser? = null
    var activityContext: Context = this
    var mainLayout: LinearLayout? = null

    private var auth: FirebaseAuth? = null
    private var authListener: FirebaseAuth.AuthStateListener? = null

    var userRatingBar: RatingBar? = null
    var bodyInput: EditText? = null
    /**
     * Last star value from RatingChangeListener; 0 means no star was picked, which the submit
     * listener turns into 5.
     */
    var rating: Float = 0.0F

    var markFeedsView: TextView? = null
    var kolFeedsView: TextView? = null
    var feedsRatingBar: RatingBar? = null

    /**
     * Stays null until the auth listener builds the input panel, and so also marks whether the
     * header has already been swapped.
     */
    internal var headerUser: View? = null
    internal var headerUserFeed: View? = null
    private var signInView: View? = null
    private var feedsView: View? = null
    internal var markView: View? = null

    private var menuItem: MenuItem? = null

    private var mDatabase: DatabaseReference? = null
    private var feedsRef: DatabaseReference? = null
    private var feedsListener: ValueEventListener? = null
    private var analytics: FirebaseAnalytics? = null

    /**
     * Created in onCreate; each entry is one feedback as a map under nameKey, ratingKey, imageKey,
     * bodyKey and uidKey.
     */
    private var feeds: ArrayList<HashMap<String, Any>>? = null
    private var feedsRecycler: RecyclerView? = null

    private var numRecipe: String = ""

    /**
     * Map keys shared by the value listener that fills feeds and the adapter that reads them.
     */
    val nameKey = "NAME"
    val ratingKey = "RATING"
    val imageKey = "IMAGE"
    val bodyKey = "BODY"
    val uidKey = "UID"

    private fun createFeedsView(): View {
        val viewFeed: View = layoutInflater.inflate(R.layout.feeds_list, null)
        feedsRecycler = viewFeed.findViewById(R.id.feedsRecycler)
        return viewFeed
    }

    private fun createSignInView(): View {
        val view = layoutInflater.inflate(R.layout.top_feeds_nouser, null)
        view.findViewById<TextView>(R.id.buttonSign).apply {
            setOnClickListener(SignInClickListener())
        }
        return view
    }

    private fun createUserView(): View {
        val view = layoutInflater.inflate(R.layout.top_feeds_user, null)
        bodyInput = view.findViewById(R.id.textBody)
        userRatingBar = view.findViewById(R.id.ratingBar)

        // Picking stars moves focus to the text field and records the value in rating.
        userRatingBar!!.setOnRatingChangeListener(RatingChangeListener())

        return view
    }

    private fun createMarkView(): View {
        val view = layoutInflater.inflate(R.layout.top_feeds_second, null)
        markFeedsView = view.findViewById(R.id.markFeeds)
        kolFeedsView = view.findViewById(R.id.kolFeeds)
        feedsRatingBar = view.findViewById(R.id.ratingBar)

        // Placeholder values shown until the first database delivery.
        markFeedsView!!.text = "0"
        kolFeedsView!!.text = "(0)"
        feedsRatingBar!!.setStar(0F)
        return view
    }

    internal fun openRegistration() {
        val startIntent = Intent(this, RegistrationActivity::class.java)
        startActivity(startIntent)
    }

    private fun initData() {
        /*
        Загружаем отзывы к рецепту и подписываемся на вход пользователя
         */
        analytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString("full_text", "feeds screen")
        analytics!!.logEvent("feeds_screen", bundle)

        val dbInstance = FirebaseDatabase.getInstance()
        mDatabase = dbInstance.reference

        // Ссылка на отзывы к текущему рецепту
        val recipeFeedsRef = mDatabase!!.child(getText(R.string.name_database_posts).toString())
            .child("user-posts").child(numRecipe)

        val firebaseInstance = FirebaseAuth.getInstance()
        // Read again on every initData, so coming back from RegistrationActivity through onResume
        // picks up a newly signed-in user.
        user = firebaseInstance.currentUser

        auth = FirebaseAuth.getInstance()
        // Created only once, so onStart and onStop add and remove the same instance.
        if (authListener == null) authListener = AuthStateListener()

        // initData also runs in onResume after onCreate, so the value listener of the call before
        // is removed first; onPause removes the one added here, and the auth listener is kept.
        if (feedsListener != null) feedsRef!!.removeEventListener(feedsListener!!)
        feedsRef = recipeFeedsRef
        feedsListener = recipeFeedsRef.addValueEventListener(com.seltaria.shrimprecipes.FeedbacksValueListener(this))
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        // The title comes from the "titleRecipe" extra; if the extra is absent, the title is null.
        toolbar!!.title = intent.getStringExtra("titleRecipe")
        toolbar!!.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar!!.setTitleTextColor(Color.BLACK)
        toolbar!!.setNavigationIcon(R.drawable.ic_close_black_24dp)
        setSupportActionBar(toolbar)
        toolbar!!.setNavigationOnClickListener(NavigationClickListener())
    }

    private fun showToast(message: String) {
        // Uses a custom toast_layout view instead of the default toast text.
        val toast = Toast(activityContext)
        val layout: View = LayoutInflater.from(activityContext).inflate(R.layout.toast_layout, null)
        val text: TextView = layout.findViewById(R.id.textToast)
        text.text = message
        toast.view = layout
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    private fun saveComment(key: String, name: String, image: String, rating: Int, body: String) {
        // Записываем отзыв по пути <posts>/user-posts/<рецепт>/<ключ>
        val feedback = FeedbackRecord(key, name, image, rating, body)
        val feedbackValues = feedback.toMap()

        val childUpdates = HashMap<String, Any>()
        childUpdates[getText(R.string.name_database_posts).toString() +
                "/user-posts/" +
                numRecipe + "/" + key] = feedbackValues

        // The path key holds the uid, so a second submission by the same user replaces the first
        // instead of adding a new record. The toast below appears as soon as the write is issued;
        // the returned task is not observed.
        mDatabase!!.updateChildren(childUpdates)

        // Сообщаем пользователю, что отзыв отправлен
        showToast(getText(R.string.textCommentWasSend) as String)
    }

    /*
        Метод для проверки действительности контекста. Используется перед загрузкой аватарки.
     */
    private fun isContextValid(context: Context?): Boolean {
        // Starting from @Build.VERSION_CODES.JELLY_BEAN_MR1, there's the method to check if Activity is valid.
        if (context == null)
            return false
        // Glide.with refuses an activity that is already destroyed, so callers check this first.
        // Non-Activity contexts and devices below API 17 always count as valid here.
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return if (context.isDestroyed || context.isFinishing) {
                false
            } else {
                true
            }
        }
        return true
    }

    inner class FeedsAdapter(private val mDataset: ArrayList<HashMap<String, Any>>) :
        RecyclerView.Adapter<FeedsAdapter.FeedViewHolder>() {

        inner class FeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
            val userName: TextView = view.findViewById(R.id.userName)
            val userImage: CircleImageView = view.findViewById(R.id.userImage)
            val feedBody: TextView = view.findViewById(R.id.feedBody)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                FeedViewHolder {

            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_for_feeds, parent, false)

            return FeedViewHolder(view)
        }

        override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {

            // The rating is stored as Any and converted through its string form, so an Int 4
            // becomes "4" and then 4.0F.
            val ratingMark = "${mDataset[position][ratingKey]}".toFloat()

            val imageUri = "${mDataset[position][imageKey]}"

            // Если юриай картинки длиннее пяти символов, грузим её
            if (imageUri.length > 5) {

                // If the activity is finishing, no load starts and the recycled image view keeps
                // whatever it last showed.
                if (isContextValid(activityContext)) {

                    /*
                    Сначала пытаюсь загрузить картинки юзера, который написал отзыв
                     */
                    Glide.with(activityContext).load(imageUri)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.empty_avatar)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(holder.userImage)

                }

            } else {

                if (isContextValid(activityContext)) {

                    /*
                    А если там напихали какую-то лабуду, то грузим заглушку.
                     */
                    Glide.with(activityContext).load(R.drawable.empty_avatar)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.empty_avatar)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(holder.userImage)
                }

            }

            // Runs after the image request is queued; the rating and text are set straight away,
            // while Glide fills the image later.
            holder.ratingBar.setStar(ratingMark)

            holder.userName.text = "${mDataset[position][nameKey]}"

            val commentText = "${mDataset[position][bodyKey]}"
            // Both branches set visibility, because a recycled holder may still be hidden from an
            // earlier empty comment.
            if (commentText.isEmpty()) {
                holder.feedBody.visibility = View.GONE
            } else {

                // Включаем показ элемента
                holder.feedBody.visibility = View.VISIBLE

                // Добавляем сам комментарий
                holder.feedBody.text = commentText
            }

            // FILL_PARENT has the same value as MATCH_PARENT; the item is given full width
            // whatever the inflated parameters were.
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Растягиваем элемент на всю ширину
            holder.itemView.layoutParams = lp

        }

        override fun getItemCount(): Int {
            return mDataset.size
        }
    }

    /*
    Листенер на кнопку отправки отзыва в панели Actionbar
     */
    inner class FeedbackSubmitListener : MenuItem.OnMenuItemClickListener {

        /**
         * Returning false leaves the click open to the menu's default handling.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {

            // Скрываем клавиатуру
            hideKeyboard(activityContext as Activity)

            // The menu item is visible even without a signed-in user; such a user is sent to
            // registration.
            val currentUser = user
            if (currentUser == null) {
                openRegistration()
                return false
            }

            // Если оценку не выбрали, считаем её пятёркой
            val feedRating = if (rating == (0.0F)) 5 else rating.toInt()

            // Вытаскиваем текст отзыва
            val feedBody = bodyInput!!.text.toString()

            // By this point feedRating is 1 to 5 from the bar, or 5 when nothing was picked; a
            // value of 3.5 would become 3 through toInt.
            if (currentUser.photoUrl == null) {

                // Users without a photo are named by the part of their email before "@"; the email
                // is assumed non-null here.
                val userName = currentUser.email!!.substringBefore("@")

                // The uid is the record key, so each user has at most one feedback per recipe.
                saveComment(currentUser.uid, userName, "", feedRating, feedBody)

            } else {

                // Users with a photo must also have a display name, or the !! throws.
                saveComment(
                    currentUser.uid, currentUser.displayName!!, currentUser.photoUrl.toString(),
                    feedRating, feedBody
                )

            }

            return false
        }

    }

    /*
    Метод для округления выствляемой оценки (или элемента из базы)
     */
    fun roundRating(value: Float, number: Int): BigDecimal {
        // The float's own string form is parsed, so 4.333333F becomes 4.333333 and not its longer
        // binary expansion; with HALF_UP at scale 1 it gives 4.3, and 4.25 gives 4.3.
        var bd = BigDecimal("" + value)
        bd = bd.setScale(number, BigDecimal.ROUND_HALF_UP)
        return bd
    }

    /*
    Внутренний класс. Слушатель на чтение переменной из БД
     */
    inner class FeedbacksValueListener : ValueEventListener {

        /**
         * Running sum of ratings for one delivery.
         */
        private var markFeeds = 0.0F

        override fun onDataChange(snapshot: DataSnapshot) {
            // Every onDataChange brings the whole node, so the sum starts again from zero.
            markFeeds = 0.0F

            // A node with exactly one child is shown as no ratings. In this branch the list and
            // the count text are left unchanged.
            if (snapshot.childrenCount == 1.toLong()) {
                markFeedsView!!.text = "0.0"
                feedsRatingBar!!.setStar(0.0F)

            } else {
                // Cleared so that a repeated full snapshot does not add the same feedbacks twice.
                feeds!!.clear()

                for (i in snapshot.children) {

                    // Only children that have nested values are read as records; plain leaf values
                    // are skipped, but they are still counted in childrenCount.
                    if (i.childrenCount > 0) {

                        val recipeRate = HashMap<String, Any>()

                        val feedbackRecipe = i.getValue(FeedbackRecord::class.java)

                        recipeRate[nameKey] = feedbackRecipe?.authorName.toString()
                        // A record without a rating stops here with an exception, because of the
                        // !!.
                        recipeRate[ratingKey] = feedbackRecipe?.rating!!
                        recipeRate[imageKey] = feedbackRecipe.avatarUri.toString()
                        recipeRate[bodyKey] = feedbackRecipe.commentText.toString()
                        recipeRate[uidKey] = feedbackRecipe.authorID.toString()

                        feeds!!.add(recipeRate)

                        markFeeds += feedbackRecipe.rating!!

                    }
                }

                // One child is left out of the count. For example, four children, of which three
                // are records rated 5, 4 and 4, give a sum of 13 over kolFeeds 3, so 4.333...,
                // shown as "4.3".
                val kolFeeds = snapshot.childrenCount - 1
                val rating = markFeeds / kolFeeds
                val ratingMarkText = if (kolFeeds == (0).toLong()) "0.0" else "" + roundRating(rating, 1)

                // Rebuilds the adapter over the refilled list before the summary views are
                // updated.
                updateFeedsList()

                markFeedsView!!.text = ratingMarkText
                kolFeedsView!!.text = "(${kolFeeds})"
                feedsRatingBar!!.setStar((roundRating(rating, 1)).toFloat())
            }
        }

        /**
         * Only logs the error; the views keep their last values.
         */
        override fun onCancelled(error: DatabaseError) {
            Log.w("FeedbacksActivity", error.message)
        }

    }

    /*
    Внутренний класс. Листенер регистрации.
     */
    inner class AuthStateListener : FirebaseAuth.AuthStateListener {

        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            val currentUser = firebaseAuth.currentUser
            if (currentUser != null) {

                // The header is replaced only while no user view exists yet (the feedback
                // listener may already have removed the mark view). This stops repeated auth
                // callbacks from swapping the header more than once.
                if (headerUser == null) {

                    // createUserView also sets bodyInput and userRatingBar, which the submit and
                    // rating listeners use.
                    headerUser = createUserView()

                    // Relies on onCreate having put the sign-in view at index 0.
                    mainLayout!!.removeViewAt(0)
                    mainLayout!!.addView(headerUser, 0)

                    // Ставим фокус на поле ввода отзыва
                    bodyInput!!.requestFocus()

                }
            }
        }

    }

    inner class RatingChangeListener : RatingBar.OnRatingChangeListener {

        override fun onRatingChange(ratingCount: Float) {

            // Focus and the soft keyboard are moved to the text field, so the user can write right
            // after rating.
            bodyInput!!.requestFocus()
            val imm: InputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(bodyInput, InputMethodManager.SHOW_IMPLICIT)

            // The listener is an inner class, so the label is needed to reach the activity's field
            // and not a local one.
            this@FeedbacksActivity.rating = ratingCount
        }

    }

    inner class SignInClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            openRegistration()
        }

    }

    inner class NavigationClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the keyboard closed when the screen opens, even though the input panel later
        // requests focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_feedbacks)

        // The recipe id forms part of the database path for both reading and writing.
        numRecipe = intent.getStringExtra("numRecipe")
        feeds = ArrayList<HashMap<String, Any>>()

        activityContext = this
        mainLayout = findViewById(R.id.mainLayout)

        setupToolbar()

        signInView = createSignInView()
        feedsView = createFeedsView()
        markView = createMarkView()

        // The order is sign-in, mark, list.
        // Index 0 is the header that gets swapped out.
        mainLayout!!.removeAllViews()

        // These views must be added before initData, because the value listener writes into
        // markView's children and the feeds list.
        mainLayout!!.addView(signInView)
        mainLayout!!.addView(markView)

        mainLayout!!.addView(feedsView)

        // Also sets auth, which onStart needs; onCreate always runs before onStart, so it is
        // non-null there.
        initData()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.for_feeds, menu)
        // Takes the first item of the for_feeds menu as the submit button.
        menuItem = menu.getItem(0)
        menuItem!!.isVisible = true
        menuItem!!.setOnMenuItemClickListener(com.seltaria.shrimprecipes.FeedbackSubmitListener(this))
        return true
    }

    override fun onResume() {
        super.onResume()
        // Registers the value listener again, after onPause removed it.
        initData()
        // Binds whatever feeds already holds, so the list shows at once, before a new snapshot
        // arrives.
        updateFeedsList()
    }

    override fun onPause() {
        super.onPause()
        // Removes exactly the listener that the last initData stored, the pair kept by feedsRef
        // and feedsListener.
        feedsRef!!.removeEventListener(feedsListener!!)
    }

    fun updateFeedsList() {

        if (feedsRecycler != null) {
            // A new layout manager and adapter are made on every call, so every item is bound
            // again.
            feedsRecycler!!.setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(activityContext)
            feedsRecycler!!.layoutManager = layoutManager

            // The adapter keeps a reference to feeds, not a copy.
            val adapter: FeedsAdapter = FeedsAdapter(feeds!!)
            feedsRecycler!!.adapter = adapter
        }

    }

    override fun onStart() {
        super.onStart()
        // The auth listener is registered only between onStart and onStop. initData creates it
        // once, so the removal in onStop targets the one added here.
        auth!!.addAuthStateListener(authListener!!)
        // Hides any keyboard left open by a view that still has focus when the screen comes back.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
            (imm as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        // The null check matters only if onStop could run before initData, which normal lifecycle
        // order does not allow.
        if (authListener != null) {
            auth!!.removeAuthStateListener(authListener!!)
        }
    }

}
