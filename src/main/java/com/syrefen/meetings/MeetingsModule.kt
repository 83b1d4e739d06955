/*
 * Koin module wiring the meetings feature: navigation, Room storage, repository, alarm scheduling,
 * a confirm dialog and the meeting-status use case. The database is built once, and every DAO is
 * taken from that one instance. Most bindings are singletons; only the status use case is a
 * factory.
 */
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

val koinModuleMeetings = module {
    single<TimeSettingsNavigator> { MeetingsNavigator() }
    // The database name is read from the Koin property "meetings.db.name", so that property must
    // be set when Koin starts.
    single { MeetingsDatabase.create(androidContext(), getProperty("meetings.db.name")) }
    // The four DAO singletons below all come from the same database singleton, so they share one
    // database connection.
    single { get<MeetingsDatabase>().getMeetingsDao() }
    single { get<MeetingsDatabase>().getTimeSettingsDao() }
    single { get<MeetingsDatabase>().getAttendeeMeetingStatusDao() }
    single { get<MeetingsDatabase>().getThemeHintsDao() }
    single<MeetingsRepository> { RoomMeetingsRepository(get(), get()) }
    single<AlarmScheduler> {
        // Each named argument is resolved by type through get(), so every one of these types must
        // be declared in some loaded Koin module.
        DefaultMeetingsAlarmService(
            context = androidContext(),
            profiles = get(),
            sessions = get(),
            meetings = get(),
            timeService = get(),
            settings = get(),
            locales = get(),
            preferences = get(),
            appPreferencesRepository = get())
    }
    single<ContextInitializer> { ConfirmDialog() }

    // A factory, unlike the singles above, builds a new use case each time one is injected.
    factory<MeetingStatusesUseCase> {
        DefaultGetMeetingStatusesUseCase(
            profiles = get(),
            meetings = get())
    }
}
