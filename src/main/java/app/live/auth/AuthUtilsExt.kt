package app.live.auth

import android.content.Context
import android.widget.EditText

// The Kotlin forms of AuthUtilsKt's helpers: a plain call with goLogin defaulting to false, and
// maskPassword as an extension of the EditText.

fun checkLogin(context: Context, goLogin: Boolean = false): Boolean = AuthUtilsKt.checkLogin(context, goLogin)

fun EditText.maskPassword() = AuthUtilsKt.maskPassword(this)
