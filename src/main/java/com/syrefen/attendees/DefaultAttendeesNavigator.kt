/*
 * Implements attendee navigation on the Flow library. The open methods set a screen key on the
 * Flow obtained from the given Context. The create methods only build keys for a caller to place
 * and do not navigate.
 */
package com.syrefen.attendees

import android.content.Context
import com.syrefen.AttendeeNavigator
import com.syrefen.RecreateStrategy
import com.syrefen.attendees.ui.details.AttendeeKey
import com.syrefen.attendees.ui.pager.AttendeesKey
import com.syrefen.attendees.ui.pager.SpeakersKey
import com.syrefen.attendees.ui.search.AttendeesSearchKey
import com.syrefen.flow.ConditionalViewKey
import flow.Flow

internal class DefaultAttendeesNavigator : AttendeeNavigator {
    override fun openAttendeeSearch(context: Context, eventId: Long, type: AttendeeSearchType) {
        Flow.get(context).set(AttendeesSearchKey(eventId, type))
    }

    override fun openAttendee(
        context: Context,
        eventId: Long,
        attendeeId: Long,
        attendeeName: String,
        selectedTab: AttendeeTabType,
        recreateStrategy: RecreateStrategy,
    ) {
        // Each RecreateStrategy constant maps one-to-one onto a recreate policy. Because the when
        // covers every constant, adding a new one fails compilation until it is mapped here.
        Flow.get(context).set(
            AttendeeKey(
                eventId = eventId,
                attendeeId = attendeeId,
                name = attendeeName,
                tab = selectedTab,
                recreate = when (recreateStrategy) {
                    RecreateStrategy.NEVER -> ConditionalViewKey.RecreatePolicy.never()
                    RecreateStrategy.ONCE -> ConditionalViewKey.RecreatePolicy.once()
                    RecreateStrategy.ALWAYS -> ConditionalViewKey.RecreatePolicy.always()
                }
            )
        )
    }

    /**
     * AttendeesKey takes componentId before eventId, the reverse of this method's parameter order.
     */
    override fun createAttendeeTabKey(eventId: Long, componentId: String): AttendeesKey {
        return AttendeesKey(componentId, eventId)
    }

    override fun createAttendeeKey(eventId: Long, componentId: String): SpeakersKey {
        return SpeakersKey(componentId, eventId)
    }
}
