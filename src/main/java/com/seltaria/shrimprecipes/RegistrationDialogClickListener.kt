/*
 * Validates the registration dialog's e-mail, password and username in that order. It calls the
 * activity's register helper only when all three are non-empty; otherwise a toast names the first
 * empty field. The fields are looked up in the dialog, not in the activity's own layout.
 */
package com.seltaria.shrimprecipes

import android.view.View
import android.widget.EditText
import com.seltaria.shrimprecipes.RegistrationActivity.getDialog
import com.seltaria.shrimprecipes.RegistrationActivity.registerWithEmail
import com.seltaria.shrimprecipes.RegistrationActivity.showToast

import dil.shrimp_recipe.R

internal class RegistrationDialogClickListener(private val activity:RegistrationActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // getDialog must return a dialog here, because a null result throws at the !! before any
        // field is checked.
        val emailTextEdit = getDialog(activity)!!.findViewById<EditText>(R.id.textEmail)
        val passwordTextEdit = getDialog(activity)!!.findViewById<EditText>(R.id.textPassword)
        val usernameTextEdit = getDialog(activity)!!.findViewById<EditText>(R.id.textUsername)
        if (emailTextEdit.length() > 0)
            if (passwordTextEdit.length() > 0)
                if (usernameTextEdit.length() > 0) {
                    // As in sign-in, only the e-mail is trimmed, so a username made only of spaces
                    // still passes the length check.
                    val email = emailTextEdit.text.toString().trim{ it <= ' ' }
                    val password = passwordTextEdit.text.toString()
                    val username = usernameTextEdit.text.toString()
                    registerWithEmail(activity, email, password, username)
                } else
                    showToast(activity, activity.getText(R.string.textNoUsername) as String)
            else
                showToast(activity, activity.getText(R.string.textNoPassword) as String)
        else
            showToast(activity, activity.getText(R.string.textNoEmail) as String)
    }
}
