/*
 * Describes one attendee profile screen for the flow navigator and builds its view. The key stores
 * the event, the attendee, the display name, the starting tab and a recreate policy, and it
 * survives parcelling. createView joins the view, a presenter fed by a model and a router, and an
 * options menu presenter. The model gets a Routers object that builds the info and meeting routers
 * from the same context.
 */
package com.syrefen.attendees.ui.details

import android.content.Context
import android.view.View
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.ui.details.info.AttendeeInfoRouter as InfoRouter
import com.syrefen.attendees.ui.details.meetings.MeetingActionListener
import com.syrefen.attendees.ui.details.options.AttendeeOptionsModel
import com.syrefen.attendees.ui.details.options.AttendeeOptionsPresenter
import com.syrefen.flow.ConditionalViewKey
import com.syrefen.flow.ConditionalViewKey.RecreatePolicy
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Flow key of an attendee's profile (Info, Chat and Meeting tabs). The event, the attendee and the
 * tab take part in identity, so setting the key of the shown attendee and tab again recreates the
 * screen only when its recreate policy says so, and a key of another tab opens that tab.
 */
@Parcelize
class AttendeeKey(
    val eventId: Long,
    val attendeeId: Long,
    val name: String,
    val tab: AttendeeTabType = AttendeeTabType.INFO,
    val recreate: RecreatePolicy = RecreatePolicy.never()
) : ConditionalViewKey {

    /**
     * Not parcelled as a property of its own: it only reads recreate, which is parcelled as a
     * constructor value.
     */
    @IgnoredOnParcel
    override val recreatePolicy: RecreatePolicy
        get() = recreate

    override fun createView(context: Context): View = AttendeeDetailsView(context).apply {
        // The model gets the starting tab, so the screen opens on the key's tab; INFO when none is
        // given.
        presenter = AttendeeDetailsPresenter(
            AttendeeDetailsModel(eventId, attendeeId, tab, Routers(context)),
            AttendeeDetailsRouter(context)
        )
        // The name from the key titles the screen before any data loads.
        setName(name)
        setOptionsMenuPresenter(
            AttendeeOptionsPresenter(context, AttendeeOptionsModel(context, eventId, attendeeId, name))
        )
    }

    /**
     * name and recreate are left out, so two keys that differ only in the name or the policy count
     * as the same screen.
     */
    override fun equals(other: Any?): Boolean =
        other is AttendeeKey && eventId == other.eventId && attendeeId == other.attendeeId && tab == other.tab

    /**
     * Same three fields as equals; for event 1 and attendee 2 this gives 31 × (31 × 1 + 2) = 1023,
     * plus the tab's hash.
     */
    override fun hashCode(): Int = 31 * (31 * eventId.hashCode() + attendeeId.hashCode()) + tab.hashCode()

    override fun toString(): String = "Attendee[event=$eventId, attendee=$attendeeId, tab=$tab]"

    /**
     * Each getter call builds a new router on the captured context, not a cached one.
     */
    private class Routers(private val context: Context) : AttendeeDetailsRouting {

        override val infoRouter: InfoRouter
            get() = AttendeeInfoRouter(context)

        override val meetingRouter: MeetingActionListener
            get() = AttendeeMeetingRouter(context)
    }
}
