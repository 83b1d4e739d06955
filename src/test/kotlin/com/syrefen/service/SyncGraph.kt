package com.syrefen.service

import android.os.Looper
import app.config.AppConfig
import app.contextutil.DeviceId2
import app.service.ApiConfig
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.policy.koinModuleAppServicePolicy
import com.allenex.syrefen.services.koinModuleAppServices
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.squareup.picasso.Picasso
import com.syrefen.AppType
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.content.entities.AppAdvertisement
import com.syrefen.api.getKoinModuleApi
import com.syrefen.attendees.attendees
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.db.EventDatabase
import com.syrefen.db.EventPublicId
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.BrandConfig
import com.syrefen.events.BrandConfig.DatabaseSource.AssetDatabaseSource
import com.syrefen.events.BrandConfig.DatabaseSource.FileDatabaseSource
import com.syrefen.events.ContentSyncService
import com.syrefen.events.koinModuleEventServices
import com.syrefen.favorites.koinModuleFavorites
import com.syrefen.koinModuleSchedule
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.profile.profile
import com.syrefen.service.update.koinModuleEventUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The content sync's Koin graph as AppComponent joins it (event services and updater, API, core database, profile,
 * auth, catalogue, meetings, Picasso, favourites), against the stand-in server serving a copy of the sample event
 * that a test may change. Definitions of AppModuleKt (still out of the build) are given as it writes them.
 */
class SyncGraph(val data: File, out: File, brandConfig: Boolean = false) {

    val server = StandInServer(data, out)

    init {
        listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }.copyRecursively(data)
        val baseUrl = server.start()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("app.debug" to "true", "core.db.name" to "conference-db-core", "meetings.db.name" to "conference-db-meetings",
                "auth.db.name" to "conference-db-auth", "events.db.name" to "conference-db-events",
                "profile.db.name" to "conference-db-profiles", "polls.db.name" to "conference-db-polls-v2",
                "questions.db.name" to "ev-db-questions", "chats.db.name" to "conference-db-chats", "notifications.db.name" to "conference-db-notifications", "assets.images.path" to "embedded_event/images",
                "assets.archives.path" to "embedded_event/zip", "app.strings.filename-format" to "strings/ApplicationStrings-%s.json"))
            modules(
                module {
                    single { DeviceId2("device-1") }
                    single { androidContext().assets }
                    single { AppConfig(AppType.MULTI, BuildType.DEBUG, AppAdvertisement(null, null), Theme.LIGHT, -48095, 6, listOf("en"), "en", false, "0.63.4") }
                    single { ApiConfig(baseUrl, get<DeviceId2>().value, androidContext().cacheDir) }
                    single { EventManager(get(), get(), get(), get(), get(), get(), get()) as ContentSyncService }
                },
                module {
                    if (brandConfig) factory {
                        BrandConfig("embedded_event/event.properties", "eventId", "embedded_event/settings/EventSettings-%s.json",
                            "embedded_event/strings/EventStrings-%s.json",
                            arrayOf<BrandConfig.DatabaseSource>(AssetDatabaseSource(androidContext().getDatabasePath(getProperty("core.db.name")), "embedded_event/content.sqlite")) +
                                listOf("meetings", "chats", "auth", "events", "notifications", "polls", "profile", "questions")
                                    .map { FileDatabaseSource(androidContext().getDatabasePath(getProperty("$it.db.name"))) })
                    }
                },
                koinModuleAppServices, koinModulePicasso, getKoinModuleApi(), koinModuleAnalytics, koinModuleCoreDatabase,
                koinModuleCoreDatabaseAndroid, koinModuleEventServices, koinModuleEventUpdater, koinModuleFavorites, eventsModule, attendees,
                profile, koinModuleSchedule, koinModuleMeetings, getKoinModuleAuthServices(), koinModulePrivacyPolicy, koinModuleAuth,
                koinModuleAppServicePolicy, koinModuleNotifications
            )
        }
        // As AppComponent does before its services start; the singleton outlives one test's graph.
        runCatching { Picasso.setSingletonInstance(get()) }
        // What choosing the event in the catalogue stores: its public id (a branded build has it in its bundled database).
        if (!brandConfig) get<EventDatabase>().eventPublicIdQueries.save(EventPublicId(EVENT_ID, PUBLIC_ID))
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    fun setCurrentEvent() = get<CurrentEventStore>().setCurrentEventId(EVENT_ID)

    /** Runs [block] off the main thread while the main looper runs (Picasso answers there), for up to 20 s. */
    fun <T> await(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async(block = block)
        repeat(400) {
            if (job.isCompleted) return runBlocking { job.await() }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        job.cancel()
        error("Timed out")
    }

    /** Runs the main looper until [done], for up to 20 s. */
    fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    fun stop() {
        stopKoin()
        server.stop()
    }

    companion object {
        const val EVENT_ID = 1001L
        const val PUBLIC_ID = "5c1d2b7e-0c2f-4d0e-9a51-00000000e001"
    }
}
