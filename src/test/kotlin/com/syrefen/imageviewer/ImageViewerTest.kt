package com.syrefen.imageviewer

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.syrefen.flow.ViewLifecycle
import com.squareup.picasso.Picasso
import com.syrefen.picasso.koinModulePicasso
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.nashestvie.custom.R
import stubs.server.StandInServer
import testing.HostContext

/** The full-screen image viewer showing the stand-in server's images. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageViewerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var files: String
    private var screen: View? = null
    private val data = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }

    @Before
    fun setUp() {
        server = StandInServer(data, folder.newFolder("out"))
        files = server.start().trimEnd('/') + "/content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files"
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("assets.images.path" to "embedded_event/images"))
            // What the app module gives the image loader.
            modules(koinModulePicasso, module { single { androidContext().assets } })
        }
        // As the app's start does; an earlier test of this run (App's own start) may have installed one already.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        Picasso.setSingletonInstance(GlobalContext.get().get())
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun anImageOpensFullScreenAndIsSharedThroughTheViewersProvider() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/png"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.share"; name = "Share" } })
        val (activity, view) = show(ImageViewerKey("Stage", "$files/session.png", true, "session"))
        val toolbar = view.requireViewById<Toolbar>(R.id.toolbar)
        waitFor { toolbar.menu.findItem(R.id.share) }

        toolbar.menu.performIdentifierAction(R.id.share, 0)

        val chooser = waitFor { shadowOf(activity).nextStartedActivity }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("Stage", toolbar.title)
        assertEquals("ru.nashestvie.custom.imageviewer", shared.authority)
        assertArrayEquals(File(data, "files/session.png").readBytes(), File(app.cacheDir, shared.lastPathSegment!!).readBytes())
    }

    @Test
    fun anImageTheServerDoesNotHaveShowsTheErrorWithRetry() {
        val (_, view) = show(ImageViewerKey("Gone", "$files/missing.png", true, null))

        val error = waitFor { view.requireViewById<View>(R.id.error_view).takeIf { it.visibility == View.VISIBLE } }

        assertEquals(View.GONE, view.requireViewById<View>(R.id.progress_view).visibility)
        assertEquals(true, error.requireViewById<TextView>(R.id.error_message).text.isNotEmpty())
    }

    /** Shows the key's view in an activity, as the app's Flow container does. */
    private fun show(key: ImageViewerKey): Pair<AppCompatActivity, View> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = key.createView(HostContext(activity))
        activity.setContentView(view)
        screen = view
        (view as ViewLifecycle).onViewAppeared()
        return activity to view
    }

    /** Runs the main looper, drawing the screen as the device's frames would, until [value] gives one. */
    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            screen?.let { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) }
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }
}
