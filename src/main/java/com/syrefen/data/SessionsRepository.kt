package com.syrefen.data

import com.syrefen.db.FavoriteSession
import com.syrefen.db.SessionStyle
import kotlinx.coroutines.flow.Flow

/**
 * Sessions as reminders and notifications need them: a session's style, the favourites of a
 * device, and when the sessions of a day begin.
 */
interface SessionsRepository {

    /**
     * Null when the session is unknown.
     */
    suspend fun getSessionStyle(eventId: Long, sessionId: Long): SessionStyle?

    /**
     * The favourite sessions of the device in the events' selected locales.
     */
    fun favoriteSessions(deviceId: String): Flow<List<FavoriteSession>>

    /**
     * The start of the day's first report, in milliseconds, or 0 when the day has none.
     */
    fun firstReportOfDayStartTime(eventId: Long, dayIndex: Int): Flow<Long>

    /**
     * The start of the day's first session, in milliseconds, or 0 when the day has none.
     */
    fun firstSessionOfDayStartTime(eventId: Long, dayIndex: Int): Flow<Long>
}
