/*
 * Implements schedule navigation on the Flow library. The open methods set a new key on the Flow
 * found from the context, and the create methods only wrap their arguments in key objects for the
 * caller.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.schedule.ModalScheduleType
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.schedule.endless.EndlessScheduleViewKey
import com.syrefen.ui.schedule.modal.ModalScheduleKey
import com.syrefen.ui.schedule.regular.RegularScheduleKey
import com.syrefen.ui.schedule.tags.TagsKey
import com.syrefen.ui.session.SessionKey
import flow.Flow

internal class ScheduleNavigatorImpl : ScheduleNavigator {

    override fun openSession(context: Context, eventId: Long, sessionId: Long, title: String, selectedTab: SessionTabType) {
        // The context must lead to a Flow, because Flow.get looks it up from there; setting the
        // key is what changes the screen.
        Flow.get(context).set(SessionKey(eventId, sessionId, title, selectedTab))
    }

    override fun openModalSchedule(context: Context, eventId: Long, id: Long, type: ModalScheduleType) {
        Flow.get(context).set(ModalScheduleKey(eventId, id, type))
    }

    /**
     * Like the other create methods, this builds the key without checking the ids.
     */
    override fun createEndlessKey(eventId: Long, componentId: String): Parcelable =
        EndlessScheduleViewKey(eventId, componentId)

    override fun createRegularKey(eventId: Long, componentId: String): Parcelable =
        RegularScheduleKey(eventId, componentId)

    override fun createTagsKey(eventId: Long, componentId: String, endless: Boolean): Parcelable =
        TagsKey(eventId, componentId, endless)
}
