package com.syrefen.downloader

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import android.os.Looper
import com.allenex.syrefen.services.FileDownloaderListener
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/**
 * Downloads of the stand-in server's files through the app's downloader, with the toasts the app
 * shows; the test plays the system's download service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileDownloaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var files: String
    private val app get() = RuntimeEnvironment.getApplication()
    private val downloader get() = GlobalContext.get().get<FileDownloader>()

    @Before
    fun setUp() {
        val data = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }
        server = StandInServer(data, folder.newFolder("out"))
        files = server.start().trimEnd('/') + "/content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files"
        startKoin {
            androidContext(app)
            modules(koinModuleDownloader)
        }
        // As the app does while it is in the foreground.
        downloader.addListener(FileDownloaderListener(app))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    private val system get() = shadowOf(app.getSystemService(DownloadManager::class.java))

    /** The request the system was last given. */
    private fun request(): ShadowDownloadManager.ShadowRequest = Shadow.extract(system.getRequest(system.requestCount - 1L))

    @Test
    fun aFileIsDownloadedAndItsStatusToldUntilItIsDone() {
        val url = "$files/agenda.txt"

        downloader.enqueue(FileDownloader.Request(Uri.parse(url), "Agenda.txt"))

        val request = request()
        assertEquals(url, request.uri.toString())
        val body = OkHttpClient().newCall(Request.Builder().url(request.uri.toString()).build()).execute().use { it.body!!.bytes() }
        request.totalSize = body.size.toLong()
        request.bytesSoFar = body.size / 2L
        request.status = DownloadManager.STATUS_RUNNING
        assertEquals(FileDownloader.Status.Running(body.size / 2L, body.size.toLong()), waitFor { downloader.observeStatus(url).firstStatus() })
        idle(700)
        request.bytesSoFar = body.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL

        assertEquals("Agenda.txt downloaded", waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aFailedDownloadIsToldWithItsReason() {
        val url = "$files/missing.pdf"
        downloader.enqueue(FileDownloader.Request(Uri.parse(url), "Missing.pdf"))
        val request = request()
        request.status = DownloadManager.STATUS_RUNNING
        idle(700)

        request.status = DownloadManager.STATUS_FAILED

        assertEquals("Could not download Missing.pdf: The server could not handle the request", waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aCancelledDownloadIsForgotten() {
        val url = "$files/agenda.txt"
        downloader.enqueue(FileDownloader.Request(Uri.parse(url), "Agenda.txt"))

        downloader.cancel(url)

        assertEquals(FileDownloader.Status.Idle(FileDownloader.Status.Idle.Reason.MISSING_DOWNLOAD_ID), downloader.observeStatus(url).firstStatus())
        assertEquals(null, downloader.getFileInfo(url))
    }

    private fun Flow<FileDownloader.Status>.firstStatus() = runBlocking { first() }

    private fun idle(millis: Long) {
        repeat((millis / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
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
