/*
 * Builds the app's dependency graph and starts its long-lived services when the application is
 * created. The first init block loads native libraries, starts Koin with fixed properties and the
 * full module list, and then sets up the Facebook SDK. The injected fields resolve lazily, so they
 * are first read in the second init block, after Koin is running. That block starts the always-on
 * services and then watches the app state flow to start foreground-only services and stop them
 * again in the background. getContext gives callers the application context in the currently
 * selected locale.
 */
package com.allenex.syrefen

import alarms.AlarmReceiver
import android.app.Application
import android.content.Context
import buildinfo.BuildConfig
import com.syrefen.AppType
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.getKoinModuleApi
import com.syrefen.attendees.attendees
import com.syrefen.auth.koinModuleAuth
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.badges.BadgeService
import com.syrefen.badges.koinModuleBadges
import com.syrefen.chats.chatsModule
import com.syrefen.chats.service.ChatConnection
import com.syrefen.country.koinModuleCountryCodes
import com.syrefen.createMainScope
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.decryptString
import com.syrefen.downloader.FileDownloader
import com.syrefen.downloader.koinModuleDownloader
import com.syrefen.events.BrandedEventManager
import com.syrefen.events.ContentSyncService
import com.syrefen.events.koinModuleEventServices
import com.syrefen.favorites.FavoritesAlarmsService
import com.syrefen.favorites.FavoritesSyncService
import com.syrefen.favorites.koinModuleFavorites
import com.syrefen.flow.koinModuleFlow
import com.syrefen.imageviewer.koinModuleImageViewer
import com.syrefen.language.koinModuleLanguageSelector
import com.syrefen.maps.koinModuleMaps
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.meetings.service.AlarmScheduler
import com.syrefen.menu.koinModuleMenu
import com.syrefen.metrics.UserActivityService
import com.syrefen.metrics.metricsModule
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.NotificationSubscriptionService
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.picasso.koinModulePicasso
import com.syrefen.polls.koinModulePolls
import com.syrefen.polls.service.PollsLifecycle
import com.syrefen.privacy.koinModulePrivacyPolicy
import com.syrefen.profile.profile
import com.syrefen.quests.koinModuleQuests
import com.syrefen.react.koinModuleReact
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.koinModuleSchedule
import com.syrefen.service.update.koinModuleEventUpdater
import com.syrefen.time.TimeService
import com.syrefen.time.koinModuleTime
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.syrefen.web.koinModuleWeb
import com.syrefen.zoom.koinModuleZoom
import com.facebook.FacebookSdk
import com.facebook.soloader.SoLoader
import com.allenex.syrefen.policy.koinModuleAppServicePolicy
import com.allenex.syrefen.services.ApiSettingsService
import com.allenex.syrefen.services.AppAnalyticsService
import com.allenex.syrefen.services.FileDownloaderListener
import com.allenex.syrefen.services.SentryService
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.notifications.NotificationHandlers
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.allenex.syrefen.services.koinModuleAppServices
import com.allenex.syrefen.services.koinModuleSentry
import com.allenex.syrefen.services.koinModuleLogger
import com.squareup.picasso.Picasso
import app.contextutil.withLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import app.locale.LocaleProvider
import app.log.Logger2
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.startKoin

/**
 * Kotlin runs property initializers and init blocks in source order. Moving the lazily injected
 * fields or the second init block above the first init block would make them resolve before
 * startKoin has run.
 */
internal class AppComponent(private val application: Application) : KoinComponent {

