/*
 * Declares how the schedule and its sessions are reached. Two methods open screens from a context,
 * and the others only build Parcelable keys for a component of the event menu.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.schedule.ModalScheduleType
import com.syrefen.schedule.SessionTabType

/**
 * Navigation to the schedule and session screens.
 */
interface ScheduleNavigator {

    /**
     * Opens one session; when selectedTab is not given, the screen starts on the INFO tab.
     */
    fun openSession(
        context: Context,
        eventId: Long,
        sessionId: Long,
        title: String,
        selectedTab: SessionTabType = SessionTabType.INFO
    )

    /** Opens the sessions of one location or tag over the current screen. */
    fun openModalSchedule(context: Context, eventId: Long, id: Long, type: ModalScheduleType)

    /** The key of the endless (club) schedule of a menu component. */
    fun createEndlessKey(eventId: Long, componentId: String): Parcelable

    /** The key of the day-by-day schedule of a menu component. */
    fun createRegularKey(eventId: Long, componentId: String): Parcelable

    /** The key of the tags selection of a schedule component. */
    fun createTagsKey(eventId: Long, componentId: String, endless: Boolean): Parcelable
}
