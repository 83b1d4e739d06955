package com.syrefen.ui.schedule

import android.app.Application
import app.config.AppConfig
import app.contextutil.DeviceId2
import app.service.ApiConfig
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.getKoinModuleApi
import com.syrefen.db.EventDatabase
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventSettingsStore
import com.syrefen.events.LocaleStore
import com.syrefen.favorites.DefaultFavoritesRepository
import com.syrefen.favorites.FavoritesRepository
import com.syrefen.koinModuleSchedule
import com.syrefen.meetings.data.MeetingsDatabase
import com.syrefen.meetings.domain.DefaultGetMeetingStatusesUseCase
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.syrefen.polls.koinModulePolls
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventPreferencesStore
import com.syrefen.profile.profile
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import stubs.server.StandInServer
import java.io.File

/**
 * Koin for the schedule screens: the schedule module over the core database filled with the
 * stand-in server's sample event, and the app's own implementations of what it reads.
 */
object ScheduleKoin {

    fun start(context: Application, out: File): StandInServer {
        val server = StandInServer(SampleEvent.data, out)
        val baseUrl = server.start()
        startKoin {
            androidContext(context)
            properties(mapOf("core.db.name" to "conference-db-core", "profile.db.name" to "conference-db-profiles", "app.debug" to "true",
                "polls.db.name" to "conference-db-polls-v2", "meetings.db.name" to "conference-db-meetings"))
            modules(
                koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, profile, koinModuleSchedule, getKoinModuleApi(), koinModuleAnalytics,
                koinModulePolls,
                module {
                    single { ApiConfig(baseUrl, "device-1", null) }
                    single { DeviceId2("device-1") }
                    single<FavoritesRepository> { DefaultFavoritesRepository(get<DeviceId2>().value, get<EventDatabase>().sessionStyleQueries) }
                    single<EventSettingsRepository> { EventSettingsStore(context.filesDir) }
                    single<EventPreferences> { EventPreferencesStore(context) }
                    single { MeetingsDatabase.create(context, "conference-db-meetings") }
                    factory<MeetingStatusesUseCase> { DefaultGetMeetingStatusesUseCase(get(), get<MeetingsDatabase>().getMeetingsDao()) }
                    single<LocaleStore> {
                        DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en")
                    }
                },
            )
        }
        val koin = GlobalContext.get()
        SampleEvent.write(koin.get(), koin.get(), koin.get(), koin.get(), koin.get())
        return server
    }
}
