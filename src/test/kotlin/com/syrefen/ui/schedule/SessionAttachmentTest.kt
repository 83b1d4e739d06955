package com.syrefen.ui.schedule

import android.app.Application
import android.app.DownloadManager
import com.allenex.syrefen.ui.AppUnderTest.Companion.waitFor
import com.minyushov.adapter.AdapterItem
import com.syrefen.downloader.FileDownloader
import com.syrefen.downloader.koinModuleDownloader
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.ui.session.SessionKey
import com.syrefen.ui.session.info.SessionInfoModel
import com.syrefen.ui.session.info.SessionInfoPresenter
import com.syrefen.ui.session.info.SessionInfoViewContract
import com.syrefen.ui.session.info.adapter.AttachmentItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.net.URL
import java.util.concurrent.TimeUnit

/** S6: a session's attachment on its info tab, downloaded from the stand-in server through the app's downloader. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionAttachmentTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    private val messages = mutableListOf<CharSequence>()
    private var items: List<AdapterItem>? = null

    private val view = object : SessionInfoViewContract {
        override fun showItems(items: List<AdapterItem>) { this@SessionAttachmentTest.items = items }
        override fun requestStoragePermission() = Unit
        override fun showMessage(message: CharSequence) { messages += message }
    }

    @Before
    fun setUp() {
        server = ScheduleKoin.start(RuntimeEnvironment.getApplication(), folder.newFolder())
        loadKoinModules(listOf(koinModuleDownloader, koinModuleRichText))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun tappingAnAttachmentDownloadsItFromTheServerOnce() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val presenter = SessionInfoPresenter(context, SessionInfoModel(context, 1, SampleEvent.EVENT_ID), SessionKey.InfoRouter(context, SampleEvent.EVENT_ID))
        presenter.attach(view)
        val agenda = waitFor { items?.filterIsInstance<AttachmentItem.File>()?.firstOrNull() }!!

        presenter.onAttachmentClicked(agenda)
        val manager = context.getSystemService(DownloadManager::class.java)!!
        val downloads = shadowOf(manager)
        waitFor { downloads.requestCount.takeIf { it > 0 } }
        // A second tap while the file is on its way starts nothing new.
        presenter.onAttachmentClicked(agenda)
        repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }

        assertEquals(1, downloads.requestCount)
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals("Agenda", request.title)
        assertTrue(request.uri.toString().startsWith(server.baseUrl))
        assertEquals(java.io.File(SampleEvent.data, "files/agenda.txt").readText(), URL(request.uri.toString()).readText())
        assertTrue(presenter.downloadFile(agenda).first() is FileDownloader.Status.Running)
        assertEquals(emptyList<CharSequence>(), messages)
    }
}
