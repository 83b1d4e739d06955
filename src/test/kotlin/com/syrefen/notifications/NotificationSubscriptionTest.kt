package com.syrefen.notifications

import android.app.Application
import android.content.res.AssetManager
import app.config.AppConfig
import app.constants.NotificationTags
import app.contextutil.DeviceId2
import app.service.ApiConfig
import com.allenex.syrefen.policy.koinModuleAppServicePolicy
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.koinModuleAppServices
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.AppType
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.api.content.entities.AppAdvertisement
import com.syrefen.api.getKoinModuleApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.koinModuleEventServices
import com.syrefen.profile.profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationSubscriptionTest {

    @Before
    fun setUp() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("core.db.name" to "core", "profile.db.name" to "profiles", "auth.db.name" to "auth",
                "notifications.db.name" to "notifications", "assets.archives.path" to "embedded_event/zip",
                "app.strings.filename-format" to "strings/ApplicationStrings-%s.json"))
            modules(
                module {
                    single { ApiConfig("http://127.0.0.1:1/", "device-1", null) }
                    single {
                        AppConfig(AppType.MULTI, BuildType.DEBUG, AppAdvertisement(null, null), Theme.LIGHT, 0, 6,
                            listOf("en"), "en", false, "0.63.4")
                    }
                    single<DeviceId2> { DeviceId2("device-1") }
                    single<AssetManager> { androidContext().assets }
                    // As AppModuleKt builds it: the hub's placeholder name and connection string.
                    single { AzureConfig("YOUR_NOTIFICATION_HUB_NAME", "Endpoint=sb://notification-hub.example/", NotificationTags.tags) }
                },
                koinModuleAppServices, koinModuleAppServicePolicy, getKoinModuleApi(), koinModuleCoreDatabase,
                koinModuleCoreDatabaseAndroid, koinModuleEventServices, profile, getKoinModuleAuthServices(),
                koinModuleNotifications
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun subscriptionTagsFollowTheAppLanguageAndTheCurrentEvent() {
        val koin = GlobalContext.get()
        koin.get<CurrentEventStore>().setCurrentEventId(1001)

        koin.get<NotificationSubscriptionService>().start()

        val expected = setOf(RuntimeEnvironment.getApplication().packageName, "platform-android", "language-en", "event-1001")
        val tags = koin.get<NotificationTagStore>().tags
        var waits = 0
        while (tags.value.map { it.name }.toSet() != expected && waits++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertEquals(expected, tags.value.map { it.name }.toSet())
    }
}
