/*
 * Checks link handling two ways. A link handed to the web page's JsNavigator interface opens the
 * attendee's profile. A link that no handler knows makes the handler from AppEventHandlerFactory
 * throw IllegalArgumentException.
 */
package com.allenex.syrefen.ui.apppath

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.syrefen.attendees.ui.details.AttendeeDetailsView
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

/** Links from web and React content go through the app's link handler to their screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class InAppLinkTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun anAttendeeLinkInAWebPageOpensTheirProfile() {
        app.startToMenu().tap("About")
        val page = app.screen(WebView::class.java) ?: error("No web page:\n${app.describe()}")

        // What the page's script does on a tap of its link.
        (shadowOf(page).getJavascriptInterface("JsNavigator") as JsNavigator).open("syrefen://app/attendee/103", null)

        app.screen(AttendeeDetailsView::class.java) ?: error("No attendee:\n${app.describe()}")
        // The name view may be blank until the profile loads, so waitFor polls for a non-empty
        // name_view.
        assertEquals("Grace Hopper", (waitFor(app.root) { it.id == R.id.name_view && (it as TextView).text.isNotEmpty() } as TextView?)?.text)
    }

    @Test
    fun aLinkNoHandlerKnowsIsRefused() {
        app.start()
        // Creates a handler bound to the running activity, the same way the app would.
        val links = app.get<AppEventHandlerFactory>().createHandler(app.activity)
        var refused: Throwable? = null

        // handle is called inside a coroutine on MainScope. Any failure is caught there and passed
        // back through refused, which the test thread polls.
        MainScope().launch {
            refused = runCatching { links.handle("syrefen://app/lottery", Bundle()) }.exceptionOrNull()
        }

        // Only the exception's class is compared, not its message.
        assertEquals(IllegalArgumentException::class, waitFor { refused }!!::class)
    }
}
