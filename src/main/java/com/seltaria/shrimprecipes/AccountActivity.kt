/*
 * Lets a signed-in user edit their display name, password and profile photo, and reach sign-out
 * and account deletion through bottom sheets. onCreate reads the current Firebase user and fills
 * the form. When a google.com or facebook.com provider is linked, it hides the password fields and
 * sets the social flags that updatePassword reads. A new photo arrives through onActivityResult
 * from the camera or gallery intents, which sets imageChanged and hasChanges and shows the accept
 * button and shadow. saveChanges then either downsamples, rotates, compresses and uploads that
 * photo, or sends the name and password updates directly; the companion object exposes the private
 * state and actions to the separate listener classes.
 */
package com.seltaria.shrimprecipes

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.storage.FirebaseStorage

import de.hdodenhof.circleimageview.CircleImageView

import dil.shrimp_recipe.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AccountActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var user : FirebaseUser
    private lateinit var nameInput : EditText
    private lateinit var googleApiClient: GoogleApiClient
    private lateinit var password : EditText
    private lateinit var oldPassword : EditText
    private lateinit var shadow : View
    private lateinit var okButton: Button
    /**
     * Gate for saveChanges: set by a new photo in onActivityResult or through setHasChanges. It is
     * cleared by updateDisplayName only when the name is non-empty, and by updatePassword only for
     * non-social accounts.
     */
    private var hasChanges = false
    /**
     * Starts as this and is assigned this again in onCreate; showToast and the dialogs use it as
     * their Context.
     */
    private var context : Context = this
    /**
     * True once any linked provider is google.com or facebook.com; it hides the password fields
     * and turns updatePassword into a no-op.
     */
    private var socialLogin = false
    private lateinit var loadingPanel : RelativeLayout
    private var imageChanged = false
    /**
     * Photo source for saveChanges: the gallery's content Uri, or for a camera result the intent's
     * data Uri, or else the file Uri of the saved copy.
     */
    private var imageUri : Uri? = null
    private lateinit var avatar : CircleImageView
    /**
     * Kept in a field after updatePassword returns, so the companion's getNewPassword can still
     * return it when reauthentication finishes later.
     */
    private var newPassword : String = ""
    /**
     * Assigned only in showImageDialog; reading it through getDialog before then throws, because
     * it is lateinit.
     */
    private lateinit var dialog : AlertDialog
    /**
     * Set together with socialLogin, but only for the facebook.com provider; read through
     * getFacebookAccount.
     */
    private var facebookLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        context = this
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextColor(Color.BLACK)
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.setTitle(R.string.account)
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(AccountBackClickListener(this))
        loadingPanel = findViewById(R.id.loadingPanel)
        loadingPanel.visibility = View.INVISIBLE
        okButton = findViewById(R.id.buttonOk)
        okButton.setOnClickListener(AccountClickListener(this))
        shadow = findViewById(R.id.viewShadow)
        val auth = FirebaseAuth.getInstance()
        // The !! throws when nobody is signed in, so this screen needs an existing Firebase
        // session before it opens.
        user = auth.currentUser!!

        // The client built from these options is connected in onStart and disconnected in onStop,
        // and signOut needs it to end the Google session.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        val builder = GoogleApiClient.Builder(this)
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso)

        googleApiClient = builder.build()

        nameInput = findViewById(R.id.name)
        nameInput.setText(user.displayName)
        nameInput.addTextChangedListener(AccountTextWatcher(this))
        password = findViewById(R.id.password)
        oldPassword = findViewById(R.id.passwordOld)
        password.addTextChangedListener(AccountInputWatcher(this))
        val textPass : TextView = findViewById(R.id.textPassword)
        val textOldPass : TextView = findViewById(R.id.textOldPassword)

        // Checks every linked provider, so an account with both a password provider and Google
        // still counts as social; nothing here ever clears the flags.
        user.providerData.forEach {

            println(it.providerId)

            //CHECK WHETHER USER IS SIGNED IN WITH SOCIAL MEDIA OR NOT
            if (it.providerId == "google.com" || it.providerId == "facebook.com") {

                password.visibility = View.GONE
                textPass.visibility = View.GONE
                oldPassword.visibility = View.GONE
                textOldPass.visibility = View.GONE
                socialLogin = true

                if (it.providerId == "facebook.com")
                    facebookLogin = true
            }
        }


        val email: TextView = findViewById(R.id.textEmail)
        email.text = user.email

        val change : TextView = findViewById(R.id.textChange)
        avatar = findViewById(R.id.imageRecipe)

        //SET IMAGE
        val avatarUri = user.photoUrl.toString()
        // Memory and disk caching are both off, so a photo replaced at the same storage path is
        // fetched again instead of being served stale.
        val options = RequestOptions()
                .placeholder(R.drawable.empty_avatar)
                .dontAnimate()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this)
                .load(avatarUri).apply(options)
                .into(avatar)

        change.setOnClickListener(StoragePermissionClickListener(this))
        // showImageDialog is reached from onRequestPermissionsResult when request code 2 is
        // granted, or through the companion's showImageDialog.
        avatar.setOnClickListener(StoragePermissionRetryClickListener(this))


    }

    override fun onCreateOptionsMenu(menu : Menu) : Boolean {

        menuInflater.inflate(R.menu.menu_account, menu)
        return true
    }

    /**
     * Each item only opens a confirmation sheet; the sign-out or deletion runs from that sheet's
     * button listener, and the super call still decides the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        //IF USER PRESSES SIGN OUT
        if (item.itemId == R.id.action_out){

            showSignOutDialog()
        }

        //DELETE ACCOUNT
        if (item.itemId == R.id.action_delete) {

            showDeleteAccountDialog()

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the typed name to Firebase and passes completion to TaskFailureListener; an empty
     * field leaves the profile and hasChanges untouched.
     */
    private fun updateDisplayName() {

        val newName: String

        newName = nameInput.text.toString()

        if (newName.isNotEmpty()){

            hasChanges = false

            val profileUpdates = UserProfileChangeRequest.Builder()
                    .setDisplayName(newName)
                    .build()

            user.updateProfile(profileUpdates)
                    .addOnCompleteListener (
                            TaskFailureListener(this))
        }
    }

    /**
     * This method does not change the password itself. For email-password accounts it only starts
     * reauthentication with the typed old password and hands the outcome to
     * UpdatePasswordListener.
     */
    private fun updatePassword() {

        val oldPass : String

        if (!socialLogin) {

            newPassword = ""
            // hasChanges is cleared here even when the new-password field is empty and no request
            // is sent.
            hasChanges = false
            newPassword = password.text.toString()
            oldPass = oldPassword.text.toString()

            if (newPassword.isNotEmpty()) {

                // Re-authenticate with the account email and the old password
                val credential = EmailAuthProvider.getCredential(user.email!!, oldPass)

                user.reauthenticate(credential)

                        .addOnCompleteListener(UpdatePasswordListener(this))
            }
        }
    }

    //USER HAS SIGNED OUT
    fun signOut(){

        FirebaseAuth.getInstance().signOut()
        LoginManager.getInstance().logOut()
        Auth.GoogleSignInApi.signOut(googleApiClient)
                .setResultCallback (StatusResultCallback.INSTANCE)
    }

    //USER HAS CLICKED ACCEPT
    fun saveChanges(){

        if (hasChanges) {

            if (imageChanged) {

                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                val photoRef = storageRef.child("Users/" + user.uid + "/photo/" + user.uid + ".jpg")

                var bitmap : Bitmap? = null

                try {

                    // Any IOException, including a file that cannot be opened, leaves bitmap null,
                    // so nothing is uploaded and the loading panel never appears.
                    bitmap = decodeSampledBitmap(imageUri)
                }

                catch (e: IOException) {

                    e.printStackTrace()
                }

                if (bitmap != null) {

                    // The JPEG written below carries no EXIF orientation, so the pixels are
                    // rotated here to keep an upright photo upright after upload.
                    val rotation = getExifRotation(imageUri)
                    var rotatedBitmap = bitmap

                    if (rotation > 0) {

                        val matrix = Matrix().apply { setRotate(rotation.toFloat()) }
                        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                                bitmap.height, matrix, true)
                    }

                    //COMPRESS IMAGE BEFORE UPLOADING
                    val baos = ByteArrayOutputStream()
                    // Quality 20 of 100 on top of the roughly 256-pixel sampling keeps the
                    // uploaded avatar file small.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)
                    val data = baos.toByteArray()

                    //UPLOAD IMAGE
                    val uploadTask = photoRef.putBytes(data)

                    // The accept button is hidden so it cannot be tapped again mid-upload; nothing
                    // in this class hides the loading panel again, though it is exposed through
                    // getLoadingPanel.
                    shadow.visibility = View.INVISIBLE
                    okButton.visibility = View.INVISIBLE
                    loadingPanel.visibility = View.VISIBLE

                    // ProfileImageUploadListener receives the outcome of the task that
                    // StorageUrlContinuation chains onto the upload, not the upload task itself.
                    uploadTask.continueWithTask(StorageUrlContinuation(photoRef))
                            .addOnCompleteListener(ProfileImageUploadListener(this))
                }
            }

            else {

                shadow.visibility = View.INVISIBLE
                okButton.visibility = View.INVISIBLE
                updateDisplayName()
                updatePassword()
                showToast(getText(R.string.allChangesAccepted) as String)
            }
        }
    }

    /**
     * Reads the stream twice: one pass measures the bounds only, the next decodes with a
     * power-of-two sample size. Example: a 3000x2000 image gives ratio 3000/256 = 11.7,
     * computeSampleSize turns that into 8, and the bitmap decodes at 375x250.
     */
    fun decodeSampledBitmap(imageUri: Uri?) : Bitmap? {

        val sampleMaxSize = 256.0

        val imageStream = contentResolver.openInputStream(imageUri!!)
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        bounds.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeStream(imageStream , null, bounds)
        imageStream!!.close()

        // BitmapFactory reports -1 for the size when the stream is not a decodable image, so null
        // is returned instead of opening it a second time.
        if (bounds.outWidth == -1 || bounds.outHeight == -1)

            return null

        val originalSize = if (bounds.outHeight > bounds.outWidth)

            bounds.outHeight

        else bounds.outWidth

        var ratio = 1.0

        // An image whose longer side is at most 256 keeps ratio 1 and is decoded at full size.
        if (originalSize > sampleMaxSize)

            ratio = (originalSize / sampleMaxSize)


        val opts = BitmapFactory.Options()
        opts.inSampleSize = computeSampleSize(ratio)
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        val imageStream2 = contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(imageStream2, null, opts)
        imageStream2!!.close()

        return bitmap
    }

    /**
     * Floors the ratio, then rounds down to a power of two. Example: 11.7 becomes 11, then 8. A
     * ratio of 1.0 stays 1, and anything below 1 floors to 0, which highestOneBit leaves at 0, so
     * the check below turns it into 1.
     */
    private fun computeSampleSize(Scale : Double) : Int {

        var s = Math.floor(Scale).toInt()
        s = Integer.highestOneBit(s)
        if (s == 0)

            s = 1

        return s

    }

    /**
     * Builds the toast from toast_layout rather than Toast.makeText, putting the message into its
     * textToast view.
     */
    private fun showToast(message : String) {

        val toast = Toast(context)
        val inflater = LayoutInflater.from(context)
        val toastWindow = inflater.inflate(R.layout.toast_layout, null)
        val text : TextView = toastWindow.findViewById(R.id.textToast)
        text.text = message
        toast.view = toastWindow
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    fun showMessage(message : String) = showToast(message)

    override fun onStart() {

        super.onStart()

        googleApiClient.connect()
    }

    override fun onStop() {

        super.onStop()

        googleApiClient.disconnect()
    }

    fun getShadow() : View {

        return shadow
    }

    fun getOkButton() : Button {

        return okButton
    }

    /**
     * Replaces only the stored reference; the view shown in the layout is not swapped.
     */
    internal fun setShadow(view : View) {

        shadow = view
    }

    /**
     * Resolves the Uri to a file through ImageFileUtils and reads the rotation from it;
     * saveChanges treats any value above 0 as degrees to rotate.
     */
    private fun getExifRotation(imageUri: Uri?) : Int {

        val imageFile = ImageFileUtils.getFileFromUri(this, contentResolver, imageUri)

        return ImageFileUtils.getExifRotation(imageFile)
    }

    // android-all (the compile jar here) makes the hidden ContextWrapper.getUser() public; a real
    // android.jar does not, so this is no override.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUser() : FirebaseUser {

        return user
    }

    /**
     * The created dialog is stored in dialog so the camera and gallery listeners can reach it
     * through getDialog. Its window feature is requested before show, while that is still allowed.
     */
    private fun showImageDialog() {

        val mDialogBuilder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_imagesend, null)
        val camera = dialogView.findViewById<TextView>(R.id.buttonCamera)
        val gallery = dialogView.findViewById<TextView>(R.id.buttonGallery)
        mDialogBuilder.setView(dialogView)
        mDialogBuilder.setCancelable(true)

        camera.setOnClickListener(AccountCameraClickListener(this))

        gallery.setOnClickListener(AccountGalleryClickListener(this))

        dialog = mDialogBuilder.create()
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
    }

    /**
     * Request code 1 comes from openGallery and 0 from launchCamera; any other code, or a
     * cancelled result, leaves state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Picked from the gallery
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            imageChanged = true
            // data!! throws if the picker reports success without returning an intent.
            imageUri = data!!.data
            hasChanges = true
            okButton.visibility = View.VISIBLE
            shadow.visibility = View.VISIBLE;
            val options = RequestOptions()
                    .fitCenter()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(this)
                    .load(imageUri).apply(options)
                    .into(avatar)
        }

        // Taken with the camera
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            try {

                // The data extra holds the camera thumbnail; if it is missing or the cast fails,
                // the outer catch runs before the flags are set, so the screen stays as it was.
                val extras = data!!.extras!!
                val bitmap = extras.get("data") as Bitmap
                imageChanged = true
                hasChanges = true
                okButton.visibility = View.VISIBLE
                shadow.visibility = View.VISIBLE;
                val bytes = ByteArrayOutputStream()
                // These quality-50 bytes are what gets written to the copy below; the preview uses
                // the bitmap itself.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
                // Names the copy by capture time to the second, so two captures in the same second
                // share one file name.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val destination = File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), "IMG_$timeStamp.jpg")
                // A thumbnail-only result has no data Uri, so the accept button uploads this copy.
                imageUri = data.data ?: Uri.fromFile(destination)

                try {

                    // A failed write is only printed. If imageUri then points to a missing file,
                    // saveChanges catches the resulting IOException and uploads nothing.
                    destination.parentFile!!.mkdirs()
                    destination.createNewFile()
                    FileOutputStream(destination).use { it.write(bytes.toByteArray()) }

                } catch (e: FileNotFoundException) {

                    e.printStackTrace()

                } catch (e: IOException) {

                    e.printStackTrace()
                }

                val options = RequestOptions()
                        .fitCenter()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                // The preview loads the in-memory bitmap, so it shows even when the file write
                // failed.
                Glide.with(this)
                        .load(bitmap)
                        .apply(options)
                        .into(avatar)

            } catch (e: Exception) {

                e.printStackTrace()
            }
        }
    }

    private fun launchCamera() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Request code 0 routes the result to the camera branch of onActivityResult.
        startActivityForResult(takePictureIntent, 0)
    }

    private fun openGallery() {

        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Request code 1 routes the picked image Uri to the gallery branch of onActivityResult.
        startActivityForResult(pickPhoto, 1)
    }

    //SHOW DIALOG IF USER PRESSES SIGN OUT
    private fun showSignOutDialog() {

        // The whole buttonOk layout is the tap target, and SignOutClickListener receives the sheet
        // as well as the activity.
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog.setContentView(R.layout.dialog_sign_out)
        mBottomSheetDialog.setCancelable(true)

        val title : TextView? = mBottomSheetDialog.findViewById(R.id.textTitle)
        val buttonLayout : RelativeLayout? = mBottomSheetDialog.findViewById(R.id.buttonOk)

        title!!.setText(R.string.textSignOutDialog)

        buttonLayout!!.setOnClickListener(SignOutClickListener(this, mBottomSheetDialog))
        mBottomSheetDialog.show()
    }

    private fun showDeleteAccountDialog() {

        // Reuses the sign-out layout and changes its title, button text and icon; each !! throws
        // if dialog_sign_out lacks that id.
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog.setContentView(R.layout.dialog_sign_out)
        mBottomSheetDialog.setCancelable(true)

        val title : TextView? = mBottomSheetDialog.findViewById(R.id.textTitle)
        val buttonLayout : RelativeLayout? = mBottomSheetDialog.findViewById(R.id.buttonOk)
        val buttonText : TextView? = mBottomSheetDialog.findViewById(R.id.textButton)
        val icon : ImageView? = mBottomSheetDialog.findViewById(R.id.icon)

        buttonText!!.setText(R.string.deleteAccount)
        icon!!.setImageDrawable(ContextCompat.getDrawable(context,
                R.drawable.ic_delete_grey))
        title!!.setText(R.string.textWantDel)

        buttonLayout!!.setOnClickListener(DeleteAccountClickListener(this, mBottomSheetDialog))
        mBottomSheetDialog.show()
    }

    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view there is no
     * window token, so the step is skipped.
     */
    override fun onPause() {

        //HIDE KEYBOARD
        val focusedView = currentFocus
        if (focusedView != null) {

            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken,0)
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        when (requestCode) {

            // Only request code 2 is handled, and only the first result is checked; a denial shows
            // nothing.
            2 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showImageDialog()
            }
        }


    }

    // Accessors for the listener classes, which call these as statics.
    companion object {
        @JvmStatic fun showMessage(activity: AccountActivity, message: String) = activity.showToast(message)
        @JvmStatic fun signOut(activity: AccountActivity) = activity.signOut()
        @JvmStatic fun getDialog(activity: AccountActivity) = activity.dialog
        @JvmStatic fun launchCamera(activity: AccountActivity) = activity.launchCamera()
        @JvmStatic fun openGallery(activity: AccountActivity) = activity.openGallery()
        @JvmStatic fun showImageDialog(activity: AccountActivity) = activity.showImageDialog()
        /**
         * saveChanges checks this flag first, so clearing it from outside also turns a later
         * accept tap into a no-op.
         */
        @JvmStatic fun setHasChanges(activity: AccountActivity, value: Boolean) { activity.hasChanges = value }
        @JvmStatic fun getSocialAccount(activity: AccountActivity) = activity.socialLogin
        @JvmStatic fun getFacebookAccount(activity: AccountActivity) = activity.facebookLogin
        /**
         * Returns whatever updatePassword last read; the value is empty until updatePassword has
         * run for a non-social account.
         */
        @JvmStatic fun getNewPassword(activity: AccountActivity) = activity.newPassword
        @JvmStatic fun getLoadingPanel(activity: AccountActivity) = activity.loadingPanel
        @JvmStatic fun updateDisplayName(activity: AccountActivity) = activity.updateDisplayName()
        @JvmStatic fun updatePasswordFromActivity(activity: AccountActivity) = activity.updatePassword()
    }
}
