package com.syrefen.attendees

import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.attendees.data.DefaultAttendeesRepository
import com.syrefen.attendees.domain.DefaultFavoriteAttendeeUseCase
import com.syrefen.attendees.domain.FavoriteAttendeeUseCase
import com.syrefen.attendees.ui.pager.common.DefaultMeetingsTimeAlertUseCase
import com.syrefen.attendees.ui.pager.common.MeetingsTimeAlertUseCase
import com.syrefen.db.EventDatabase
import org.koin.dsl.module

val attendees = module {
    // Singleton repository; its bookmark and attendee queries come from the one shared
    // EventDatabase.
    single {
        val db = get<EventDatabase>()
        DefaultAttendeesRepository(get(), db.bookmarkQueries, db.attendeeQueries) as AttendeeRepository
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
