/*
 * Koin module that wires the attendee feature. The navigator and repository are singletons, while
 * the data, favourite and meeting-alert use cases are rebuilt on every request. Query objects come
 * from the shared EventDatabase, and each bare get() is resolved by type, so a matching definition
 * must exist in some loaded module.
 */
package com.syrefen.attendees

import com.syrefen.AttendeeNavigator
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.attendees.data.DefaultAttendeesRepository
import com.syrefen.attendees.domain.DefaultFavoriteAttendeeUseCase
import com.syrefen.attendees.domain.FavoriteAttendeeUseCase
import com.syrefen.attendees.ui.details.common.AttendeeDataSource
import com.syrefen.attendees.ui.details.common.DefaultAttendeeDataUseCase
import com.syrefen.attendees.ui.pager.common.DefaultMeetingsTimeAlertUseCase
import com.syrefen.attendees.ui.pager.common.MeetingsTimeAlertUseCase
import com.syrefen.db.EventDatabase
import app.contextutil.DeviceId2
import org.koin.dsl.module

val attendees = module {
    single {
        DefaultAttendeesNavigator() as AttendeeNavigator
    }

    single {
        val db = get<EventDatabase>()
        // The cast registers the instance under its interface type, so consumers must request
        // AttendeeRepository, not the Default class.
        DefaultAttendeesRepository(get(), db.bookmarkQueries, db.attendeeQueries) as AttendeeRepository
    }

    factory {
        val db = get<EventDatabase>()

        // Arguments are positional, so any reordering of the constructor's parameters needs a
        // matching change here.
        DefaultAttendeeDataUseCase(
            get<DeviceId2>().value,
            get(),
            get(),
            get(),
            db.sessionStyleQueries,
            db.attendeeQueries,
            db.themeQueries,
            get(),
            db.reminderQueries,
            db.sessionLinkQueries,
            db.sessionQueries
        ) as AttendeeDataSource
    }

    factory {
        DefaultFavoriteAttendeeUseCase(
            get(),
            get<EventDatabase>().bookmarkQueries,
            get(),
        ) as FavoriteAttendeeUseCase
    }

    factory {
        DefaultMeetingsTimeAlertUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
        ) as MeetingsTimeAlertUseCase
    }
}
