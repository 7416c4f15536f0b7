package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Starts an activity with its extras given as name-to-value pairs, or for a result with a request
 * code. Used from Kotlin and Java (`ActivityNavigator.start(ctx, X.class, new Pair[]{…})`).
 */
object ActivityNavigator {

    @JvmStatic
    fun start(ctx: Context, cls: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        val intent = intentOf(ctx, cls, extras)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun start(activity: Activity, cls: Class<out Activity>, requestCode: Int, vararg extras: Pair<String, Any?>) {
        activity.startActivityForResult(intentOf(activity, cls, extras), requestCode)
    }

    @JvmStatic
    fun startActivity(ctx: Context, cls: Class<out Activity>, vararg extras: Pair<String, Any?>) =
        start(ctx, cls, *extras)

    @JvmStatic
    fun intentOf(ctx: Context, cls: Class<out Activity>, extras: Array<out Pair<String, Any?>>): Intent =
        AnkoInternals.createIntent(ctx, cls, extras)
}
