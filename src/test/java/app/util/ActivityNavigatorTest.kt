package app.util

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityNavigatorTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun startsTheActivityWithEachExtraUnderItsType() {
        ActivityNavigator.start(activity, Activity::class.java, "gid" to "g1", "type" to 2, "id" to 7L, "isSend" to true)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Activity::class.java.name, intent.component!!.className)
        assertEquals("g1", intent.getStringExtra("gid"))
        assertEquals(2, intent.getIntExtra("type", 0))
        assertEquals(7L, intent.getLongExtra("id", 0))
        assertEquals(true, intent.getBooleanExtra("isSend", false))
    }

    @Test
    fun aRequestCodeStartsForResult() {
        ActivityNavigator.start(activity, Activity::class.java, 7, "gid" to "g1")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals("g1", started.intent.getStringExtra("gid"))
    }
}
