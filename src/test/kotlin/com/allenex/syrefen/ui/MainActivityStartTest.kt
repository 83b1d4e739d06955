package com.allenex.syrefen.ui

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.allenex.syrefen.services.koinModuleSentry
import com.allenex.syrefen.ui.splash.SplashLayout
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.getKoinModuleApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.koinModuleEventServices
import com.syrefen.flow.koinModuleFlow
import com.syrefen.language.koinModuleLanguageSelector
import com.syrefen.multievent.eventsModule
import com.syrefen.multievent.ui.list.EventsView
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.privacy.ui.TermsLayout
import com.syrefen.profile.profile
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.syrefen.data.SessionIdTracker
import com.syrefen.schedule.ScheduleStore
import com.syrefen.zoom.ZoomScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * C1: MainActivity starts Flow on the splash, which routes a first run to the privacy policy.
 * Koin is started from the modules that compile; the definitions of the app and services modules
 * that can't compile yet are given here as those modules write them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainActivityStartTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer(File("stubs/sample-event").takeIf { it.isDirectory } ?: File("../../stubs/sample-event"), folder.newFolder("out"))
        System.setProperty("syrefen.api.url", server.start())
        val app = RuntimeEnvironment.getApplication()
        // The manifest's Sentry DSN (empty: the SDK stays off), as the lead's manifest is to declare it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("io.sentry.dsn", "") }
        val waiting = module {
            single { DeviceId2("device-1") }
            single { androidContext().assets }
            single {
                AppConfig(
                    appType = AppConstants.appType, buildType = BuildType.RELEASE, advertisement = AppConstants.advertisement,
                    theme = Theme.LIGHT, appColor = -48095, pinLength = 6, supportedLanguages = listOf("en", "ru"),
                    defaultLanguage = "ru-RU", manualLanguageSelection = false, rnVersion = "0.63.4"
                )
            }
            single { ApiConfig(System.getProperty("syrefen.api.url") + "/", get<DeviceId2>().value, androidContext().cacheDir) }
            single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
            single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
            single<LocaleProvider> { DefaultLocaleProvider(get<AppConfig>().supportedLanguages, get<AppConfig>().defaultLanguage, get<AppConfig>().manualLanguageSelection, get()) }
            single<AppStateSource> { AndroidAppStateService() }
            single<AppStringsRepository> { AssetAppStringsRepository(assets = get(), locales = get(), filenameFormat = getProperty("app.strings.filename-format")) }
            single<ScheduleStore> { SessionIdTracker() }
            // The Zoom part is still out of the build: a screen that shows nothing.
            single<ZoomScreen> { object : ZoomScreen {
                override fun showScreen() = Unit
                override fun hideScreen() = Unit
                override fun onTraversalEnd(traversal: flow.Traversal) = Unit
            } }
            single { DynamicValuesManager(-48095, Theme.LIGHT, get(), get(), get(), get(), get(), emptyMap()) }
        }
        startKoin {
            androidContext(app)
            // AppComponent's properties; app.debug keeps Firebase Analytics (its measurement classes are not served) off.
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
                koinModulePrivacyPolicy, koinModuleAppServicePolicy, koinModuleRichText, koinModuleLanguageSelector, koinModulePicasso, koinModuleSentry)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun firstRunGoesFromTheSplashToThePrivacyPolicy() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(find(activity.window.decorView) { it is SplashLayout } != null)
        assertTrue(waitFor(activity.window.decorView) { it is TermsLayout } != null)
    }

    /** Runs the main looper (and lets the IO threads work) until a view passes [test], for up to 10 s. */
    private fun waitFor(root: View, test: (View) -> Boolean): View? {
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(root, test)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
