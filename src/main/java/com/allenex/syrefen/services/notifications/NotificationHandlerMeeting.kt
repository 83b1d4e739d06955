/*
 * Handles meeting notifications in two stages. In the background stage it builds a Meeting and an
 * attendee row from the payload, stores them through the repositories, records the notification
 * under a key derived from the attendee id, and then shows a system notification. When the user
 * opens the notification, it checks that its event and profile match the current ones. On a match
 * it opens the attendee screen on the meeting tab; otherwise it shows a dialog that names the
 * event. Both stages end quietly when extra lacks an event id or a profile id.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import com.syrefen.AttendeeNavigator
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.NameJoiner
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.db.AttendeeItem
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.meetings.data.mapStatus
import com.syrefen.api.mobile.entities.parseMeetingStatus
import com.syrefen.events.LocaleStore
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.notifications.data.meetingKey
import com.syrefen.notifications.showForegroundNotification
import com.syrefen.profile.data.ProfileRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.CurrentEventStore
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.nashestvie.custom.R

/**
 * Holds no mutable state of its own, so any data shared between the two stages goes through the
 * injected repositories.
 */
class NotificationHandlerMeeting(
    private val preferences: CurrentEventStore,
    private val events: EventsRepository,
    private val attendees: AttendeeRepository,
    private val profiles: ProfileRepository,
    private val notifications: NotificationsRepository,
    private val meetings: MeetingsRepository,
    private val presenter: NotificationsManager,
    private val attendeesFeature: AttendeeNavigator,
    private val locales: LocaleStore,
) : NotificationHandler<Notification.Meeting> {

    /**
     * Carries the stored meeting and the display values that the background path hands to the
     * notification builder; it is only created and read inside handleInBackground.
     */
    private class MeetingData constructor(
        val meeting: Meeting,
        val attendeeId: Long,
        val attendeeFullName: String,
        val attendeeCompany: String?
    )

    /**
     * Copies the payload's attendee into a database row scoped to the given event and locale, with
     * authorized always set to false.
     */
    private fun Notification.Meeting.toEntity(eventId: Long, locale: String): AttendeeItem =
        AttendeeItem(
            id = payload.meeting.attendee.id,
            eventId = eventId,
            locale = locale,
            thumbnail = payload.meeting.attendee.thumbnail,
            firstName = payload.meeting.attendee.firstName,
            lastName = payload.meeting.attendee.lastName,
            company = payload.meeting.attendee.company,
            position = payload.meeting.attendee.position,
            authorized = false
        )

    private fun Notification.Meeting.toMeeting(profileId: Long, eventId: Long): Meeting? {
        /**
         * An unrecognised status string yields null, and handleInBackground then stops before it
         * saves or shows anything.
         */
        val status = mapStatus(parseMeetingStatus(payload.meeting.status)) ?: return null

        /**
         * A missing updated time becomes Date(0L), the epoch, and a missing location becomes an
         * empty string, while subject, last-seen date and location ids stay null.
         */
        return Meeting(
            payload.meeting.id,
            profileId = profileId,
            eventId = eventId,
            attendeeId = payload.meeting.attendee.id,
            status = status,
            subject = null,
            startTime = payload.meeting.time,
            updatedDate = payload.meeting.updated ?: Date(0L),
            lastSeenDate = null,
            locationId = null,
            locationName = payload.meeting.location.orEmpty(),
            locationTableName = null
        )
    }

    /**
     * A title such as "Expo" is put into the formatted message, while a null or empty title,
     * including an event that isn't found, selects the generic message.
     */
    private suspend fun getWrongEventErrorMessage(context: Context, eventId: Long): String {
        val eventTitle = events.getEvent(eventId)?.title

        return if (eventTitle.isNullOrEmpty())
            context.getString(R.string.meetings_alert_error_event_login_empty)
        else
            context.getString(R.string.meetings_alert_error_event_login, eventTitle)
    }

    override suspend fun handle(
        context: Context,
        notification: Notification.Meeting,
    ) {
        // Both ids come from extra, so a notification without them opens nothing and shows no
        // error.
        val eventId = notification.extra?.eventId ?: return
        val profileId = notification.extra?.profileId ?: return

        // The profile is looked up by event id and then compared with the notification's profile
        // id below.
        val profile = profiles.getProfile(eventId)

        // The attendee is opened only when the notification belongs to the current event and profile
        if (preferences.getCurrentEventId() != eventId || profile == null || profileId != profile.id) {
            val errorMessage = getWrongEventErrorMessage(context, eventId)

            // The dialog is built on the main dispatcher, and the message is loaded first on the
            // caller's dispatcher.
            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context, 0)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
        } else {
            withContext(Dispatchers.Main) {
                // The display name is joined from the payload's first and last names, and the
                // MEETING tab is selected.
                attendeesFeature.openAttendee(
                    context,
                    eventId,
                    notification.payload.meeting.attendee.id,
                    NameJoiner.joinNames(
                        notification.payload.meeting.attendee.firstName,
                        notification.payload.meeting.attendee.lastName
                    ),
                    AttendeeTabType.MEETING
                )
            }
        }
    }

    override suspend fun handleInBackground(
        context: Context,
        notification: Notification.Meeting,
    ) {
        // The profile id is read before the event id here, but a missing value of either ends the
        // method the same way.
        val profileId = notification.extra?.profileId ?: return
        val eventId = notification.extra?.eventId ?: return
        val meeting = notification.toMeeting(profileId, eventId) ?: return
        // The notification is recorded only after the status has parsed, and before any attendee
        // or meeting write.
        notifications.save(notification.id, meetingKey(meeting.attendeeId))

        // The row takes the event's default locale.
        val attendee = notification.toEntity(eventId, locales.defaultLocale(eventId))

        attendees.updateAttendee(attendee)

        val data = MeetingData(
            meeting,
            attendee.id,
            NameJoiner.joinNames(attendee.firstName, attendee.lastName),
            attendee.thumbnail
        )

        // The meeting is stored under the profile, attendee and meeting ids.
        meetings.updateMeeting(profileId, data.attendeeId, data.meeting.id, data.meeting)

        // The shown time is the current clock rather than the meeting's start time, and a null
        // title becomes an empty string.
        presenter.showNotification(notification) { builder ->
            builder.showForegroundNotification(
                context,
                data.attendeeFullName,
                notification.title.orEmpty(),
                System.currentTimeMillis(),
                data.attendeeCompany,
                R.drawable.icon_attendee_56
            )
        }
    }
}
