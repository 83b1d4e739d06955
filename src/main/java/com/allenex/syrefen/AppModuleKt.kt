/*
 * Registers the app's dependency graph with Koin, so that other code can ask for a service by type
 * instead of building it. Most entries are singletons, created the first time they are requested
 * and then shared. The two factory entries build a new object on every request. Nested get() calls
 * resolve constructor arguments by type, so every type they ask for must be registered in this
 * module or in another loaded module. Some entries also read the Android context, JVM system
 * properties, Koin properties and shared constants.
 */
package com.allenex.syrefen

import android.content.res.AssetManager
import androidx.appcompat.widget.Toolbar
import app.config.AppConfig
import com.syrefen.BuildType
import app.config.TitleProvider
import app.contextutil.DeviceId2
import app.contextutil.deviceId as appDeviceId
import app.service.ApiConfig
import com.syrefen.badges.BadgeSourceRegistry
import com.syrefen.events.BrandConfig
import com.syrefen.events.BrandConfig.DatabaseSource.AssetDatabaseSource
import com.syrefen.events.BrandConfig.DatabaseSource.FileDatabaseSource
import com.syrefen.events.ContentSyncService
import com.syrefen.events.EventComponentsSource
import com.syrefen.feedback.FeedbackSender
import com.syrefen.notifications.LocalNotificationListener
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.AzureConfig
import com.syrefen.picasso.InterceptorProvider
import com.syrefen.service.EventComponentsRepository
import com.syrefen.service.EventManager
import com.syrefen.toolbar.Toolbar as SyrefenToolbar
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.allenex.syrefen.services.ApiSettingsService
import com.allenex.syrefen.services.AppAnalyticsService
import com.allenex.syrefen.services.ChatInterceptors
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.allenex.syrefen.services.notifications.AndroidNotificationPresenter
import com.allenex.syrefen.services.notifications.LocalNotificationRouter
import com.allenex.syrefen.ui.apppath.UriRouterFactoryImpl
import com.syrefen.service.BadgeSourcesFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import app.constants.SupportedLanguages
import app.constants.NotificationTags
import app.constants.AppConstants

/**
 * Because resolution happens lazily on request, declarations can reference each other in any order
 * within the block.
 */
val koinModuleApp = module {
    // ApiConfig below reads this wrapper's value, so the device id is computed once and reused for
    // API calls.
    single { DeviceId2(androidContext().appDeviceId) }
    // Exposes AssetManager as its own type so that consumers can inject asset access without
    // holding a Context.
    single { androidContext().assets }
    single<TitleProvider> { AppNameProvider() }
    // Koin binds only the declared interface type, so the presenter must be requested as
    // NotificationsManager and not as its concrete class.
    single<NotificationsManager> {
        AndroidNotificationPresenter(androidContext())
    }
    single<LocalNotificationListener> {
        LocalNotificationRouter(androidContext())
    }
    single {
        // The theme and the numeric colour match the values passed to AppConfig, so changing one
        // without the other leaves the two sources out of step. Both toolbar classes resolve to
        // the same style attribute.
        DynamicValuesManager(
            appColor = -48095,
            appTheme = AppConstants.theme,
            appPreferencesRepo = get(),
            appStringsRepo = get(),
            eventLocalesRepo = get(),
            eventStringsRepo = get(),
            eventSettingsRepo = get(),
            defaultStyles = mapOf(
                Toolbar::class to us.zoom.androidlib.R.attr.toolbarStyle,
                SyrefenToolbar::class to us.zoom.androidlib.R.attr.toolbarStyle
            )
        )
    }
    single<AppEventHandlerFactory> {
        UriRouterFactoryImpl()
    }
    single {
        FeedbackSender(
            get(),
            mapOf(
                "applicationId" to "YOUR_APPLICATION_ID",
                "baseUrl" to "https://mobile-backend.example"
            )
        )
    }
    // The cast makes ContentSyncService the registered type, so a request for EventManager itself
    // would not resolve.
    single { EventManager(get(), get(), get(), get(), get(), get(), get()) as ContentSyncService }
    single { EventComponentsRepository(get(), get(), get(), get()) as EventComponentsSource }
    single { BadgeSourcesFactory() as BadgeSourceRegistry }

    single {
        // The property is read once, when this singleton is first created. A value ending in "api"
        // becomes "api/", while one already ending in a slash is left unchanged.
        ApiConfig(
            // the base address always ends with a slash
            addressOrDefault = System.getProperty("syrefen.api.url", "https://mobile-backend.example").let { if (!it.endsWith('/')) it + '/' else it },
            deviceId = get<DeviceId2>().value,
            cacheDir = androidContext().cacheDir
        )
    }
    single {
        // The get() arguments are matched by type to constructor parameters in order, so each of
        // the six types must be registered.
        AppAnalyticsService(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single {
        ApiSettingsService(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single {
        // The notification tags come from shared constants rather than from code defined here.
        AzureConfig(
            hubName = "YOUR_NOTIFICATION_HUB_NAME",
            connectionString = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
            tags = NotificationTags.tags
        )
    }
    single {
        AppConfig(
            appType = AppConstants.appType,
            buildType = BuildType.valueOf(ru.nashestvie.custom.BuildConfig.BUILD_TYPE.uppercase()),
            advertisement = AppConstants.advertisement,
            theme = AppConstants.theme,
            appColor = -48095,
            pinLength = 6,
            supportedLanguages = SupportedLanguages.language.toList(),
            defaultLanguage = "ru-RU",
            manualLanguageSelection = false,
            rnVersion = "0.63.4"
        )
    }
    // A factory builds a fresh BrandConfig on each request. Each database name is read with
    // getProperty and no default, so every key must be set as a Koin property first. Only the
    // first entry also names a bundled asset path, beside its on-device file. The %s in the path
    // formats is left for the consumer to fill.
    factory {
        BrandConfig(
            propertiesAssetPath = "embedded_event/event.properties",
            propertiesEventIdKey = "eventId",
            settingsAssetPathFormat = "embedded_event/settings/EventSettings-%s.json",
            stringsAssetPathFormat = "embedded_event/strings/EventStrings-%s.json",
            databases = arrayOf(
                AssetDatabaseSource(
                    androidContext().getDatabasePath(getProperty("core.db.name")),
                    "embedded_event/content.sqlite"
                ),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("meetings.db.name"))),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("chats.db.name"))),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("auth.db.name"))),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("events.db.name"))),
                FileDatabaseSource(
                    androidContext().getDatabasePath(
                        getProperty(
                            "notifications.db.name"
                        )
                    )
                ),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("polls.db.name"))),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("profile.db.name"))),
                FileDatabaseSource(androidContext().getDatabasePath(getProperty("questions.db.name")))
            )
        )
    }
    // A new ChatInterceptors is built on every request, each receiving its own resolved
    // dependency.
    factory<InterceptorProvider> {
        ChatInterceptors(get())
    }
}
