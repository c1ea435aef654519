/*
 * Shows a shopping list as an expandable list where each group is a recipe and each child is one
 * of its ingredients. Each resume reloads the list from a JSON file into three parallel lists
 * (recipeGroups, ingredientLists, checkStates), and these must stay index-aligned. While
 * deleteMode is set, rows show check marks, and the delete button removes checked rows from all
 * three lists. The removal also rebuilds and rewrites the JSON and, when a user is signed in,
 * pushes it to that user's database node. A value listener on that node is attached in onResume
 * and removed in onPause.
 */
package com.seltaria.shrimprecipes

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import de.hdodenhof.circleimageview.CircleImageView
import dil.shrimp_recipe.R
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShoppingListFragment : Fragment() {

    private var rootView: View? = null
    var shoppingList: NonScrollExpandableListView? = null
        private set
    var adapter: ShoppingListAdapter? = null
    /**
     * Shadows Fragment's own context accessor and is only filled in onCreateView, so everything
     * that reads it with !! needs onCreateView to have run first.
     */
    private var context: Context? = null
    private var auth: FirebaseAuth? = null
    var ingredientsRef: DatabaseReference? = null
        private set
    private var databaseRef: DatabaseReference? = null
    private var ingredientsListener: ValueEventListener? = null
    private var user: FirebaseUser? = null
    /**
     * Holds the whole list as {"Ingredients":[{"<recipe
     * name>":[{"0":"<ingredient>"},{"1":"<ingredient>"}]}, ...]}, the same shape loadIngredients
     * parses and deleteCheckedIngredients rebuilds.
     */
    var ingredientsObject = JSONObject()
        private set
    private var ingredientsArray = JSONArray()
    /**
     * recipeGroups[i] is group i, and ingredientLists[i][j] and checkStates[i][j] describe the
     * same child, so any insert or removal must touch all of them at the same indexes.
     */
    var recipeGroups: ArrayList<MutableMap<String, String>> = ArrayList()
        private set
    var ingredientLists: ArrayList<ArrayList<MutableMap<String, String>>> = ArrayList()
        private set
    var checkStates: ArrayList<ArrayList<MutableMap<String, Boolean>>> = ArrayList()
        private set
    /**
     * Set to true just before this fragment writes the list to the database.
     */
    var synced: Boolean = false
    @get:JvmName("isDeleteMode") var deleteMode:Boolean = false
    var checkedCount:Int = 0
    private var language: String = ""
    var deleteButton: Button? = null
    var toolbar: Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An existing root view is reused when the fragment's view is created again, so it is
        // inflated only once per fragment instance.
        rootView = rootView ?: inflater.inflate(R.layout.fragment_shopping, null)

        language = Locale.getDefault().language

        // Every newly created view starts outside delete mode with no rows counted as checked.
        deleteMode = false
        checkedCount = 0

        context = getContext()!!

        auth = FirebaseAuth.getInstance()
        shoppingList = rootView!!.findViewById(R.id.shoppingList)
        // The delete button and toolbar are looked up in the hosting activity rather than in this
        // fragment's layout, so that activity must contain both ids.
        deleteButton = activity!!.findViewById<View>(R.id.buttonDel) as Button
        toolbar  = activity!!.findViewById<View>(R.id.toolbarBack) as Toolbar

        //Init toolbar back
        toolbar!!.setTitleTextAppearance(context, R.style.OpenSansTextAppearance)
        toolbar!!.setTitle(R.string.shoppingList)
        toolbar!!.setTitleTextColor(Color.BLACK)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        toolbar!!.setNavigationOnClickListener(ShoppingListBackClickListener(this))

        deleteButton!!.setOnClickListener(ShoppingListDeleteClickListener(this))

        return rootView
    }

    /**
     * Static entry points that let the listener classes reach the fragment's private selection
     * logic and views.
     */
    companion object {
        @JvmStatic fun exitSelectionMode(fragment: ShoppingListFragment) = fragment.exitSelectionMode()
        @JvmStatic fun deleteSelected(fragment: ShoppingListFragment) = fragment.deleteSelected()
        @JvmStatic fun getDeleteButton(fragment: ShoppingListFragment) = fragment.deleteButton
        @JvmStatic fun getToolbar(fragment: ShoppingListFragment) = fragment.toolbar
    }

    fun exitSelectionMode() {
        resetSelectionState()
    }

    fun deleteSelected() {
        deleteCheckedIngredients()
    }

    private fun showToast(text:String){
        val toast = Toast(context)
        val layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
        (layout.findViewById(R.id.textToast) as TextView).text = text
        toast.view = layout
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Clears every check mark and leaves delete mode, hiding the delete button and toolbar. The
     * data itself is not changed.
     */
    private fun resetSelectionState() {
        val checkedInfo: MutableMap<String, Boolean> = HashMap()
        checkedInfo["check"] = false
        var groupIdx = checkStates.size
        while (--groupIdx >= 0) {
            var child = checkStates[groupIdx].size
            while (--child >= 0) {
                val isChecked = checkStates[groupIdx][child]["check"] ?: throw IllegalStateException("")
                if (isChecked) {
                    // The same map object is stored in every slot reset here, so changing one
                    // slot's map in place rather than replacing it would change all of those
                    // slots.
                    checkStates[groupIdx][child] = checkedInfo
                }
            }
        }
        adapter?.notifyDataSetChanged()
        deleteButton!!.visibility = View.INVISIBLE
        toolbar!!.visibility = View.INVISIBLE
        deleteMode = false
        checkedCount = 0
    }

    /**
     * Removes every checked ingredient, together with any recipe left with no ingredients. It then
     * rebuilds ingredientsObject from what remains and writes it to the file and, when possible,
     * to the database. Delete mode ends afterwards whether or not anything was checked.
     */
    private fun deleteCheckedIngredients() {
        if (checkStates.size > 0) {
            var changed = false
            var groupIdx = checkStates.size
            // Both loops run from the last index down, so removing an entry never shifts the
            // indexes still to be visited. A group empties only when its index-0 child is removed,
            // which is also the inner loop's final pass, so removing the group there is safe.
            while (--groupIdx >= 0) {
                var child = checkStates[groupIdx].size
                while (--child >= 0) {
                    val isChecked = checkStates[groupIdx][child]["check"] ?: throw IllegalStateException("")
                    if (isChecked) {
                        checkStates[groupIdx].removeAt(child)
                        ingredientLists[groupIdx].removeAt(child)
                        // For example, if the last ingredient of group 2 is removed, entry 2 is
                        // dropped from all three lists so they stay aligned.
                        if (checkStates[groupIdx].size == 0) {
                            recipeGroups.removeAt(groupIdx)
                            ingredientLists.removeAt(groupIdx)
                            checkStates.removeAt(groupIdx)
                        }
                        changed = true
                    }
                }
            }

            if (changed) {
                // Children are renumbered by their new position. If "a","b","c" remain as "a","c"
                // after "b" is deleted, they are written as {"0":"a"},{"1":"c"}, which is the key
                // loadIngredients looks up for each position.
                var ingListJson = JSONArray()
                ingredientsArray = JSONArray()
                val limit = ingredientLists.size
                for (i in 0 until limit) {
                    val inner = ingredientLists[i].size
                    for (j in 0 until inner) {
                        try {
                            val ing = JSONObject()
                            ing.put(j.toString(), ingredientLists[i][j]["ingredient"])
                            ingListJson.put(ing)
                        } catch (exception: JSONException) {
                            exception.printStackTrace()
                        }

                    }

                    val recipeJson = JSONObject()
                    try {
                        recipeJson.put(recipeGroups[i]["recipeName"], ingListJson)
                        // A fresh array is started for the next recipe so its ingredients don't
                        // pile onto the previous one's.
                        ingListJson = JSONArray()
                        ingredientsArray.put(recipeJson)
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                    }

                }

                try {
                    ingredientsObject = JSONObject()
                    ingredientsObject.put("Ingredients", ingredientsArray)
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }

            }

            adapter?.notifyDataSetChanged()

            try {
                // The file sits directly in the app's data directory, at the same fixed name each
                // time. The old copy is deleted first and then rewritten in full.
                val filePath = "data/data/" + context!!.packageName + "/" + "shoplist.json"
                val file = File(filePath)
                file.delete()
                val streamWriter = FileOutputStream(file)
                OutputStreamWriter(streamWriter).use { writer ->
                    writer.write(ingredientsObject.toString())

                    // The database copy is only updated when a user is signed in and initFirebase
                    // has resolved that user's node.
                    if (user != null && ingredientsRef != null) {
                        synced = true
                        ingredientsRef!!.setValue(ingredientsObject.toString())
                    }
                }
            } catch (th: Throwable) {
                showToast("Exception: $th")
            }

            // This message is shown after the write attempt, including when an exception toast was
            // shown above.
            showToast(getText(R.string.ingredientsWasDel) as String)
        }
        deleteMode = false
        checkedCount = 0
        deleteButton!!.visibility = View.INVISIBLE
        toolbar!!.visibility = View.INVISIBLE
    }

    /**
     * Resolves the signed-in user's node under Ingredients, keeps it synced locally and attaches
     * IngredientsValueListener to it. Nothing is attached when no user is signed in.
     */
    private fun initFirebase() {
        user = auth?.currentUser
        databaseRef = FirebaseDatabase.getInstance().reference
        user?.let {
            // The list is stored per user under Ingredients, keyed by the user's uid.
            ingredientsRef = databaseRef!!.child("Ingredients").child(it.uid)
            ingredientsRef!!.keepSynced(true)
            ingredientsListener = ingredientsRef!!.addValueEventListener(IngredientsValueListener(this))
        }
    }

    override fun onPause() {
        // The listener that onResume attached goes with it; the next resume attaches it again.
        ingredientsListener?.let { ingredientsRef?.removeEventListener(it) }
        ingredientsListener = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The list is reloaded and the adapter rebuilt on every resume. loadIngredients replaces
        // the three lists with new objects, so an adapter built earlier would still point at the
        // old recipeGroups.
        loadIngredients()
        adapter = ShoppingListAdapter(context!!, recipeGroups)
        shoppingList?.setAdapter(adapter)

        user = auth?.currentUser
        if (user != null) {
            initFirebase()
        }

        // Every recipe group is shown expanded.
        for (i in 0 until recipeGroups.size) {
            shoppingList?.expandGroup(i)
        }

        // The button and toolbar are restored to match whatever deleteMode was when the fragment
        // resumed.
        deleteButton!!.visibility = if (deleteMode) View.VISIBLE else View.INVISIBLE
        toolbar!!.visibility = if (deleteMode) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Builds the image URL from two string resources plus images/img<padded id>.jpg. The image
     * skips the memory cache, caches only the original data on disk and is resized to 256x256.
     */
    fun loadRecipeImage(index: String, imageView: ImageView) {
        var index = index
        index = padId(index)
        val url = getText(R.string.url_for_recipes).toString() + getText(R.string.path_to_database) + "images/img" + index + ".jpg"

        Glide.with(this).load(url).apply(RequestOptions()
                .placeholder(R.drawable.empty_image)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(256, 256))
                .into(imageView)
    }

    // Pads the id to six digits; outside these languages every 0 becomes 5 unless the id already contains a 5
    fun padId(id: String): String {
        var idLocal = id
        // Five passes each add a leading zero while the id is shorter than six characters, so "7"
        // becomes "000007". An id of six or more characters is left as it is.
        for (i in 0..4) {
            if (idLocal.length < 6) {
                idLocal = "0$idLocal"
            }
        }
        return if (language == "uk" || language == "ru" || language == "kk" || language == "az" || language == "be" || idLocal.contains("5")) idLocal else idLocal.replace("0".toRegex(), "5")
    }

    /**
     * Rebuilds the three parallel lists from the file, leaving every ingredient unchecked.
     */
    fun loadIngredients() {
        ingredientsObject = JSONObject()
        ingredientsArray = JSONArray()
        ingredientsObject = ShoppingListLoader(context!!).load()

        recipeGroups = ArrayList()
        ingredientLists = ArrayList()
        checkStates = ArrayList()
        try {
            ingredientsArray = ingredientsObject.getJSONArray("Ingredients")

            var i = 0
            val size = ingredientsArray.length()
            while (i < size) {
                val recipe = ingredientsArray.getJSONObject(i)

                val names = recipe.names()
                // Only the first key of each recipe object is used, and it is taken as the
                // recipe's name.
                val recipeName = names!!.get(0).toString()
                val groupMap = HashMap<String, String>()
                groupMap["recipeName"] = recipeName
                recipeGroups.add(groupMap)

                val ingArray = recipe.getJSONArray(recipeName)
                var ingredient: String
                val ingList = ArrayList<MutableMap<String, String>>()
                val ingCheckList = ArrayList<MutableMap<String, Boolean>>()
                var j = 0
                val subSize = ingArray.length()
                while (j < subSize) {
                    val inj = ingArray.getJSONObject(j)
                    // The ingredient at position j is read from the key that equals j as text,
                    // e.g. {"1":"salt"} at index 1.
                    ingredient = inj.getString(j.toString())
                    val child = HashMap<String, String>()
                    child["ingredient"] = ingredient
                    ingList.add(child)
                    val ingCheck = HashMap<String, Boolean>()
                    ingCheck["check"] = false
                    ingCheckList.add(ingCheck)
                    ++j
                }

                ingredientLists.add(ingList)
                checkStates.add(ingCheckList)
                ++i
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

    }

    /**
     * groupList is the same list object as the fragment's recipeGroups at construction time, so
     * removals made in place by deleteCheckedIngredients are seen here. Child data and check
     * states are read directly from the fragment's lists.
     */
    inner class ShoppingListAdapter(val context: Context, private val groupList: ArrayList<MutableMap<String, String>>) : BaseExpandableListAdapter() {
        /**
         * Exposes the enclosing fragment to the listener classes.
         */
        @JvmField val fragment: ShoppingListFragment = this@ShoppingListFragment

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return ingredientLists[groupPosition][childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        /**
         * Binds one ingredient row, reusing convertView when the list supplies one. The background
         * is first reset to white because recycled rows may still carry the highlight from another
         * row.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = layoutInflater.inflate(R.layout.item_recipe_ing, null)
            }

            val ingredientTextView = view!!.findViewById(R.id.textIngredient) as TextView
            val checkBox = view.findViewById<ImageView>(R.id.imageCart)
            val itemLayout = view.findViewById<RelativeLayout>(R.id.layout)
            var color = Color.WHITE
            itemLayout.setBackgroundColor(color)

            // In delete mode the cart icon doubles as a check box, and checked rows get the
            // highlight colour.
            if (deleteMode) {
                if (checkBox.visibility == View.INVISIBLE) {
                    checkBox.visibility = View.VISIBLE
                }

                val isChecked = checkStates[groupPosition][childPosition]["check"] ?: throw IllegalStateException("")
                if (isChecked) {
                    checkBox.setImageResource(R.drawable.icon_shopping_checked)
                    color = ContextCompat.getColor(context, R.color.text15)
                } else {
                    checkBox.setImageResource(R.drawable.icon_shopping_uncheck)
                }
                itemLayout.setBackgroundColor(color)
            } else {
                checkBox.visibility = View.INVISIBLE
                deleteMode = false
            }

            // New listeners are made on every bind so they carry the current group and child
            // positions rather than those of the row this view showed before.
            itemLayout.setOnClickListener(ShoppingItemCheckClickListener(this, groupPosition, childPosition, checkBox, itemLayout))
            itemLayout.setOnLongClickListener(ShoppingItemLongClickListener(this, groupPosition, childPosition, itemLayout))

            val ingredient = ingredientLists[groupPosition][childPosition]["ingredient"].toString()
            ingredientTextView.text = ingredient
            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return ingredientLists[groupPosition].size
        }

        override fun getGroup(groupPosition: Int): Any {
            return groupList[groupPosition]
        }

        override fun getGroupCount(): Int {
            return groupList.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * Binds a recipe header and loads its image by matching the group's name against the
         * recipe titles.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = layoutInflater.inflate(R.layout.item_top_shoppinglist, null)
            }

            // The header view gets its own click listener, so clicks on it are handled by the view
            // rather than by the list.
            view!!.setOnClickListener(NoOpClickListener.INSTANCE)

            val textView = view.findViewById(R.id.nameOfRecipe) as TextView
            val recipeImage = view.findViewById(R.id.imageRecipe) as CircleImageView
            val recipeName = groupList[groupPosition]["recipeName"].toString()
            textView.text = recipeName

            // The recipe list is shared through HomeActivity and loaded here only if it has not
            // been loaded yet.
            if (HomeActivity.recipes == null) {
                HomeActivity.recipes = RecipeLoader(context).loadRecipes()
            }

            val recipes = HomeActivity.recipes
            var i = 0
            val size = recipes!!.size
            while (i < size) {
                // The first recipe whose title equals the group's name supplies the image number.
                // If no title matches, no image request is made.
                if (recipes[i].title == groupList[groupPosition]["recipeName"].toString()) {
                    val recipeNumber = recipes[i].number
                    val index = recipeNumber.toString()
                    loadRecipeImage(index, recipeImage)
                    break
                }
                ++i
            }

            return view
        }

        /**
         * Ids are plain positions that shift when rows are deleted, so they are reported as not
         * stable.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }
    }
}
