package com.syrefen.meetings

import com.syrefen.TimeSettingsNavigator
import com.syrefen.meetings.data.MeetingsDatabase
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.meetings.data.RoomMeetingsRepository
import com.syrefen.meetings.domain.DefaultGetMeetingStatusesUseCase
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.syrefen.meetings.service.AlarmScheduler
import com.syrefen.meetings.service.DefaultMeetingsAlarmService
import com.syrefen.meetings.ui.ContextInitializer
import com.syrefen.meetings.ui.intervals.ConfirmDialog
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Meeting dependencies for Koin; the database and its DAOs are singletons, so every consumer
 * shares one Room instance.
 */
val koinModuleMeetings = module {
    single<TimeSettingsNavigator> { MeetingsNavigator() }
    // The database file name comes from the Koin property "meetings.db.name", which must be set
    // before this single is first resolved.
    single { MeetingsDatabase.create(androidContext(), getProperty("meetings.db.name")) }
    single { get<MeetingsDatabase>().meetingsDao }
    single { get<MeetingsDatabase>().timeSettingsDao }
    single { get<MeetingsDatabase>().attendeeMeetingStatusDao }
    single { get<MeetingsDatabase>().themeHintsDao }
    // Both constructor arguments are resolved by type from the DAO singletons declared above.
    single<MeetingsRepository> { RoomMeetingsRepository(get(), get()) }
    single<AlarmScheduler> {
        DefaultMeetingsAlarmService(
            context = androidContext(),
            profileRepository = get(),
            clockProvider = get(),
            meetingsRepository = get(),
            timeService = get(),
            currentEventRepository = get(),
            localeStore = get(),
            preferencesStore = get(),
            currentEventStore = get())
    }
    // ConfirmDialog is registered as the app's single ContextInitializer.
    single<ContextInitializer> { ConfirmDialog() }

    // A factory rather than a single, so each injection builds a fresh use case over the shared
    // profile repository and DAO.
    factory<MeetingStatusesUseCase> {
        DefaultGetMeetingStatusesUseCase(
            profileRepository = get(),
            meetingsDao = get())
    }
}
