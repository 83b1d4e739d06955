/*
 * Starts the test server, prepares the app environment for it, and takes RichTextService from
 * Koin's global container once the application exists. It checks that HTML becomes plain text with
 * a URLSpan only for anchors whose href is non-empty, and that null input gives empty text.
 */
package com.syrefen.richtext

import android.text.style.URLSpan
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppEnvironment

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RichTextModuleTest {

    /**
     * The server is created per test instance and released in tearDown.
     */
    private val server = AppEnvironment.server()

    @After
    fun tearDown() = AppEnvironment.release(server)

    @Test
    fun rendersDescriptionsWithLinksOnlyForAnchorsThatHaveAnHref() = runBlocking {
        AppEnvironment.prepare(server, server.start())
        // The application is obtained only after prepare and before the service is taken from
        // GlobalContext.
        RuntimeEnvironment.getApplication()
        val service = GlobalContext.get().get<RichTextService>()
        val style = RichTextService.Style(textSizeSmall = 12, textSizeNormal = 14, textSizeLarge = 18, listContentInset = 16)

        val text = service.createSpannable(
            "<p>Talk <a href=\"https://talk.example\">slides</a> and <a href=\"\">notes</a></p>",
            style
        )

        assertEquals("Talk slides and notes", text.toString())
        val links = text.getSpans(0, text.length, URLSpan::class.java)
        // The anchor with an empty href keeps its text "notes" but gets no span.
        assertEquals(listOf("https://talk.example"), links.map { it.url })
        // The link starts at offset 5, because "Talk " is five characters long.
        assertEquals(5, text.getSpanStart(links[0]))
        assertEquals("", service.createSpannable(null, style).toString())
    }
}
