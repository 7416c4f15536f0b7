package org.ixtetia.livePlay.widget

import android.app.Application
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpanTextViewTest {
    private val view = SpanTextView(RuntimeEnvironment.getApplication())

    private fun highlighted(): List<String> {
        val text = view.text as Spanned
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
    }

    @Test
    fun everyMatchOfTheKeywordIsColouredIgnoringCase() {
        view.setHighlightText("Ann and ANNa", "ann")
        assertEquals("Ann and ANNa", view.text.toString())
        assertEquals(listOf("Ann", "ANN"), highlighted())
    }

    @Test
    fun keywordIsTakenLiterallyAndAnEmptyOneColoursNothing() {
        view.setHighlightText("a.b axb", ".")
        assertEquals(listOf("."), highlighted())
        view.setHighlightText("abc", "")
        assertEquals(emptyList<String>(), highlighted())
    }
}
