/*
 * Drives the app from the menu to a session's details and taps its Agenda attachment, then acts as
 * the system's download service by changing the request that the shadow DownloadManager recorded.
 * Each test first calls downloadTheAgenda, which returns the newest request the app enqueued. The
 * tests then move that request's status, size and byte counts in order and check the row text and
 * toasts the app shows in response. The success case fetches the real file from the test server,
 * so the sizes match its content.
 */
package com.syrefen.downloader

import android.app.DownloadManager
import com.syrefen.favorites.inList
import com.syrefen.favorites.session
import com.syrefen.ui.session.SessionDetailsView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import testing.AppDriver
import testing.AppEnvironment.waitFor

/**
 * A session's attachment tapped in its details is downloaded, and the app tells how it went; the test plays
 * the system's download service.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FileDownloaderTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /**
     * Read again on each use, so it reflects the DownloadManager of the application now running;
     * the shadow keeps every enqueued request in order.
     */
    private val system get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))

    /** The download of the first session's agenda, started from the session's details; the request the system was given. */
    private fun downloadTheAgenda(): ShadowDownloadManager.ShadowRequest {
        app.startToMenu()
        app.tap("Schedule")
        app.tap(app.session("Opening keynote"))
        assertNotNull(app.screen(SessionDetailsView::class.java))
        app.tap(app.inList("list", "Agenda"))
        // The enqueue happens after the tap, so this polls until the shadow holds at least one
        // request; requestCount - 1 then picks the newest.
        assertNotNull(waitFor { system.requestCount.takeIf { it > 0 } })
        return Shadow.extract(system.getRequest(system.requestCount - 1L))
    }

    @Test
    fun anAttachmentIsDownloadedAndItsStatusToldUntilItIsDone() {
        val request = downloadTheAgenda()
        assertEquals("${app.server.baseUrl}content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files/agenda.txt", request.uri.toString())
        // The body is fetched here, so totalSize and bytesSoFar are real byte counts: for a
        // 100-byte file, the running state reports 50 of 100.
        val body = OkHttpClient().newCall(Request.Builder().url(request.uri.toString()).build()).execute().use { it.body!!.bytes() }

        request.totalSize = body.size.toLong()
        request.bytesSoFar = body.size / 2L
        request.status = DownloadManager.STATUS_RUNNING
        // The attachment's row tells the progress and the end while the session stays open.
        assertNotNull(app.text("Downloading…"))
        // bytesSoFar is raised to totalSize before the status turns successful, so the request is
        // complete whenever the app reads it.
        request.bytesSoFar = body.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL

        assertEquals("Agenda downloaded", waitFor { ShadowToast.getTextOfLatestToast() })
        assertNotNull(app.text("Downloaded"))
    }

    @Test
    fun aFailedDownloadIsToldWithItsReason() {
        val request = downloadTheAgenda()
        request.status = DownloadManager.STATUS_RUNNING
        // Lets the app process the running state before the status turns to failed.
        app.settle()

        request.status = DownloadManager.STATUS_FAILED

        // The toast names the attachment and then gives a reason text after the colon.
        assertEquals("Could not download Agenda: The server could not handle the request", waitFor { ShadowToast.getTextOfLatestToast() })
    }
}
