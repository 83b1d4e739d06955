package com.syrefen.maps

import android.app.Application
import app.service.ApiConfig
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.MapNavigator
import com.syrefen.api.EventApi
import com.syrefen.api.getKoinModuleApi
import com.syrefen.db.CurrentLocale
import com.syrefen.db.EventDatabase
import com.syrefen.db.GlobalMapPin2
import com.syrefen.db.IndoorMap2
import com.syrefen.db.IndoorMapInfo2
import com.syrefen.db.Location2
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventSettingsStore
import com.syrefen.events.LocaleStore
import com.syrefen.maps.ui.global.GlobalMapModel
import com.syrefen.maps.ui.global.GlobalMapTab
import com.syrefen.maps.ui.indoor.IndoorMapModel
import com.syrefen.maps.ui.indoor.IndoorMapTab
import com.syrefen.maps.ui.location.LocationGlobalMapModel
import com.syrefen.maps.ui.location.LocationMapKey
import com.syrefen.maps.ui.pager.MapPagerModel
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VenueMapsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        val data = folder.newFolder("event")
        File(data, "event.json").writeText("""{"id": 7, "publicId": "pub-7", "title": "Expo", "locales": ["en"]}""")
        File(data, "EventSettings.json").writeText(
            """{"id": 7, "components": [{"type": "Map", "id": "map", "name": "Maps",
               "settings": {"globalMap": {"title": "City", "enabled": true}, "indoorMap": {"title": "Venue", "enabled": true}}}]}"""
        )
        server = StandInServer(data, folder.newFolder("out"))
        val baseUrl = server.start()
        val app = RuntimeEnvironment.getApplication()
        val settingsDir = folder.newFolder("settings")
        startKoin {
            androidContext(app)
            properties(mapOf("core.db.name" to "maps-core"))
            modules(
                koinModuleMaps, koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, getKoinModuleApi(),
                module {
                    single { ApiConfig(baseUrl, "device-1", null) }
                    single<LocaleStore> {
                        DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en")
                    }
                    single<EventSettingsRepository> { EventSettingsStore(settingsDir) }
                }
            )
        }
        val db = GlobalContext.get().get<EventDatabase>()
        db.currentLocaleQueries.upsert(CurrentLocale(7, "en"))
        db.globalMapPinQueries.save(GlobalMapPin2(1, 7, "en", 52.52, 13.40, "Congress hall", "Main entrance", null, 0xFF3366FF.toInt()))
        db.globalMapPinQueries.save(GlobalMapPin2(2, 7, "en", 52.51, 13.39, "Hotel", null, null, 0xFF00AA00.toInt()))
        db.indoorMapQueries.save(IndoorMap2(10, 7, "en", 20, "Ground floor"))
        db.indoorMapInfoQueries.save(IndoorMapInfo2(20, 7, "en", "$baseUrl/floor.png", 800, 600))
        runBlocking {
            val api = GlobalContext.get().get<EventApi>()
            GlobalContext.get().get<EventSettingsRepository>().save(7, "en", api.getSettings(api.getInfo("pub-7", "en").contentPath!!))
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun theMenuMapsShowTheOutdoorPinsAndTheIndoorFloors() = runBlocking {
        val key = GlobalContext.get().get<MapNavigator>().createKey(7, "map")
        assertEquals("map", (key as com.syrefen.flow.Named).name)

        val tabs = withTimeout(5000) { MapPagerModel(7, "map", NoRouter).tabs.first() }
        assertEquals(listOf<Class<*>>(GlobalMapTab::class.java, IndoorMapTab::class.java), tabs.map { tab -> tab.javaClass })

        val pins = withTimeout(5000) { GlobalMapModel(7).markers.first() }
        assertEquals(listOf("Congress hall", "Hotel"), pins.mapNotNull { it.title }.sorted())
        assertEquals(LatLng(52.52, 13.40), pins.first { it.id == 1L }.position)
        assertEquals("Main entrance", pins.first { it.id == 1L }.snippet)

        val floors = withTimeout(5000) { IndoorMapModel(7).observeMaps().first() }
        assertEquals(listOf("Ground floor"), floors.map { it.name })
        assertEquals(800 to 600, floors.single().width to floors.single().height)
    }

    @Test
    fun aSessionPlaceOnTheOutdoorMapShowsOnlyItsPin() = runBlocking {
        GlobalContext.get().get<EventDatabase>().locationQueries.save(Location2(300, 7, "en", "Lobby", 0, null, 2, 1))

        val pins = withTimeout(5000) { LocationGlobalMapModel(7, 2).markers.first() }
        assertEquals(listOf("Hotel"), pins.map { it.title })
        assertEquals(300L, pins.single().sessionId)

        val unsupported = runCatching {
            LocationMapKey(7, "Hotel", null, LocationPin(2, 5)).createView(RuntimeEnvironment.getApplication())
        }.exceptionOrNull()
        assertEquals("Unsupported location map configuration", unsupported?.message)
    }

    private object NoRouter : MapPagerRouter {
        override fun showFloor(floor: Long) = Unit
        override fun showLocation(location: LatLng, title: String?) = Unit
        override fun openNavigation() = Unit
    }
}
