/*
 * Backs the meeting details screen for one attendee at one event, joining profile, meeting,
 * credential, notification and analytics sources. observeState turns the attendee's profile id
 * into a stream of meeting states and caches the latest one in meetingState. cancelMeeting reads
 * that cache, so the state flow must be collected before a cancel can do anything. Cancel progress
 * and errors go out through the actionState message flow, and all repository and network work runs
 * on Dispatchers.IO.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.MeetingsApi
import com.syrefen.api.exception.MeetingsException
import com.syrefen.api.exception.NetworkException
import com.syrefen.api.getErrorMessage
import com.syrefen.api.exception.toMeetingsException
import com.syrefen.attendees.R
import com.syrefen.attendees.ui.details.common.AttendeeDataSource
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.notifications.data.meetingKey
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.notifications.NotificationService
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AttendeeMeetingModel(
    private val context: Context,
    private val attendeeId: Long,
    private val eventId: Long
) : MeetingDetailsStore, KoinComponent {

    /**
     * Each dependency is resolved from Koin lazily, on first access, not when the model is built.
     */
    private val profileRepository: ProfileRepository by inject()
    private val attendeeRepository: AttendeeDataSource by inject()
    private val meetingsRepository: MeetingsRepository by inject()
    private val apiService: MeetingsApi by inject()
    private val authRepository: CredentialsDao by inject()
    private val notificationsRepository: NotificationsRepository by inject()
    private val analytics: AnalyticsTracker by inject()
    private val notificationsManager: NotificationService by inject()

    /**
     * Holds the latest action message; it starts as Loading and returns to Loading after a cancel
     * succeeds or its coroutine is cancelled.
     */
    private val actionState = MutableStateFlow<MeetingMessage>(MeetingMessage.Loading)
    /**
     * Stays null until observeState is collected, and only that flow writes it.
     */
    private val meetingState = MutableStateFlow<MeetingDetailsState?>(null)

    override fun observeMessages() = actionState

    /**
     * When observeProfileIds emits a new profile id, flatMapLatest drops the old meetings query
     * and starts one for the new id. A null meeting becomes Empty, and distinctUntilChanged skips
     * repeats, so meetingState changes only when the shown state does.
     */
    override fun observeState() = profileRepository.observeProfileIds(attendeeId)
        .flatMapLatest { profileId ->
            meetingsRepository.getMeetings(profileId, eventId)
                .map { meeting ->
                    meeting
                        ?.let { it: Meeting ->
                            MeetingDetailsState.Loaded(
                                it.id,
                                it.attendeeId,
                                it.status,
                                it.subject,
                                it.startTime,
                                it.startTimeChanged,
                                LocationItem(it.locationId, it.locationName, it.locationTableName),
                                it.locationChanged
                            )
                        }
                        ?: MeetingDetailsState.Empty
                }
        }
        .distinctUntilChanged()
        // keeps the latest state at hand for cancelMeeting()
        .onEach { meetingState.value = it }
        .flowOn(Dispatchers.IO)

    override suspend fun isAuthorized() = withContext(Dispatchers.IO) {
        authRepository.hasCurrentCredentials(attendeeId)
    }

    override fun observeAttendee() = attendeeRepository.observeProfile(attendeeId, eventId)
        .filterNotNull()
        .flowOn(Dispatchers.IO)

    override suspend fun getAttendeeName() = withContext(Dispatchers.IO) {
        attendeeRepository.loadDisplayName(attendeeId, eventId)
    }

    override suspend fun cancelMeeting() {
        withContext(Dispatchers.IO) {
            val meeting = meetingState.value
            // Does nothing unless the cached state is a Loaded meeting still waiting for
            // confirmation; for example, an already CANCELED meeting or an Empty state leaves both
            // flows untouched.
            if (meeting is MeetingDetailsState.Loaded && meeting.status == Meeting.Status.WAIT_CONFIRMATION) {
                try {
                    // Completed is set before the request is sent, so it is the value observers
                    // see while the call runs.
                    actionState.value = MeetingMessage.Completed
                    val result = apiService.cancelMeeting(meeting.id)
                    // The local copy is marked CANCELED with the server's update time, or with the
                    // current time when the response has none.
                    meetingsRepository.updateStatus(meeting.id, Meeting.Status.CANCELED, result.updatedAt ?: Date())
                    actionState.value = MeetingMessage.Loading
                } catch (e: CancellationException) {
                    // Coroutine cancellation resets the message and is rethrown, so it is not
                    // reported as an error and the caller's scope still sees it.
                    actionState.value = MeetingMessage.Loading
                    throw e
                } catch (e: Throwable) {
                    // Network failures become a warning with the exception's own text, an error
                    // that maps to MeetingTimeFinished becomes an error message, and anything else
                    // becomes an info message with the generic API error string.
                    actionState.value = when {
                        e is NetworkException -> MeetingMessage.TextMessage.WarningMessage(e.getErrorMessage(context))
                        e.toMeetingsException() is MeetingsException.MeetingTimeFinished -> MeetingMessage.TextMessage.ErrorMessage(context.getString(R.string.meetings_alert_meetings_time_finished))
                        else -> MeetingMessage.TextMessage.InfoMessage(context.getString(R.string.error_api))
                    }
                }
            }
        }
    }

    override suspend fun seeMeetings() {
        withContext(Dispatchers.IO) {
            val profileId = profileRepository.getProfileId(attendeeId)
            // The stored meeting with this attendee is marked seen (deleteMeeting marks it) before
            // re-subscribing to the event's meeting notifications.
            meetingsRepository.deleteMeeting(profileId, eventId)
            // The key is built from the event id alone, so the subscription does not depend on
            // which attendee is shown.
            val notificationsKey = meetingKey(eventId)
            notificationsManager.subscribe(notificationsRepository.getNotifications(notificationsKey))
        }
    }

    override suspend fun trackReply() {
        withContext(Dispatchers.IO) {
            // A null name skips the analytics event; the same holds for the other track methods.
            getAttendeeName()?.let(analytics::meetingsReplyTapped)
        }
    }

    override suspend fun isTimeConfigured() = withContext(Dispatchers.IO) {
        val profileId = profileRepository.getProfileId(attendeeId)
        // Missing time settings count as not configured.
        meetingsRepository.getTimeSettings(profileId)?.isConfigured ?: false
    }

    override suspend fun trackChangeDecision() {
        withContext(Dispatchers.IO) {
            getAttendeeName()?.let(analytics::meetingsChangeDecisionTapped)
        }
    }

    override suspend fun trackInvite() {
        withContext(Dispatchers.IO) {
            getAttendeeName()?.let(analytics::meetingsInviteTapped)
        }
    }
}
