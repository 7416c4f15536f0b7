/*
 * Delegates startup auto-login for the activity to LoginHelper, passing false.
 */
package org.ixtetia.livePlay.module

import app.login.LoginHelper

suspend fun autoLoginOnStart(ac: MainActivity) {
    LoginHelper.autoLogin(ac, false)
}
