package com.syrefen.richtext

import android.app.Application
import android.text.style.URLSpan
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RichTextModuleTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun rendersDescriptionsWithLinksOnlyForAnchorsThatHaveAnHref() = runBlocking {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(koinModuleRichText)
        }
        val service = GlobalContext.get().get<RichTextService>()
        val style = RichTextService.Style(textSizeSmall = 12, textSizeNormal = 14, textSizeLarge = 18, listContentInset = 16)

        val text = service.createSpannable(
            "<p>Talk <a href=\"https://talk.example\">slides</a> and <a href=\"\">notes</a></p>",
            style
        )

        assertEquals("Talk slides and notes", text.toString())
        val links = text.getSpans(0, text.length, URLSpan::class.java)
        assertEquals(listOf("https://talk.example"), links.map { it.url })
        assertEquals(5, text.getSpanStart(links[0]))
        assertEquals("", service.createSpannable(null, style).toString())
    }
}
