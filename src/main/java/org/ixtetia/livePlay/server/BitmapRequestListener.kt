/*
 * Glide listener whose callbacks both return false, so Glide carries on with its normal handling.
 */
package org.ixtetia.livePlay.server

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class BitmapRequestListener : com.bumptech.glide.request.RequestListener<Bitmap> {
    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean = false

    /**
     * Returning false lets Glide pass the failure on to the target's own error handling.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
