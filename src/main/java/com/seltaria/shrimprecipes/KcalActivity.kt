/*
 * Shows a searchable table of nutrition rows (name, protein, fat, carbs, kcal), with an ad banner
 * for users who are not premium. onCreate builds the toolbar and parses the kcal table into a full
 * list and a separate filtered list. It then sets up the banner and, after that, the ListView,
 * whose adapter is bound to the filtered list. The options menu's search view registers
 * KcalSearchListener, built with this activity, as its query listener, and the public filter
 * method rebuilds the filtered list from the full one. Premium status comes from shared
 * preferences: either a stored code or a reward timestamp less than a day old.
 */
package com.seltaria.shrimprecipes

import android.app.SearchManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import dil.shrimp_recipe.R

import java.util.Locale
import java.util.concurrent.TimeUnit

class KcalActivity : AppCompatActivity() {
    private lateinit var prefs: SharedPreferences
    // Ключи
    private val premiumKey = "premium"
    /**
     * The same key name is read from two preference files, "premium" and "reward".
     */
    private val numbersKey = "numbers"
    private lateinit var items: ArrayList<NutritionItem>
    /**
     * Backing list of the adapter. filter clears and refills it in place, while items keeps the
     * full set.
     */
    private lateinit var filteredItems: ArrayList<NutritionItem>

    private lateinit var kcalList: ListView
    private var adapter: KcalAdapter? = null

