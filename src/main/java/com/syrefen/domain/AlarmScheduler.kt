/*
 * Declares two suspending operations, each taking a context plus event and session ids.
 */
package com.syrefen.domain

import android.content.Context

interface AlarmScheduler {
    suspend fun scheduleAlarm(context: Context, eventId: Long, sessionId: Long)
    suspend fun addToCalendar(context: Context, eventId: Long, sessionId: Long)
}
