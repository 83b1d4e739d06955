package com.syrefen.service

import android.os.Looper
import android.provider.Settings
import com.allenex.syrefen.koinModuleApp
import com.allenex.syrefen.policy.koinModuleAppServicePolicy
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.koinModuleAppServices
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.allenex.syrefen.services.koinModuleLogger
import com.allenex.syrefen.services.koinModuleSentry
import com.squareup.picasso.Picasso
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.getKoinModuleApi
import com.syrefen.attendees.attendees
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.badges.koinModuleBadges
import com.syrefen.chats.chatsModule
import com.syrefen.country.koinModuleCountryCodes
import com.syrefen.db.EventDatabase
import com.syrefen.db.EventPublicId
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.downloader.koinModuleDownloader
import com.syrefen.events.koinModuleEventServices
import com.syrefen.favorites.koinModuleFavorites
import com.syrefen.flow.koinModuleFlow
import com.syrefen.imageviewer.koinModuleImageViewer
import com.syrefen.koinModuleSchedule
import com.syrefen.language.koinModuleLanguageSelector
import com.syrefen.maps.koinModuleMaps
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.menu.koinModuleMenu
import com.syrefen.metrics.metricsModule
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.polls.koinModulePolls
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.profile.profile
import com.syrefen.quests.koinModuleQuests
import com.syrefen.react.koinModuleReact
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.service.update.koinModuleEventUpdater
import com.syrefen.time.koinModuleTime
import com.syrefen.web.koinModuleWeb
import com.syrefen.zoom.koinModuleZoom
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The app's Koin graph as AppComponent starts it (its properties and module list; its services are left to the tests),
 * against the stand-in server serving a copy of the sample event that a test may change.
 */
class SyncGraph(val data: File, out: File, branded: Boolean = false) {

    val server = StandInServer(data, out)

    init {
        listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }.copyRecursively(data)
        // The backend address AppModuleKt reads, and the device id a device always has (Robolectric's settings start empty).
        System.setProperty("syrefen.api.url", server.start())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("app.debug" to "true", "app.id" to "4955", "app.publicId" to "00000000-0000-0000-0000-000000000000",
                "app.key.noId" to "NO_ID", "app.linkedIn.redirectUrl" to "https://conference.example", "core.db.name" to "conference-db-core", "meetings.db.name" to "conference-db-meetings",
                "auth.db.name" to "conference-db-auth", "events.db.name" to "conference-db-events",
                "profile.db.name" to "conference-db-profiles", "polls.db.name" to "conference-db-polls-v2",
                "questions.db.name" to "ev-db-questions", "chats.db.name" to "conference-db-chats",
                "notifications.db.name" to "conference-db-notifications", "assets.images.path" to "embedded_event/images",
                "assets.archives.path" to "embedded_event/zip", "app.strings.filename-format" to "strings/ApplicationStrings-%s.json",
                "chats.server.url" to server.chatUrl))
            // AppComponent's module list.
            modules(
                koinModuleLogger, koinModuleAppServices, koinModulePicasso, koinModuleApp, koinModuleBadges,
                koinModuleFlow, getKoinModuleApi(), koinModuleAnalytics, koinModuleCoreDatabase,
                koinModuleCoreDatabaseAndroid, koinModuleSentry, koinModuleEventServices, koinModuleEventUpdater,
                koinModuleNotifications, koinModuleMenu, koinModuleFavorites, eventsModule, profile, attendees,
                koinModuleSchedule, koinModuleMeetings, koinModuleCountryCodes, koinModuleImageViewer,
                getKoinModuleAuthServices(), chatsModule, koinModulePolls, koinModuleMaps, koinModulePrivacyPolicy,
                koinModuleRichText, koinModuleWeb, koinModuleReact, koinModuleAuth, koinModuleLanguageSelector,
                koinModuleAppServicePolicy, koinModuleZoom, koinModuleDownloader, koinModuleTime, metricsModule,
                koinModuleQuests
            )
        }
        // As AppComponent does before its services start; the singleton outlives one test's graph.
        runCatching { Picasso.setSingletonInstance(get()) }
        // What choosing the event in the catalogue stores: its public id (a branded build has it in its bundled database).
        if (!branded) get<EventDatabase>().eventPublicIdQueries.save(EventPublicId(EVENT_ID, PUBLIC_ID))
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
        const val DEVICE_ID = "device-1"
        const val EVENT_ID = 1001L
        const val PUBLIC_ID = "5c1d2b7e-0c2f-4d0e-9a51-00000000e001"
    }
}
