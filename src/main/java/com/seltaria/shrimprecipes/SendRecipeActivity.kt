/*
 * Lets a signed-in user write a recipe (a title, growing lists of ingredient and direction rows,
 * and an optional camera or gallery photo) and uploads it to Firebase Storage. onCreate sets up
 * the toolbar and starting visibility, then initViews sizes the image area and adds one ingredient
 * row and one direction row. onActivityResult records the chosen photo in imageUri and hasPhoto.
 * uploadRecipe checks the title, the network and the photo, builds the text with buildRecipeText,
 * streams the image, and hands the success callback the text. The companion accessors give
 * listener classes defined elsewhere access to private state, and isUploading blocks back
 * navigation while an upload runs.
 */
package com.seltaria.shrimprecipes

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.joooonho.SelectableRoundedImageView

import dil.shrimp_recipe.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SendRecipeActivity : AppCompatActivity() {

    /**
     * Each accessor forwards to the given instance, so listener classes outside this file can
     * reach private fields and methods without holding more than the activity reference.
     */
    companion object {
        @JvmStatic fun callUploadRecipe(activity: SendRecipeActivity) = activity.uploadRecipe()
        @JvmStatic fun getDirections(activity: SendRecipeActivity) = activity.directions
        @JvmStatic fun getIngredientsLayout(activity: SendRecipeActivity): LinearLayout? = activity.ingredientsLayout
        @JvmStatic fun getDirectionsLayout(activity: SendRecipeActivity): LinearLayout? = activity.directionsLayout
        @JvmStatic fun getDelIngredientButton(activity: SendRecipeActivity) = activity.delIngredientButton
        @JvmStatic fun getDelDirectionButton(activity: SendRecipeActivity) = activity.delDirectionButton
        @JvmStatic fun getDialog(activity: SendRecipeActivity) = activity.dialog
        /**
         * The dialog field is only read and written through these two accessors in this file; the
         * activity itself never shows or dismisses it here.
         */
        @JvmStatic fun setDialog(activity: SendRecipeActivity, dialog: AlertDialog?) { activity.dialog = dialog }
        @JvmStatic fun callTakePhoto(activity: SendRecipeActivity) = activity.takePhoto()
        @JvmStatic fun callPickPhoto(activity: SendRecipeActivity) = activity.pickPhoto()
        @JvmStatic fun callRequestStoragePermission(activity: SendRecipeActivity) = activity.requestStoragePermission()
        @JvmStatic fun callSetupTextButton(activity: SendRecipeActivity) = activity.setupTextButton()
        @JvmStatic fun callShowToast(activity: SendRecipeActivity, message: String) = activity.showToast(message)
    }

    private lateinit var layoutWithText: RelativeLayout
    private lateinit var imageRecipe: SelectableRoundedImageView
    /**
     * Holds the gallery content URI after a pick, or a file URI of the saved thumbnail after a
     * camera capture; uploadRecipe reads it only when hasPhoto is true.
     */
    private var imageUri: Uri? = null
    lateinit var titleField: EditText
    private lateinit var ingredientsLayout: LinearLayout
    private lateinit var directionsLayout: LinearLayout
    /**
     * Only ever incremented here, so each new row gets the next index into the matching list, e.g.
     * the third ingredient row added gets index 2.
     */
    private var ingredientCount: Int = 0
    private var directionCount: Int = 0
    lateinit var loadingPanel: RelativeLayout
    private lateinit var toolbar: Toolbar
    private lateinit var auth: FirebaseAuth
    /**
     * Set to true when either photo request code returns RESULT_OK and never reset in this class.
     */
    private var hasPhoto = false
    /**
     * Set when the image stream upload starts; setUploading lets outside code clear it again.
     */
    private var isUploading = false
    private var authListener: FirebaseAuth.AuthStateListener? = null
    private var delIngredientButton: ImageButton? = null
    private var delDirectionButton: ImageButton? = null
    private var dialog: AlertDialog? = null
    var context: Context = this
    /**
     * addIngredient appends one empty entry per row, and buildRecipeText skips entries that are
     * still empty.
     */
    val ingredients = arrayListOf<String>()
    private val directions = arrayListOf<String>()

    /**
     * Moving focus to the title makes whichever row EditText is being edited lose focus, so its
     * focus listener runs before the lists are read.
     */
    private fun uploadRecipe() {
        titleField.requestFocus()
        titleField.clearFocus()
        titleField.requestFocus()
        // Exactly one toast message is chosen unless the upload starts, in which case the early
        // return skips the toast and the results arrive later through the task listeners.
        val message = if (titleField.text.isNotEmpty()) {
            val stringToFile = buildRecipeText()
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                val storage = FirebaseStorage.getInstance()
                        .getReferenceFromUrl(this.getText(R.string.database_name).toString())
                val storageRef: StorageReference = storage.child("NewRecipes/Image")
                val imageRef: StorageReference = storageRef.child("${titleField.text}.jpg")
                var stream: InputStream? = null
                if (hasPhoto) {
                    try {
                        // From API 23 on, the stream opens only if READ_EXTERNAL_STORAGE is
                        // granted; otherwise stream stays null and the user sees the noPhoto
                        // message. Older versions grant the permission at install time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                stream =
                                        FileInputStream(File(getPathFromUri(imageUri!!)))
                            }
                        } else {
                            stream = FileInputStream(File(getPathFromUri(imageUri!!)))
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    if (stream != null) {
                        // The loading panel and isUploading are set before the task starts, so
                        // back navigation is already blocked while the bytes are in flight.
                        loadingPanel.visibility = View.VISIBLE
                        isUploading = true
                        val uploadTask = imageRef.putStream(stream)
                        uploadTask.addOnFailureListener(SendRecipeFailureListener(this))
                                .addOnSuccessListener(RecipeTextUploader(this, stringToFile))
                        return
                    }
                    this.getText(R.string.noPhoto) as String
                } else {
                    this.getText(R.string.noPhoto) as String
                }
            } else {
                this.getText(R.string.noInternetConnection) as String
            }
        } else {
            this.getText(R.string.noEnterTitleRecipe) as String
        }
        showToast(message)
    }

    fun onClickAddIng(view: View) {
        addIngredient()
    }

    /**
     * The index is captured before the counter rises. On the first call the list is empty, so the
     * row's delete button is stored and hidden. On the second call the list is not empty, so that
     * stored first-row button becomes visible.
     */
    private fun addIngredient() {
        val v = inflateIngredientView()
        val i = ingredientCount
        // The first row's delete button stays hidden so at least one row remains
        if (ingredients.isEmpty())
            delIngredientButton = v.findViewById(R.id.buttonDel)
        delIngredientButton!!.visibility = if (ingredients.isEmpty()) View.INVISIBLE else View.VISIBLE
        ingredients.add("")
        // Each row's own delete button gets a listener bound to that row view and its index.
        val button = v.findViewById<ImageButton>(R.id.buttonDel)
        button.setOnClickListener(SendRecipeRemoveIngredientListener(this, v, i))
        val edittext = v.findViewById<EditText>(R.id.editTextIng)
        edittext.requestFocus()
        edittext.onFocusChangeListener =
                SendRecipeIngredientFocusListener(this, i)
        ingredientsLayout.addView(v)
        ingredientCount++
    }

    private fun inflateIngredientView(): View {
        // Inflating with a null parent drops the item root's layout_ attributes, so addView
        // applies the LinearLayout's default parameters.
        return layoutInflater.inflate(R.layout.item_ing_for_send, null)
    }

    fun onClickAddDir(view: View) {
        addDirection()
    }

    /**
     * Works like addIngredient, but with the direction list, counter, delete-button field and row
     * layout.
     */
    private fun addDirection() {
        val v = inflateDirectionView()
        val i = directionCount
        if (directions.isEmpty())
            delDirectionButton = v.findViewById(R.id.buttonDel)
        delDirectionButton!!.visibility = if (directions.isEmpty()) View.INVISIBLE else View.VISIBLE
        directions.add("")
        val button = v.findViewById<ImageButton>(R.id.buttonDel)
        button.setOnClickListener(SendRecipeRemoveDirectionListener(this, v, i))
        val edittext = v.findViewById<EditText>(R.id.editTextDir)
        edittext.requestFocus()
        edittext.onFocusChangeListener =
                SendRecipeDirectionFocusListener(this, i)
        directionsLayout.addView(v)
        directionCount++
    }

    private fun inflateDirectionView(): View {
        return layoutInflater.inflate(R.layout.item_dir_for_send, null)
    }

    /**
     * The lists are cleared before the first rows are added so that row indices starting at 0 line
     * up with the list positions.
     */
    private fun initViews() {
        loadingPanel = findViewById(R.id.loadingPanel)
        loadingPanel.visibility = View.INVISIBLE
        ingredients.clear()
        directions.clear()
        layoutWithText = findViewById(R.id.layoutWithText)
        imageRecipe = findViewById(R.id.imageRecipe)
        val displayMetrics = resources.displayMetrics
        // Integer arithmetic on one third of the screen height, used for both sides; a
        // 1920-pixel-tall screen gives a 640 by 640 square for the image and for its text overlay.
        val height = displayMetrics.heightPixels * 1 / 3
        val layoutParams = imageRecipe.layoutParams
        layoutParams.height = height
        layoutParams.width = height
        imageRecipe.layoutParams = layoutParams
        val layoutWithText = findViewById<RelativeLayout>(R.id.layoutWithText)
        val layoutParams2 = layoutWithText.layoutParams
        layoutParams2.height = height
        layoutParams2.width = height
        layoutWithText.layoutParams = layoutParams2
        imageRecipe.setOnClickListener(ImageSendClickListener(this))
        ingredientsLayout = findViewById(R.id.layoutIngredients)
        directionsLayout = findViewById(R.id.layoutDirections)
        // One empty ingredient row and one empty direction row are present from the start.
        addIngredient()
        addDirection()
        // The title field takes focus last, after the rows' requestFocus calls, so it ends up as
        // the focused view.
        titleField = findViewById(R.id.textTitle)
        titleField.requestFocus()
    }

    private fun setupTextButton() {
        val registrationTextButton = findViewById<TextView>(R.id.textButton)
        registrationTextButton.setOnClickListener(OpenRegistrationClickListener(this))
    }

    /**
     * Builds CRLF-separated text: the title, the ingredients header, a blank line, each non-empty
     * ingredient, a blank line, the directions header, a blank line, numbered non-empty
     * directions, a blank line, then the user's display name and email. It expects a signed-in
     * user because currentUser is dereferenced with !!.
     */
    private fun buildRecipeText(): String {
        var ingredientsText = ""
        var directionsText = ""
        var stringToFile = ""
        stringToFile = "$stringToFile${titleField.text}\r\n"
        stringToFile = "$stringToFile${getText(R.string.textIngr)}\r\n\r\n"

        ingredients.forEach {
            if (it.isNotEmpty()) {
                ingredientsText = "$ingredientsText$it\r\n"
            }
        }
        stringToFile = "$stringToFile$ingredientsText\r\n"

        stringToFile = "$stringToFile${getText(R.string.textDirect)}\r\n\r\n"

        // Numbering counts only non-empty entries; directions ["Boil", "", "Peel"] give "1. Boil"
        // and "2. Peel".
        var i = 1
        directions.forEach {
            if (it.isNotEmpty()) {
                directionsText = "$directionsText$i. $it\r\n"
                i++
            }
        }
        val firebaseAuth = FirebaseAuth.getInstance()
        val user = firebaseAuth.currentUser
        stringToFile = "$stringToFile$directionsText\r\n"
        stringToFile = "$stringToFile${user!!.displayName}\r\n"
        stringToFile = "$stringToFile${user.email}\r\n"
        return stringToFile
    }

    /**
     * Request code 1 comes from pickPhoto and code 0 from takePhoto; any other result, or a
     * cancelled one, changes nothing.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            hasPhoto = true
            imageUri = data!!.data
            layoutWithText.visibility = View.INVISIBLE
            // Memory and disk caching are turned off so the preview is loaded fresh from the
            // picked URI each time.
            Glide.with(this)
                    .load(imageUri)
                    .apply(RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imageRecipe)
        }
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            try {
                val extras = data!!.extras

                // With no output URI in the capture intent, the camera returns only a small bitmap
                // under the "data" extra.
                val thumbnail = extras!!.get("data") as Bitmap
                hasPhoto = true

                imageUri = data.data
                val bytes = ByteArrayOutputStream()
                // The thumbnail is recompressed as JPEG at quality 50 and written to <external
                // storage>/<app_name>/IMG_<yyyyMMdd_HHmmss>.jpg, with the timestamp in the default
                // locale.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                val currentDateAndTime = sdf.format(Date())
                val file = File(
                        Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name),
                        "IMG_$currentDateAndTime.jpg"
                )
                // The thumbnail intent gives no URI, so the upload reads this file.
                imageUri = Uri.fromFile(file)

                try {
                    file.parentFile!!.mkdirs()
                    file.createNewFile()
                    FileOutputStream(file).use { it.write(bytes.toByteArray()) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                layoutWithText.visibility = View.INVISIBLE

                imageRecipe.setImageBitmap(thumbnail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the keyboard hidden on entry even though the title field takes focus in initViews.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_send_recipe)
        context = this
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.setTitle(R.string.write_your_recipe)
        toolbar.setTitleTextColor(Color.BLACK)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(BackButtonListener(this))
        auth = FirebaseAuth.getInstance()

        val buttonOk = findViewById<View>(R.id.buttonOk)
        buttonOk.setOnClickListener(SendRecipeClickListener(this))

        // The send controls and shadow start hidden and the register view starts shown; all four
        // are handed to AuthStateViewToggler below.
        buttonOk.visibility = View.INVISIBLE
        val sendView = findViewById<View>(R.id.sendView)
        sendView.visibility = View.INVISIBLE
        val registerView = findViewById<RelativeLayout>(R.id.registerView)
        registerView.visibility = View.VISIBLE
        val shadow = findViewById<View>(R.id.bottomShadow)
        shadow.visibility = View.INVISIBLE

        initViews()
        // Created after initViews; onStart registers it with !!, so it must exist before the
        // activity starts.
        authListener = AuthStateViewToggler(this, sendView, buttonOk, shadow, registerView)
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Request code 0 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 0)
    }

    private fun pickPhoto() {
        val intent: Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Request code 1 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1)
    }

    /**
     * Asks only on API 23 and above, and only when the permission is not yet granted.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                        1)
            }
        }
    }

    /**
     * Public wrapper over the private showToast, alongside the companion's callShowToast.
     */
    fun callShowToast(message: String) = showToast(message)

    fun setUploading(uploading: Boolean) {
        isUploading = uploading
    }

    /**
     * Shows a short toast that uses the custom toast_layout view, with the message set on its
     * textToast TextView.
     */
    private fun showToast(message: String) {
        val t = Toast(context)
        val layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
        val textView = layout.findViewById<TextView>(R.id.textToast)
        textView.text = message
        t.view = layout
        t.duration = Toast.LENGTH_SHORT
        t.show()
    }

    /**
     * A null cursor falls back to the URI's own path. A FileNotFoundException thrown here is an
     * IOException, which uploadRecipe catches and turns into the noPhoto message.
     */
    private fun getPathFromUri(uri: Uri): String {
        val cursor = contentResolver.query(uri, null, null, null, null) ?: return uri.path!!
        // The file path is read from the DATA column of the first row. A provider with no path
        // there (no row, no column or null) has its content copied to a temp file instead.
        val path = cursor.use {
            val idx = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            if (it.moveToFirst() && idx != -1) it.getString(idx) else null
        }
        return path ?: ImageFileUtils.copyUriToTempFile(this, contentResolver, uri)?.path
                ?: throw FileNotFoundException(uri.toString())
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Paired with onStop, so the auth listener is active only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        auth.addAuthStateListener(authListener!!)
    }

    override fun onStop() {
        super.onStop()
        if (authListener != null) {
            auth.removeAuthStateListener(authListener!!)
        }
    }

    // Back navigation is blocked while an upload is in progress
    override fun onBackPressed() {
        // isUploading starts false, becomes true in uploadRecipe and is cleared only through
        // setUploading.
        if (!isUploading) {
            super.onBackPressed()
        }
    }
}
