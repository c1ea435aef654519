/*
 * Validates the sign-in form and passes the e-mail and password to the activity's sign-in helper.
 * If a field is empty, a toast names the first empty one instead; the e-mail is checked before the
 * password.
 */
package com.seltaria.shrimprecipes

import android.view.View
import android.widget.EditText
import com.seltaria.shrimprecipes.RegistrationActivity.showToast
import com.seltaria.shrimprecipes.RegistrationActivity.signInWithEmail

import dil.shrimp_recipe.R

internal class RegistrationClickListener(private val activity:RegistrationActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        val emailTextEdit = activity.findViewById<EditText>(R.id.textEmail)
        val passwordTextEdit = activity.findViewById<EditText>(R.id.textPassword)
        if (emailTextEdit.length() > 0)
            if (passwordTextEdit.length() > 0) {
                // Only the e-mail is trimmed of leading and trailing spaces and control
                // characters; the password is sent exactly as typed, including any spaces.
                val email = emailTextEdit.text.toString().trim{ it <= ' ' }
                val password = passwordTextEdit.text.toString()
                signInWithEmail(activity, email, password)
            } else
                showToast(activity, activity.getText(R.string.textNoPassword) as String)
        else
            showToast(activity, activity.getText(R.string.textNoEmail) as String)
    }
}
