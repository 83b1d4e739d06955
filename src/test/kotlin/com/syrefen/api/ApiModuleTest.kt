package com.syrefen.api

import android.app.Application
import app.service.ApiConfig
import com.syrefen.Theme
import com.syrefen.api.content.entities.ScheduleComponent
import com.syrefen.api.content.entities.WebViewComponent
import com.syrefen.api.exception.UnauthorizedException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiModuleTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        val data = folder.newFolder("event")
        File(data, "event.json").writeText(
            """{"id": 7, "publicId": "pub-7", "title": "Expo", "color": "#3366FF", "theme": "dark",
               "startTime": "2030-05-01T09:00:00Z", "locales": ["en"]}"""
        )
        File(data, "EventSettings.json").writeText(
            """{"id": 7, "branding": {"accentColor": "#FF102030"},
               "components": [{"type": "Schedule", "id": "s", "name": "Program"}, {"type": "Unknown"},
                              {"type": "WebView", "settings": {"url": "https://x.example", "type": "zip"}}]}"""
        )
        server = StandInServer(data, folder.newFolder("out"))
        val baseUrl = server.start()
        startKoin { modules(module { single { ApiConfig(baseUrl, "device-1", null) } }, getKoinModuleApi()) }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun listsEventsAndReadsEventSettingsFromTheirContentHost() = runBlocking {
        val api = GlobalContext.get().get<EventApi>()

        val event = api.getEvents("app", "en", "mdpi").single()
        assertEquals("Expo", event.getTitle())
        assertEquals(0xFF3366FF.toInt(), event.getColor())
        assertEquals(Theme.DARK, event.theme)
        assertEquals(1903856400000L, event.getStartTime()?.time)

        val settings = api.getSettings(api.getInfo("pub-7", "en").contentPath!!)
        assertEquals(0xFF102030.toInt(), settings.branding?.accentColor)
        assertEquals(listOf(ScheduleComponent::class, WebViewComponent::class), settings.components.map { it::class })
        assertEquals("Program", settings.components.first().name)
        assertEquals(WebViewComponent.Type.ZIP, (settings.components.last() as WebViewComponent).settings?.type)
    }

    @Test
    fun searchWithoutMatchIsEmptyAndAWrongPinIsUnauthorized() = runBlocking {
        assertEquals(emptyList<Any>(), GlobalContext.get().get<EventApi>().searchEvents("app", "en", "nothing"))

        val error = runCatching { GlobalContext.get().get<AuthApi>().authorize(7, "0000") }.exceptionOrNull()
        assertTrue(error is UnauthorizedException && error.code == 401)
    }
}
