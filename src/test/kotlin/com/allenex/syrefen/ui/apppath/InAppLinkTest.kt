package com.allenex.syrefen.ui.apppath

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.syrefen.imageviewer.ImageViewerView2
import com.syrefen.web.js.JsNavigator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.nashestvie.custom.R
import testing.AppDriver
import testing.AppEnvironment.waitFor

/** C18: links from web and React content go through the app's link handler to their screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class InAppLinkTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun anImageLinkInAWebPageOpensTheImageViewer() {
        app.startToMenu().tap("About")
        val page = app.screen(WebView::class.java) ?: error("No web page:\n${app.describe()}")
        val image = app.server.baseUrl + "content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files/session.png"

        // What the page's script does on a tap of its link.
        (shadowOf(page).getJavascriptInterface("JsNavigator") as JsNavigator).open("syrefen://app/image", """{"url": "$image", "title": "Stage"}""")

        val viewer = app.screen(ImageViewerView2::class.java) ?: error("No image viewer:\n${app.describe()}")
        assertEquals("Stage", viewer.requireViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun aLinkNoHandlerKnowsIsRefused() {
        app.start()
        val links = app.get<AppEventHandlerFactory>().createHandler(app.activity)
        var refused: Throwable? = null

        MainScope().launch {
            refused = runCatching { links.handle("syrefen://app/lottery", Bundle()) }.exceptionOrNull()
        }

        assertEquals(IllegalArgumentException::class, waitFor { refused }!!::class)
    }
}
