package com.allenex.syrefen.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppConfig
import app.constants.AppConstants
import app.contextutil.DeviceId2
import app.locale.DefaultLocaleProvider
import app.locale.LocaleProvider
import app.service.ApiConfig
import com.allenex.syrefen.policy.koinModuleAppServicePolicy
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.AssetAppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.allenex.syrefen.services.koinModuleLogger
import com.allenex.syrefen.services.koinModuleSentry
import com.syrefen.BuildType
import com.syrefen.NavigationGuard
import com.syrefen.Theme
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.EventApi
import com.syrefen.api.getKoinModuleApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.data.SessionIdTracker
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.events.koinModuleEventServices
import com.syrefen.feedback.FeedbackSender
import com.syrefen.flow.ViewKey
import com.syrefen.flow.koinModuleFlow
import com.syrefen.language.koinModuleLanguageSelector
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.profile.profile
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.schedule.ScheduleStore
import com.syrefen.service.update.EventContentStore
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.syrefen.zoom.ZoomScreen
import com.squareup.picasso.Picasso
import flow.Flow
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * MainActivity's Koin graph as MainActivityStartTest starts it, against a stand-in server over [data].
 * The definitions of the modules still out of the build (app, menu, content sync) are given here: the
 * app module's as it writes them, a menu screen that only shows its name, and a content sync that stores
 * what the event's sync would (its settings and strings) and notes each event it was asked for.
 */
class AppUnderTest(data: File, out: File, manualLanguageSelection: Boolean = false) {

    val server = StandInServer(data, out)

    val synced = mutableListOf<Long>()

    init {
        System.setProperty("syrefen.api.url", server.start())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("io.sentry.dsn", "") }
        val waiting = module {
            single { DeviceId2("device-1") }
            single { androidContext().assets }
            single {
                AppConfig(
                    appType = AppConstants.appType, buildType = BuildType.RELEASE, advertisement = AppConstants.advertisement,
                    theme = Theme.LIGHT, appColor = -48095, pinLength = 6, supportedLanguages = listOf("en", "ru"),
                    defaultLanguage = "ru-RU", manualLanguageSelection = manualLanguageSelection, rnVersion = "0.63.4"
                )
            }
            single { ApiConfig(System.getProperty("syrefen.api.url") + "/", get<DeviceId2>().value, androidContext().cacheDir) }
            single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
            single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
            single<LocaleProvider> { DefaultLocaleProvider(get<AppConfig>().supportedLanguages, get<AppConfig>().defaultLanguage, get<AppConfig>().manualLanguageSelection, get()) }
            single<AppStateSource> { AndroidAppStateService() }
            single<AppStringsRepository> { AssetAppStringsRepository(assets = get(), locales = get(), filenameFormat = getProperty("app.strings.filename-format")) }
            single<ScheduleStore> { SessionIdTracker() }
            single<ZoomScreen> { object : ZoomScreen {
                override fun showScreen() = Unit
                override fun hideScreen() = Unit
                override fun onTraversalEnd(traversal: flow.Traversal) = Unit
            } }
            single { DynamicValuesManager(-48095, Theme.LIGHT, get(), get(), get(), get(), get(), emptyMap()) }
            single { FeedbackSender(get(), mapOf("applicationId" to "YOUR_APPLICATION_ID", "baseUrl" to "https://mobile-backend.example")) }
            single<NavigationGuard> { object : NavigationGuard {
                override fun open(context: Context) = Flow.get(context).set(MenuScreen())
                override fun canOpen(context: Context) = false
                override fun createKey(): Parcelable = MenuScreen()
                override fun canHandle(route: Parcelable) = route is MenuScreen
            } }
            single<EventContentStore> { object : EventContentStore {
                override suspend fun fetch(eventId: Long, locale: String) {
                    synced += eventId
                    val api = get<EventApi>()
                    val path = api.getInfo(get<EventsRepository>().getPublicId(eventId), locale).contentPath!!
                    get<EventSettingsRepository>().save(eventId, locale, api.getSettings(path))
                    get<EventStringsRepository>().save(eventId, locale, api.getStrings(path))
                    get<LocaleStore>().selectLocale(eventId, locale)
                }
                override fun put(eventId: Long, locale: String) = Unit
                override fun evict(eventId: Long) = Unit
            } }
        }
        startKoin {
            androidContext(app)
            properties(mapOf("app.debug" to "true", "app.id" to "4955", "app.publicId" to "00000000-0000-0000-0000-000000000000",
                "app.key.noId" to "NO_ID", "app.linkedIn.redirectUrl" to "https://conference.example",
                "core.db.name" to "conference-db-core", "meetings.db.name" to "conference-db-meetings", "chats.db.name" to "conference-db-chats",
                "auth.db.name" to "conference-db-auth", "events.db.name" to "conference-db-events",
                "notifications.db.name" to "conference-db-notifications", "polls.db.name" to "conference-db-polls-v2",
                "profile.db.name" to "conference-db-profiles", "questions.db.name" to "ev-db-questions",
                "assets.images.path" to "embedded_event/images", "assets.archives.path" to "embedded_event/zip",
                "app.strings.filename-format" to "strings/ApplicationStrings-%s.json", "chats.server.url" to server.chatUrl))
            modules(waiting, koinModuleFlow, getKoinModuleApi(), koinModuleAnalytics, koinModuleCoreDatabase, koinModuleCoreDatabaseAndroid,
                koinModuleEventServices, koinModuleNotifications, eventsModule, profile, getKoinModuleAuthServices(), koinModuleAuth,
                koinModulePrivacyPolicy, koinModuleAppServicePolicy, koinModuleRichText, koinModuleLanguageSelector, koinModulePicasso,
                koinModuleSentry, koinModuleLogger)
        }
        // As AppComponent installs it (a sandbox keeps the first test's one).
        runCatching { Picasso.setSingletonInstance(GlobalContext.get().get<Picasso>()) }
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** The privacy policy accepted as its screen stores it (clearAcceptance stores the accepted flag). */
    fun acceptPolicy() = get<PrivacyPolicyStorage>().run {
        clearAcceptance()
        setAcceptanceDate(Date())
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun stop() {
        stopKoin()
        // A test may have stopped it already.
        runCatching { server.stop() }
    }

    /** The menu screen, a stand-in while the menu is out of the build. */
    class MenuScreen : ViewKey {
        override fun createView(context: Context): View = TextView(context).apply { text = "Menu" }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) = Unit
        override fun equals(other: Any?) = other is MenuScreen
        override fun hashCode() = 1

        companion object CREATOR : Parcelable.Creator<MenuScreen> {
            override fun createFromParcel(parcel: Parcel) = MenuScreen()
            override fun newArray(size: Int) = arrayOfNulls<MenuScreen>(size)
        }
    }

    companion object {
        val sampleEvent: File = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }.absoluteFile

        /** Runs the main looper (and lets the IO threads work) until [test] gives a value, for up to 10 s. */
        fun <T> waitFor(test: () -> T?): T? {
            repeat(200) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                test()?.let { return it }
                Thread.sleep(50)
            }
            return null
        }

        fun find(view: View, test: (View) -> Boolean): View? {
            if (test(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
            return null
        }

        /** A shown text view of [text] under [root]. */
        fun text(root: View, text: String): View? = find(root) { it is TextView && it.isShown && it.text.toString() == text }
    }
}
