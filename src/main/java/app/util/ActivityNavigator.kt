package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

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
    fun intentOf(ctx: Context, cls: Class<out Activity>, extras: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, cls)
        for ((key, value) in extras) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
