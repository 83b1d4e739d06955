package com.syrefen.auth

import android.app.Application
import app.config.AppConfig
import app.contextutil.DeviceId2
import app.locale.DefaultLocaleProvider
import app.service.ApiConfig
import com.allenex.syrefen.services.app.AssetAppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.AppType
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.analytics.AnalyticsTracker2
import com.syrefen.analytics.AnalyticsTrackerImpl
import com.syrefen.api.EventApi
import com.syrefen.api.getKoinModuleApi
import com.syrefen.db.EventDatabase
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.DefaultEventStringsRepository
import com.syrefen.events.DefaultEventTokensRepository
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventPreferencesStore
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventSettingsStore
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.privacy.data.DefaultPrivacyPolicyRepository
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.profile.profile
import com.syrefen.service.update.EventContentStore
import com.syrefen.api.content.entities.AppAdvertisement
import java.io.File
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/**
 * The sign-in part's Koin graph as the app joins it (auth modules, API, core and profile databases)
 * against the stand-in server, with the event stores the content sync would fill.
 */
class AuthTestGraph(out: File, adjust: (File) -> File = { it }) {

    val eventId = 1001L

    val server = StandInServer(adjust(sampleEvent()), out)

    val config = ApiConfig(server.start(), "device-1", null)

    val evicted = mutableListOf<Long>()

    init {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("core.db.name" to "core-auth", "profile.db.name" to "profiles-auth", "auth.db.name" to "auth-test"))
            modules(
                module {
                    single { config }
                    single { AppConfig(AppType.MULTI, BuildType.DEBUG, AppAdvertisement(AppAdvertisement.Type.SYREFEN, null), Theme.LIGHT, -48095, 6, listOf("en"), "en", false, "0.63.4") }
                    single<DeviceId2> { DeviceId2("device-1") }
                    single<LocaleStore> { DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en") }
                    single<EventPreferences> { EventPreferencesStore(androidContext()) }
                    single<EventSettingsRepository> { EventSettingsStore(androidContext().filesDir) }
                    single<EventStringsRepository> { DefaultEventStringsRepository(androidContext().filesDir) }
                    single<EventNameSource> { DefaultEventTokensRepository(get(), get()) }
                    single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
                    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
                    single<AnalyticsTracker> { AnalyticsTrackerImpl(AnalyticsTracker2(androidContext() as Application, true)) }
                    // The content sync is another part's; here it only notes which events it was told to drop.
                    single<EventContentStore> { object : EventContentStore {
                        override suspend fun fetch(eventId: Long, locale: String) {}
                        override fun put(eventId: Long, locale: String) {}
                        override fun evict(eventId: Long) { evicted += eventId }
                    } }
                    single<PrivacyPolicyStorage> {
                        DefaultPrivacyPolicyRepository(get(),
                            AssetAppStringsRepository(androidContext().assets, DefaultLocaleProvider(listOf("en"), "en", false, get()), "strings/%s.json"),
                            get(), get())
                    }
                },
                getKoinModuleApi(), koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, profile,
                getKoinModuleAuthServices(), koinModuleAuth
            )
        }
        // What the content sync stores for the event: its settings and strings in the default locale.
        runBlocking {
            val api = get<EventApi>()
            val contentPath = api.getInfo(PUBLIC_ID, "en").contentPath!!
            get<EventSettingsRepository>().save(eventId, "en", api.getSettings(contentPath))
            get<EventStringsRepository>().save(eventId, "en", api.getStrings(contentPath))
            get<LocaleStore>().selectLocale(eventId, "en")
        }
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    fun stop() {
        stopKoin()
        server.stop()
    }

    companion object {
        const val PUBLIC_ID = "5c1d2b7e-0c2f-4d0e-9a51-00000000e001"

        fun sampleEvent(): File =
            File("stubs/sample-event").absoluteFile.takeIf { it.exists() } ?: File("../../stubs/sample-event")
    }
}
