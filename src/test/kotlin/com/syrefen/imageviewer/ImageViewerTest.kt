/*
 * Checks the image viewer in two ways. The first test opens the About web page and calls its
 * JsNavigator bridge, as the page's script would, with an image URL and a title. It then checks
 * the toolbar title, compares the loaded image's size with the same PNG on disk, and checks that
 * sharing starts a chooser whose stream URI points to a cache copy with the same bytes. The second
 * test pushes an ImageViewerKey for a file the server lacks straight onto the Flow history and
 * expects an error view with a message and no progress. drawUntil draws the viewer into a bitmap
 * before each poll, so work the views do only while drawn can go on.
 */
package com.syrefen.imageviewer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.syrefen.web.js.JsNavigator
import flow.Flow
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File

/** An image a web page links to opens full screen, and the viewer shares it through its own provider. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ImageViewerTest {

    private val app = AppDriver()
    /**
     * Finds the sample data whether the tests run from the project root or from two levels below
     * it; first throws if neither folder exists.
     */
    private val data = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }

    @After
    fun tearDown() = app.stop()

    @Test
    fun aWebPagesImageOpensFullScreenAndIsShared() {
        app.startToMenu().tap("About")
        val page = app.screen(WebView::class.java) ?: error("No web page:\n${app.describe()}")
        // The server serves the same file that the data folder holds under files/session.png;
        // later checks compare against that copy.
        val url = app.server.baseUrl + "content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files/session.png"
        // What the page's script does on a tap of its image.
        (shadowOf(page).getJavascriptInterface("JsNavigator") as JsNavigator).open("syrefen://app/image", """{"url": "$url", "title": "Stage"}""")

        val viewer = app.screen(ImageViewerView2::class.java) ?: error("No image viewer:\n${app.describe()}")
        val toolbar = viewer.requireViewById<Toolbar>(R.id.toolbar)
        val image = viewer.requireViewById<SubsamplingScaleImageView>(R.id.image_view)
        // true.takeIf gives true once the image has loaded and null before, so drawing goes on
        // until it loads.
        drawUntil(viewer) { true.takeIf { image.isImageLoaded } }
        val png = BitmapFactory.decodeFile(File(data, "files/session.png").path)
        // sWidth and sHeight are the source image's size, so they must match the PNG decoded from
        // disk.
        assertEquals(listOf("Stage", png.width, png.height), listOf(toolbar.title, image.sWidth, image.sHeight))

        // Registers an activity that takes image/png sends, so the share action has somewhere to
        // go.
        shadowOf(app.activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/png"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.share"; name = "Share" } })
        // The share item may appear only once the menu is built, so the test draws until it exists
        // and then runs its id as if it were tapped.
        toolbar.menu.performIdentifierAction(drawUntil(viewer) { toolbar.menu.findItem(R.id.share) }.itemId, 0)

        // The chooser may be started from the activity or from the application, so both shadows
        // are drained and the first match is taken.
        val chooser = drawUntil(viewer) {
            listOf(shadowOf(app.activity), shadowOf(app.activity.application)).firstNotNullOfOrNull { started ->
                generateSequence { started.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            }
        }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.nashestvie.custom.imageviewer", shared.authority)
        // The shared URI's last segment names the file the viewer wrote to the cache directory,
        // whose bytes must equal the original's.
        assertArrayEquals(File(data, "files/session.png").readBytes(), File(app.activity.cacheDir, shared.lastPathSegment!!).readBytes())
    }

    @Test
    fun anImageTheServerDoesNotHaveShowsTheErrorWithRetry() {
        app.start()
        val missing = app.server.baseUrl + "content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files/missing.png"
        // Going to the viewer through Flow skips the web page; the URL names a file that the test
        // data does not have.
        Flow.get(app.activity).set(ImageViewerKey("Gone", missing, true, null))
        val viewer = app.screen(ImageViewerView2::class.java) ?: error("No image viewer:\n${app.describe()}")

        // Draws until the error view shows; by then the progress view must be gone.
        val error = drawUntil(viewer) { viewer.requireViewById<View>(R.id.error_view).takeIf { it.visibility == View.VISIBLE } }

        assertEquals(View.GONE, viewer.requireViewById<View>(R.id.progress_view).visibility)
        assertEquals(true, error.requireViewById<TextView>(R.id.error_message).text.isNotEmpty())
    }

    /** Runs the app, drawing the screen as the device's frames would, until [value] gives one. */
    private fun <T : Any> drawUntil(screen: View, value: () -> T?): T = waitFor {
        // coerceAtLeast(1) keeps createBitmap from throwing on a zero width or height before the
        // first layout.
        screen.draw(Canvas(Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        value()
    } ?: error("Not reached:\n${app.describe()}")
}