    init {
        // Native library loading is set up first, before any module that may need it is created.
        SoLoader.init(application, false)

        // Any get or inject call fails until this block has run, so nothing that touches Koin may
        // come before it.
        startKoin {
            androidContext(application)

            // The debug flag and the chat server URL come from JVM system properties. When a
            // property is unset, the default given here is used, so "app.debug" becomes "false".
            properties(
                mapOf(
                    "app.debug" to System.getProperty("syrefen.app.debug", "false"),
                    "app.id" to "4955",
                    "app.publicId" to "00000000-0000-0000-0000-000000000000",
                    "app.key.noId" to "NO_ID",
                    "app.key.facebook" to "uwaOGYeFvuEEMfXhn6U4eeps3AiSHJk60Biz5KAkhzt=",
                    "app.key.vk" to "hjiam1goFeLEiWK1FvRX4F==",
                    "app.key.linkedIn.appId" to "+YbHpC7t9iJQWtrY34n44w==",
                    "app.key.linkedIn.appKey" to "vIn2zno33DZ4QF4gCGlZppdSeZWCcsysbLuKxfd2sJ2=",
                    "app.linkedIn.redirectUrl" to "https://conference.example",
                    "core.db.name" to "conference-db-core",
                    "meetings.db.name" to "conference-db-meetings",
                    "chats.db.name" to "conference-db-chats",
                    "auth.db.name" to "conference-db-auth",
                    "events.db.name" to "conference-db-events",
                    "notifications.db.name" to "conference-db-notifications",
                    "polls.db.name" to "conference-db-polls-v2",
                    "profile.db.name" to "conference-db-profiles",
                    "questions.db.name" to "ev-db-questions",
                    "assets.images.path" to "embedded_event/images",
                    "assets.archives.path" to "embedded_event/zip",
                    "app.strings.filename-format" to "strings/ApplicationStrings-%s.json",
                    "chats.server.url" to System.getProperty("syrefen.chat.url", "https://chat-prod.conference.example")
                )
            )

            // Each module registers its definitions here. Definitions are only created when first
            // requested, so the order in this list does not decide when services start.
            modules(
                listOf(
                    // Services
                    koinModuleLogger,
                    koinModuleAppServices,
                    koinModulePicasso,
                    koinModuleApp,
                    koinModuleBadges,
                    koinModuleFlow,
                    getKoinModuleApi(),
                    koinModuleAnalytics,

                    // Database
                    koinModuleCoreDatabase,
                    koinModuleCoreDatabaseAndroid,

                    // Core modules
                    koinModuleSentry,
                    koinModuleEventServices,
                    koinModuleEventUpdater,

                    // Feature modules
                    koinModuleNotifications,
                    koinModuleMenu,
                    koinModuleFavorites,
                    eventsModule,
                    profile,
                    attendees,
                    koinModuleSchedule,
                    koinModuleMeetings,
                    koinModuleCountryCodes,
                    koinModuleImageViewer,
                    getKoinModuleAuthServices(),
                    chatsModule,
                    koinModulePolls,
                    koinModuleMaps,
                    koinModulePrivacyPolicy,
                    koinModuleRichText,
                    koinModuleWeb,
                    koinModuleReact,

                    // Auth services
                    koinModuleAuth,

                    // Others
                    koinModuleLanguageSelector,
                    koinModuleAppServicePolicy,
                    koinModuleZoom,
                    koinModuleDownloader,
                    koinModuleTime,
                    metricsModule,
                    koinModuleQuests
                )
            )
        }

        // Logging only works from this point because the logger module has been registered above.
        Logger2.verbose("App", "Application is started: appId=%s, version=%s", 4955L, "7.18.1")

        // Any Throwable from decryption is caught and logged as info, so a bad value cannot crash
        // startup. In that case facebookId is null.
        val facebookId = try {
            "uwaOGYeFvuEEMfXhn6U4eeps3AiSHJk60Biz5KAkhzt=".decryptString()
        } catch (e: Throwable) {
            Logger2.info("App", "Unable to decrypt Facebook application id", e)
            null
        }

        // The Facebook application id is only set when decryption succeeded. Otherwise the SDK
        // keeps whatever id it would use without this call.
        if (facebookId != null) {
            FacebookSdk.setApplicationId(facebookId)
        }
    }

