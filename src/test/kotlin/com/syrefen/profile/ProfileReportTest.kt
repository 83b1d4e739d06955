package com.syrefen.profile

import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.syrefen.api.AuthApi
import com.syrefen.auth.AuthTestGraph
import com.syrefen.profile.ui.report.ProfileReportKey
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.nashestvie.custom.R
import testing.HostContext

/** The data report screen, signed in as Ada on the stand-in server's sample event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileReportTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AuthTestGraph

    @Before
    fun setUp() {
        graph = AuthTestGraph(folder.newFolder("out"))
        runBlocking {
            val api = graph.get<AuthApi>()
            api.requestPin(graph.eventId, 101)
            graph.config.signature = "Bearer " + api.authorize(graph.eventId, graph.server.pinSentTo("ada@example.org")!!).token
        }
    }

    @After
    fun tearDown() = graph.stop()

    @Test
    fun theReportIsFetchedSavedAndSharedThroughTheProfileProvider() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.example.share"; name = "Share" } })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = ProfileReportKey(graph.eventId).createView(HostContext(activity))
        activity.setContentView(view)

        view.requireViewById<MaterialButton>(R.id.request_button).performClick()

        val chooser = waitFor { shadowOf(activity).nextStartedActivity }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.nashestvie.custom.profile", shared.authority)
        val file = File(File(app.filesDir, "report"), shared.lastPathSegment!!)
        assertTrue(file.readText().contains("\"email\":\"ada@example.org\""))
    }

    @Test
    fun aRequestTheServerRefusesShowsItsError() {
        graph.config.signature = null
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = ProfileReportKey(graph.eventId).createView(HostContext(activity))
        activity.setContentView(view)

        view.requireViewById<MaterialButton>(R.id.request_button).performClick()

        val dialog = waitFor { ShadowDialog.getLatestDialog() }
        assertTrue(dialog.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }
}
