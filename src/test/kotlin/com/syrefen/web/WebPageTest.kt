/*
 * Tests open web pages from the sample event and inspect the WebView's Robolectric shadow for the
 * last loaded URL and the JS interfaces registered on it. The mini-app test builds its event with
 * two helpers. zip makes a one-entry archive in memory. sampleEventWith copies the sample into a
 * new temporary directory, appends component entries to EventSettings.json and writes the given
 * files under files/. Tests needing a changed event replace `app`, and tearDown stops the current
 * driver.
 */
package com.syrefen.web

import com.google.gson.JsonParser
import com.syrefen.menu.MenuView
import com.syrefen.multievent.ui.details.EventDetailsView
import com.syrefen.multievent.ui.details.EventKey
import com.syrefen.web.js.JsDataProvider
import com.syrefen.web.js.JsNavigator
import flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.waitFor
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The sample event's menu opens its web page with the JS bridge, and a zipped mini-app, which the app
 * downloads from the server and unpacks before loading its index.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class WebPageTest {

    private var app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theMenuPageLoadsWithItsJsBridge() {
        app.startToMenu().tap("About")

        val page = app.webPage()
        // waitFor keeps asking until the last loaded URL is the about page.
        assertNotNull(waitFor { shadowOf(page).lastLoadedUrl?.takeIf { it.endsWith("/files/about.html") } })
        // The cast fails the test when nothing of this type is registered under "JsDataProvider".
        val data = shadowOf(page).getJavascriptInterface("JsDataProvider") as JsDataProvider
        assertEquals("3.0", data.getSdkVersion())
        assertEquals("1001", data.getCurrentEventId())
        // The settings JSON doubles as the failure message, so a miss shows what was given.
        assertTrue(data.getEventSettings(), "\"title\":\"Sample Conference 2030\"" in data.getEventSettings())

        // The page's "close" takes the user back to the menu.
        (shadowOf(page).getJavascriptInterface("JsNavigator") as JsNavigator).close()
        // After close, the menu is the screen again.
        assertNotNull(app.screen(MenuView::class.java))
    }

    @Test
    fun theMenuMiniAppIsUnpackedFromTheServerAndItsIndexLoaded() {
        app = AppDriver(sampleEventWith(
            """[{"type": "WebView", "id": "mini", "name": "Mini app", "settings": {"url": "files/mini.zip", "type": "zip"}}]""",
            "mini.zip" to zip("index.html", "<html><body>Mini app</body></html>")
        ))
        app.startToMenu().tap("Mini app")

        val page = app.webPage()
        // A file: URL shows the page came from the unpacked copy on the device rather than from
        // the server.
        val index = waitFor { shadowOf(page).lastLoadedUrl?.takeIf { it.startsWith("file:") } }
            ?: error("No unpacked page loaded:\n${app.describe()}")
        // The loaded file must hold exactly the zip's one entry.
        assertEquals("<html><body>Mini app</body></html>", File(android.net.Uri.parse(index).path!!).readText())
    }

    @Test
    fun backOnTheEventsRegisterPageReturnsToItsDetails() {
        val data = Files.createTempDirectory("event").toFile().also { AppEnvironment.sampleEvent.copyRecursively(it) }
        // The registration link is added to event.json, which gives the details screen its
        // Register action.
        AppEnvironment.editJson(File(data, "event.json")) { addProperty("registrationLink", "https://conference.example/register") }
        app = AppDriver(data).start().acceptPolicy()
        app.tap("Sample Conference 2030")
        app.tap("Register")
        assertNotNull(waitFor { shadowOf(app.webPage()).lastLoadedUrl?.takeIf { it == "https://conference.example/register" } })

        // The page's toolbar has a back button; back goes where it does.
        @Suppress("DEPRECATION") app.activity.onBackPressed()

        // The top of Flow's history must be an EventKey, that is, the event's details.
        assertNotNull(waitFor { Flow.get(app.activity).history.top<Any>() as? EventKey })
        assertNotNull(app.screen(EventDetailsView::class.java))
    }

    /**
     * Fails with the screen's description when no WebView is on screen.
     */
    private fun AppDriver.webPage() =
        screen(android.webkit.WebView::class.java) ?: error("No web page:\n${describe()}")
}

/** A copy of the sample event whose menu also lists [components] (EventSettings.json entries), with [files] added to its files. */
internal fun sampleEventWith(components: String, vararg files: Pair<String, ByteArray>): File {
    // Each call makes a new temporary directory, so copies never share files.
    val dir = Files.createTempDirectory("event").toFile()
    (File("stubs/sample-event").takeIf { it.isDirectory } ?: File("../../stubs/sample-event")).copyRecursively(dir)
    val settings = File(dir, "EventSettings.json")
    val json = JsonParser.parseString(settings.readText()).asJsonObject
    // components must be the text of a JSON array; its entries are appended after the sample's
    // own.
    json.getAsJsonArray("components").addAll(JsonParser.parseString(components).asJsonArray)
    settings.writeText(json.toString())
    // writeBytes does not create directories; files/ comes from the copied sample.
    files.forEach { (name, bytes) -> File(dir, "files/$name").writeBytes(bytes) }
    return dir
}

/**
 * The archive is read only after use has closed the ZipOutputStream, which writes the archive's
 * ending; bytes read earlier would be an incomplete zip.
 */
internal fun zip(entry: String, text: String): ByteArray = ByteArrayOutputStream().also { bytes ->
    ZipOutputStream(bytes).use {
        it.putNextEntry(ZipEntry(entry))
        it.write(text.toByteArray())
        it.closeEntry()
    }
}.toByteArray()
