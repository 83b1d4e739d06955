package com.syrefen.menu

import android.app.Application
import android.os.Bundle
import app.api.content.ContentApi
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
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.analytics.koinModuleAnalytics
import com.squareup.picasso.Picasso
import com.allenex.syrefen.services.notifications.AndroidNotificationPresenter
import com.syrefen.api.EventApi
import com.syrefen.notifications.NotificationsManager
import com.syrefen.api.getKoinModuleApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.badges.BadgeSourceRegistry
import com.syrefen.badges.koinModuleBadges
import com.syrefen.chats.chatsModule
import com.syrefen.country.koinModuleCountryCodes
import com.syrefen.data.SessionIdTracker
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.EventComponentsSource
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.koinModuleEventServices
import com.syrefen.flow.koinModuleFlow
import com.syrefen.koinModuleSchedule
import com.syrefen.language.koinModuleLanguageSelector
import com.syrefen.maps.koinModuleMaps
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.menu.koinModuleMenu
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.profile.profile
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.schedule.ScheduleStore
import com.syrefen.service.BadgeSourcesFactory
import com.syrefen.service.EventComponentsRepository
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.syrefen.ui.schedule.SampleEvent
import com.syrefen.zoom.ZoomScreen
import java.io.File
import java.util.Date
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.privacy.data.PrivacyPolicyStorage
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The app's Koin graph for the menu and the screens it opens, as MainActivityStartTest starts it from the modules
 * that compile, with the sample event of the stand-in server made current (its settings and strings stored as the
 * content sync stores them) for a returning visitor, whom the splash takes to the menu.
 */
object MenuGraph {

    fun start(app: Application, out: File): StandInServer {
        val server = StandInServer(SampleEvent.data, out)
        System.setProperty("syrefen.api.url", server.start())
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
            // AppModuleKt's system notifications presenter.
            single<NotificationsManager> { AndroidNotificationPresenter(androidContext()) }
            // AppModuleKt's components and badge sources.
            single { EventComponentsRepository(get(), get(), get(), get()) as EventComponentsSource }
            single { BadgeSourcesFactory() as BadgeSourceRegistry }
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
                koinModulePrivacyPolicy, koinModuleAppServicePolicy, koinModuleRichText, koinModuleLanguageSelector, koinModulePicasso, koinModuleSentry,
                koinModuleMenu, koinModuleBadges, koinModuleCountryCodes, koinModuleSchedule, koinModuleMaps, koinModuleMeetings, chatsModule)
        }
        val koin = GlobalContext.get()
        // AppComponent installs the graph's Picasso as the singleton; one is kept per test JVM.
        runCatching { Picasso.setSingletonInstance(koin.get()) }
        SampleEvent.write(koin.get(), koin.get(), koin.get(), koin.get(), koin.get())
        runBlocking {
            val content = koin.get<EventApi>().getInfo(SampleEvent.PUBLIC_ID, SampleEvent.LOCALE).contentPath!!
            koin.get<EventStringsRepository>().save(SampleEvent.EVENT_ID, SampleEvent.LOCALE, koin.get<ContentApi>().getEventStrings(content))
        }
        koin.get<CurrentEventStore>().setCurrentEventId(SampleEvent.EVENT_ID)
        // A returning visitor: the policy accepted (as the policy screen's model stores it), registration skipped.
        koin.get<PrivacyPolicyStorage>().run { clearAcceptance(); setAcceptanceDate(Date()) }
        koin.get<RegistrationSkipStore>().setRegistrationSkipped(SampleEvent.EVENT_ID)
        return server
    }
}