    // Сохранить высоту баннера
    private var adHeight: Int = 0
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kcal)

        setupToolbar()

        adView = findViewById(R.id.adView)

        // The table is parsed twice so that items and filteredItems are distinct lists, and
        // clearing one during filtering leaves the other intact.
        val kcalTable = KcalTableReader(this).readKcalTable()
        items = NutritionItem.Companion.parseItems(kcalTable)
        filteredItems = NutritionItem.Companion.parseItems(kcalTable)

        // Must run before setupList, because the footer height there comes from the adHeight
        // computed here.
        setupAds() // настроить баннеры и всё что с этим связано

        setupList() // настроить ListView
    }
    //baner и всё с этим связанное
    private fun setupAds() {
        // For premium users the banner is only made invisible and adHeight stays 0, so the footer
        // keeps its layout's own height.
        if (isPremium()) {
            adView!!.visibility = View.INVISIBLE  // Скрываем баннер
        } else {
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
            // Remembered so the list footer can reserve the same height at the bottom of the list.
            adHeight = adView!!.adSize.getHeightInPixels(this)
        }

    }

    private fun setupList() {
        kcalList = findViewById(R.id.kcalList)
        // baner и всё с этим связанное
        val inflater = layoutInflater
        val footerView = inflater.inflate(R.layout.transparent_footer, null)
        val footerLayout = footerView.findViewById<LinearLayout>(R.id.inside)
        // Resize only when a banner height is known; otherwise the inflated layout params stay as
        // they are.
        if (adHeight > 0) {
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adHeight)
            footerLayout.layoutParams = lp
        }
        kcalList.addFooterView(footerView)
        /// baner и всё с этим связанное  (END)
        adapter = KcalAdapter(this, filteredItems)
        kcalList.adapter = adapter
        kcalList.isTextFilterEnabled = true


    }

    // Проверка дат
    private fun isRewardActive(): Boolean {
        val now = System.currentTimeMillis()
        val prefs = getSharedPreferences("reward", MODE_PRIVATE)
        val timestamp = if (prefs.contains(numbersKey)) {
            prefs.getString(numbersKey, "")!!
        } else ""
        // Only values longer than one character count. The value is read as epoch milliseconds,
        // and a non-numeric string makes toLong throw.
        if (timestamp.length > 1) {
            val lastTime = timestamp.toLong()
            val expired = now - lastTime

            // For example, a reward saved 1,000 ms ago gives 1,000 < 86,400,000, so it is active;
            // after 24 hours it is not.
            return expired < TimeUnit.DAYS.toMillis(1) // действует в течение суток
        } else {
            return false
        }

    }

    // Проверка: если значение "numbers" в настройках "premium" не пустое или активна награда → Premium активен
    private fun isPremium(): Boolean {
        // Also assigns the prefs field. Any non-empty stored code means premium; with no code, an
        // active reward sets a placeholder so the length check passes.
        prefs = getSharedPreferences(premiumKey, MODE_PRIVATE)
        var premiumCode = if (prefs.contains(numbersKey)) {
            prefs.getString(numbersKey, "")!!
        } else ""
        if (premiumCode == "" && isRewardActive()) premiumCode = "1"
        return premiumCode.length > 0
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp)
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.title = getText(R.string.textCalor)
        toolbar.setTitleTextColor(Color.BLACK)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(KcalBackClickListener(this))
    }

    inner class KcalAdapter(con: Context, objects: ArrayList<NutritionItem>) :
        ArrayAdapter<NutritionItem>(con, R.layout.item_for_kcal, objects) {
        private val inflater: LayoutInflater = LayoutInflater.from(con)

        /**
         * Reuses recycled rows. The ViewHolder stored in the row's tag avoids repeated
         * findViewById calls, and each row is filled from the adapter's current list at this
         * position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            lateinit var holder: ViewHolder
            var rowView = convertView
            if (rowView == null) {
                holder = ViewHolder()
                rowView = inflater.inflate(R.layout.item_for_kcal, parent, false)
                holder.name = rowView.findViewById(R.id.textName)
                holder.protein = rowView.findViewById(R.id.textProt)
                holder.fat = rowView.findViewById(R.id.textFat)
                holder.carb = rowView.findViewById(R.id.textCarb)
                holder.kcal = rowView.findViewById(R.id.textKcal)
                rowView.tag = holder
            } else {
                holder = rowView.tag as ViewHolder
            }
            // getItem reads from filteredItems, so the rows shown always follow the last filter
            // result.
            holder.name.text = getItem(position)!!.name
            holder.protein.text = getItem(position)!!.protein
            holder.fat.text = getItem(position)!!.fat
            holder.carb.text = getItem(position)!!.carb
            holder.kcal.text = getItem(position)!!.kcal
            return rowView!!
        }

        private inner class ViewHolder {
            lateinit var name: TextView
            lateinit var protein: TextView
            lateinit var fat: TextView
            lateinit var carb: TextView
            lateinit var kcal: TextView
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.for_kcal, menu)

        //поиск
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        var searchView: SearchView? = null
        if (searchItem != null) {
            // Styles the search field's text, hint, font and background before attaching the
            // listener.
            searchView = searchItem.actionView as SearchView
            searchView.setBackgroundColor(Color.WHITE)
            val searchPlate =
                searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            searchPlate.setHintTextColor(ContextCompat.getColor(this, R.color.text30))
            searchPlate.setTextColor(ContextCompat.getColor(this, R.color.text87))
            searchPlate.setTextSize(14f)
            searchPlate.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans))
            searchView.setQueryHint(getText(R.string.textSearchProduct))
            searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(Color.WHITE)
            searchView.setOnQueryTextListener(KcalSearchListener(this))

        }
        if (searchView != null) {
            // Links the search view to this activity's searchable configuration from the system
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        //поиск END

        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Скрыть клавиатуру
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Closes the soft keyboard opened by the search field before the normal back handling
        // runs.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        super.onBackPressed()
    }
    // Metoda pentru filtra
    fun filter(findText: String) {
        filteredItems.clear() //очистить filteredItems
        val size: Int = items.size
        for (i in 0 until size) {
            val text = items[i].name.lowercase(Locale.getDefault())
            if (text.contains(findText.lowercase(Locale.getDefault()))) {
                filteredItems.add(items[i])
            }
        }
    }

    /**
     * Gives outside code, such as the search listener holder, access to the adapter so it can
     * refresh after filter changes the list.
     */
    fun getAdapter(): KcalAdapter? {
        return adapter
    }

    override fun onDestroy() {
        // The banner's pause, resume and destroy calls follow the activity's own lifecycle.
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
