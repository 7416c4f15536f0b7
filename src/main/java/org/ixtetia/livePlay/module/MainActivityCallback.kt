/*
 * A response handler whose error and data callbacks both ignore their input.
 */
package org.ixtetia.livePlay.module

import app.http.ResponseHandler

class MainActivityCallback : ResponseHandler {
    override fun onError(data: Any?) {
    }

    override fun onReadData(data: Any?) {

    }
}