    /**
     * Each inject delegate resolves from Koin on its first access, not when the object is built.
     * That first access happens in the init block below.
     */
    private val sentry: SentryService by inject()
    private val analytics: AppAnalyticsService by inject()
    private val apiSettings: ApiSettingsService by inject()
    private val picasso: Picasso by inject()
    private val appState: AppStateSource by inject()
    private val lifecycle: AlarmReceiver by inject()
    private val polls: PollsLifecycle by inject()
    private val appConfig: LocaleProvider by inject()
    private val badges: BadgeService by inject()
    private val time: TimeService by inject()
    private val favoritesService: FavoritesAlarmsService by inject()
    private val favorites: FavoritesSyncService by inject()
    private val meetings: AlarmScheduler by inject()
    private val dynamicValues: DynamicValuesManager by inject()
    private val notifications: NotificationService by inject()
    private val notificationSubscription: NotificationSubscriptionService by inject()
    private val events: ContentSyncService by inject()
    private val chats: ChatConnection by inject()
    private val fileDownloader: FileDownloader by inject()
    private val metrics: UserActivityService by inject()
    /**
     * Unlike the injected fields, this listener is built eagerly during construction. The same
     * instance is added and removed on state changes, so removal matches the earlier add.
     */
    private val fileDownloaderListener: FileDownloaderListener = FileDownloaderListener(application)

    /**
     * This scope collects the app state flow for the whole life of this object. It is never
     * cancelled here.
     */
    private val coroutineScope: CoroutineScope = createMainScope()

    /**
     * This block runs after the first init block and after the field initializers above it, so
     * Koin is running and the lazy fields can be resolved.
     */
    init {
        // For branded builds the constructing thread is blocked until prepare() returns, so no
        // service below starts before the branded event is ready. Other build types skip this
        // step.
        if (BuildConfig.TYPE == AppType.BRANDED) {
            // Startup waits until the branded event is prepared
            runBlocking {
                get<BrandedEventManager>().prepare()
            }
        }

        // Picasso lets its singleton be set only before the first Picasso.get() call. This must
        // therefore stay ahead of any service that loads images.
        Picasso.setSingletonInstance(picasso)

        // These services start once, whatever the app state, and are never stopped in this class.
        sentry.start()
        analytics.start()
        apiSettings.start()
        notifications.start()
        // Handlers are registered only after the notification service has started. Each one is
        // paired with the class name it serves.
        NotificationHandlers.createHandlers().forEach { (className, handler) ->
            notifications.registerHandler(className, handler)
        }
        appState.start()
        badges.start()
        time.start()
        favoritesService.start()
        meetings.start()
        dynamicValues.start()
        notificationSubscription.start()
        chats.start()

        // distinctUntilChanged drops repeats of the same state in a row. For example, FOREGROUND,
        // FOREGROUND, BACKGROUND starts the services once and stops them once.
        appState.states().distinctUntilChanged().onEach { state ->
            when (state) {
                // Content sync, polls, alarms, favorites sync and activity metrics run only while
                // the app is in the foreground. Downloads report to the listener only during that
                // time too.
                AppState.FOREGROUND -> {
                    events.start()
                    polls.start()
                    lifecycle.start()
                    favorites.start()
                    metrics.start()

                    fileDownloader.addListener(fileDownloaderListener)
                }
                // This mirrors the foreground branch, stopping the same five services and removing
                // the same listener instance.
                AppState.BACKGROUND -> {
                    events.stop()
                    polls.stop()
                    lifecycle.stop()
                    favorites.stop()
                    metrics.stop()

                    fileDownloader.removeListener(fileDownloaderListener)
                }
                else -> {
                    // Other states need no action
                }
            }
        }.launchIn(coroutineScope)
    }

    /**
     * The locale is read on every call, so a language change shows up in contexts fetched
     * afterwards. Contexts fetched earlier keep their old locale.
     */
    fun getContext(): Context {
        return application.withLocale(appConfig.currentLocale.locale)
    }
}
