/*
 * Presents one meeting with one attendee and carries out the invitation, the answer and the
 * cancellation. The place, date and status sit in the shared MeetingDetailsScopeModel. load fills
 * each of them only while it is still null, so values the place and date screens set are kept. The
 * theme, the theme field's focus and the screen's outcome live in flows here. load must run before
 * an answer, since it sets the status that decides between accepting and offering. Every action
 * goes through perform, which shows an error message and rethrows.
 */
package com.syrefen.meetings.ui.details

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.MeetingsApi
import com.syrefen.api.exception.ApiException
import com.syrefen.api.getErrorMessage
import com.syrefen.api.mobile.entities.operations.MeetingCoordinateRequest
import com.syrefen.api.mobile.entities.operations.MeetingCreateRequest
import com.syrefen.api.mobile.entities.operations.MeetingLocationRequest
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.attendees.joinNames
import com.syrefen.meetings.MeetingAction
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsDao
import com.syrefen.meetings.data.MeetingsThemeHint
import com.syrefen.meetings.data.MeetingsThemeHintsDao
import com.syrefen.meetings.data.mapStatus
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import com.syrefen.profile.data.ProfileRepository
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The meeting with one attendee: an invitation to write (INVITE), or a meeting to answer or
 * reschedule (REPLY, CHANGE). The place and the date live in the details scope, which the place
 * and date screens fill; the theme is typed here. [meetingId] is the attendee's id, the one the
 * place and date screens look the details scope up by; [id] is the meeting's.
 */
internal class MeetingDetailsModel(
    private val context: Context,
    override val eventId: Long,
    private val attendeeId: Long,
    private val id: Long?,
    override val action: MeetingAction,
    private val details: MeetingDetailsScopeModel,
) : DetailsPresenter, KoinComponent {

    private val meetingsApi: MeetingsApi by inject()
    private val meetingsDao: MeetingsDao by inject()
    private val hintsDao: MeetingsThemeHintsDao by inject()
    private val profiles: ProfileRepository by inject()
    private val attendees: AttendeeRepository by inject()
    private val analytics: AnalyticsTracker by inject()

    /**
     * The scope lookup key is the attendee's id, which exists even for a new invitation that has
     * no meeting id yet.
     */
    override val meetingId: Long get() = attendeeId

    /**
     * All loads and analytics calls run here; dispose cancels only the children, so the scope can
     * load again afterwards.
     */
    private val scope = CoroutineScopes.createIoScope()
    private val events = MutableStateFlow<UiEvent>(UiEvent.Cancelled)
    /**
     * The one buffer slot lets perform's emit return without waiting for a slow collector. With no
     * collector at all, the message is dropped.
     */
    private val messages = MutableSharedFlow<Message2>(extraBufferCapacity = 1)
    /**
     * load copies a stored theme in only while this is empty, so text typed before a reload is
     * kept.
     */
    private val theme = MutableStateFlow("")
    private val themeFocused = MutableStateFlow(false)
    /**
     * Set by load, and null before that or with no stored meeting. observeProgress reads it only
     * when a scope flow emits, so a change shows on the next emission.
     */
    private var meetingStatus: Meeting.Status? = null

    /**
     * Only an invitation lets the theme be typed; answers show the stored theme read-only.
     */
    private val isThemeEditable: Boolean get() = action == MeetingAction.INVITE

    override fun observeEvents(): Flow<UiEvent> = events

    override fun observeMessage(): Flow<Message2> = messages

    override fun observeDialogs(): Flow<Attendee> =
        AttendeeMappingFlow(attendees.observeAttendeeHeader(eventId, attendeeId).filterNotNull())

    /**
     * E.g. a reply with an empty theme is Hidden, while an invitation with an empty theme shows an
     * empty editable field.
     */
    override fun observeTheme(): Flow<ThemeState> = theme.map {
        if (isThemeEditable || it.isNotEmpty()) ThemeState.Visible(it, isThemeEditable) else ThemeState.Hidden
    }

    /**
     * The three last themes used that contain the typed text, while the theme field has the focus.
     */
    override fun observeHints(): Flow<HintState> = combine(themeFocused, theme) { focused, text -> focused to text }
        .flatMapLatest { (focused, text) ->
            flow {
                // The lookup runs again on every change of focus or text, and flatMapLatest
                // cancels one still running when the next change comes.
                val hints = if (focused && isThemeEditable) {
                    hintsDao.searchHints(profiles.getProfileId(eventId), text).map { it.text }
                } else {
                    emptyList()
                }
                // An empty result also hides the list, so no match looks the same as an unfocused
                // field.
                emit(if (hints.isEmpty()) HintState.Hidden else HintState.Visible(hints))
            }
        }

    /**
     * Pending is emitted first, so the screen has a state before both scope flows have emitted.
     */
    override fun observeDate(): Flow<DateState> =
        combine(details.observeDate(), details.observeInteractions()) { date, interactions ->
            if (date == MeetingDetailsScopeModel.emptyDate) {
                DateState.Empty
            } else {
                DateState.Content.NonEmpty(date.date, date.suggested, interactions.dateInteracted)
            }
        }.onStart<DateState> { emit(DateState.Content.Pending) }

    /**
     * Nothing is emitted here until both scope flows have emitted, since combine waits for a first
     * value from each.
     */
    override fun observeLocation(): Flow<LocationState> =
        combine(details.observeLocation(), details.observeInteractions()) { location, interactions ->
            if (location == MeetingDetailsScopeModel.emptyLocation) {
                LocationState.Empty
            } else {
                LocationState.NonEmpty(location.name, interactions.locationInteracted)
            }
        }

    /**
     * An invitation can be sent once it has a place. An answer accepts the meeting as it is, or,
     * once the date or the place changed, offers the changed meeting.
     */
    override fun observeProgress(): Flow<ActionState> = when (action) {
        MeetingAction.INVITE -> InviteButtonsMappingFlow(details.observeLocation())
        else -> combine(details.observeChanges(), details.observeLocation(), details.observeDate()) { changes, location, date ->
            val complete = location != MeetingDetailsScopeModel.emptyLocation && date != MeetingDetailsScopeModel.emptyDate
            // The button is enabled only when neither the place nor the date is the empty value.
            // E.g. a REPLY to a NEED_CONFIRMATION meeting with nothing changed gives Apply; a
            // changed place or date, or any other status, gives Offer.
            if (changes.locationChanged || changes.dateChanged || meetingStatus != Meeting.Status.NEED_CONFIRMATION) {
                ActionState.Offer(complete)
            } else {
                ActionState.Apply(complete)
            }
        }
    }

    override fun load() {
        scope.launch {
            // Clears the previous outcome before loading again.
            events.value = UiEvent.Cancelled
            try {
                val profileId = profiles.getProfileId(eventId)
                // With no meeting id there is no stored meeting, so the place and date come from
                // suggestions.
                val meeting = id?.let { meetingsDao.getMeeting(it) }
                meetingStatus = meeting?.status
                if (meeting != null && theme.value.isEmpty()) {
                    theme.value = meeting.subject.orEmpty()
                }
                // Each part is filled only while null, so a reload keeps what the place and date
                // screens chose.
                if (details.location == null) {
                    details.updateLocation(
                        when {
                            // A stored meeting's place wins. Otherwise a suggestion with a name is
                            // used; one without a name gives emptyLocation.
                            meeting != null -> MeetingDetailsScopeModel.Location(meeting.locationId, meeting.locationName)
                            else -> meetingsApi.getLocationSuggestion().let { suggested ->
                                suggested.name?.let { MeetingDetailsScopeModel.Location(suggested.id, it) }
                            } ?: MeetingDetailsScopeModel.emptyLocation
                        }
                    )
                }
                // This step runs after the place is settled, because the date suggestion is asked
                // for that place's id.
                if (details.date == null) {
                    val start = meeting?.startTime
                    details.updateDate(
                        when {
                            // A stored start is marked as not suggested, and a suggested start as
                            // suggested. The invitation then sends only a date the user picked.
                            start != null -> MeetingDetailsScopeModel.Date(start, false)
                            else -> meetingsApi.getDateSuggestion(profileId, attendeeId, details.location?.id)
                                .meetingStartTime?.let { MeetingDetailsScopeModel.Date(it, true) }
                                ?: MeetingDetailsScopeModel.emptyDate
                        }
                    )
                }
                // Only a CONFIRMED meeting starts as CONFIRMED; any other status, or no meeting,
                // is NON_CONFIRMED.
                if (details.status == null) {
                    details.updateStatus(
                        if (meeting?.status == Meeting.Status.CONFIRMED) MeetingDetailsScopeModel.Status.CONFIRMED
                        else MeetingDetailsScopeModel.Status.NON_CONFIRMED
                    )
                }
                // A cancelled or finished meeting dismisses the screen; anything else, including
                // no meeting, confirms the load.
                events.value = when (meeting?.status) {
                    Meeting.Status.CANCELED, Meeting.Status.FINISHED -> UiEvent.Dismissed
                    else -> UiEvent.Confirmed
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so dispose can stop the load; the catch-all below would
                // otherwise turn it into OpenMap.
                throw e
            } catch (e: ApiException) {
                // An API failure leads to the calendar; any other failure leads to the map.
                events.value = UiEvent.Navigation.OpenCalendar
            } catch (e: Throwable) {
                events.value = UiEvent.Navigation.OpenMap
            }
        }
    }

    /**
     * Returns the attendee's name.
     */
    override suspend fun loadLocation(): String = attendeeName()

    /**
     * A chat needs the attendee to have signed in to the app.
     */
    override suspend fun canEdit(): Boolean =
        attendees.observeAttendeeMeetings(eventId, listOf(attendeeId)).first().firstOrNull()?.authorized == true

    /**
     * Hints are looked up only while this is true.
     */
    override fun setEditMode(editMode: Boolean) {
        themeFocused.value = editMode
    }

    override fun onSearchChanged(query: String) {
        theme.value = query
    }

    override fun onEditClicked() = Unit

    /**
     * This and the callbacks below only log an analytics event with the attendee's name, launched
     * so the caller does not wait.
     */
    override fun onLocationClicked() {
        scope.launch { analytics.meetingsMeetingTimeTapped(attendeeName()) }
    }

    override fun onPause() {
        scope.launch { analytics.meetingsSelectTimeTapped(attendeeName()) }
    }

    override fun onDetailsClicked() {
        scope.launch { analytics.meetingsInviteTapped(attendeeName()) }
    }

    override fun onResume() {
        scope.launch { analytics.meetingsReplyTapped(attendeeName()) }
    }

    /**
     * Logs the same event as onResume.
     */
    override fun onRetry() {
        scope.launch { analytics.meetingsReplyTapped(attendeeName()) }
    }

    override fun onDatePicked() {
        scope.launch { analytics.meetingsChangeDecisionTapped(attendeeName()) }
    }

    /**
     * Sends the invitation with the theme and the place; a date picked by the user, not the
     * suggested one, is then proposed for it.
     */
    override suspend fun confirmDelete() = perform {
        // Order matters here: the meeting is created first, because a date can only be proposed
        // for its new id.
        val profileId = profiles.getProfileId(eventId)
        // The theme is trimmed; a blank one is sent as null and is not kept as a hint.
        val subject = theme.value.trim()
        val created = meetingsApi.createMeeting(
            MeetingCreateRequest(profileId, attendeeId, subject.ifEmpty { null }, locationRequest())
        )
        // Fails after the server has already created the meeting; perform then shows the error.
        val createdId = checkNotNull(created.id) { "No meeting id" }
        val date = details.date
        // With no date proposal, the stored meeting waits for confirmation.
        var status = Meeting.Status.WAIT_CONFIRMATION
        // The start is stored locally even when it is a suggested date that is never sent.
        val start = date?.date?.takeIf { date != MeetingDetailsScopeModel.emptyDate }
        var updated = created.updatedAt ?: Date()
        // Only a date the user picked is proposed; e.g. with a suggested date, the server has no
        // date while the local copy stores that start.
        if (date != null && date != MeetingDetailsScopeModel.emptyDate && !date.suggested) {
            val response = meetingsApi.coordinateMeeting(MeetingCoordinateRequest(createdId, locationRequest(), date.date))
            // A response status that maps to null keeps WAIT_CONFIRMATION.
            status = mapStatus(response.status) ?: status
            updated = response.updatedAt ?: updated
        }
        if (subject.isNotEmpty()) {
            // Stored with the current time, so it can appear in later hint searches.
            hintsDao.upsertHint(MeetingsThemeHint(profileId, subject, Date()))
        }
        // The local copy is replaced only after every remote call has succeeded, so a failed
        // proposal leaves nothing saved here.
        saveMeeting(profileId, createdId, status, subject, start, updated)
        analytics.meetingsInvitationSent(attendeeName())
    }

    /**
     * Accepts the meeting as it is, or offers the changed date or place.
     */
    override suspend fun onShareClicked() = perform {
        // A missing id or an empty date throws before any request, and perform shows the error.
        val meetingId = checkNotNull(id) { "No meeting" }
        val date = details.date?.takeIf { it != MeetingDetailsScopeModel.emptyDate }
            ?: throw IllegalStateException("No date")
        // Accepting and offering send the same request with the current place and date; the new
        // status comes from the response.
        val response = meetingsApi.coordinateMeeting(MeetingCoordinateRequest(meetingId, locationRequest(), date.date))
        // Reads the stored theme back so the replaced row keeps it.
        val meeting = meetingsDao.getMeeting(meetingId)
        saveMeeting(
            profiles.getProfileId(eventId),
            meetingId,
            mapStatus(response.status) ?: Meeting.Status.WAIT_CONFIRMATION,
            meeting?.subject,
            date.date,
            response.updatedAt ?: Date()
        )
    }

    /**
     * Cancels the meeting.
     */
    override suspend fun onAddClicked() = perform {
        val meetingId = checkNotNull(id) { "No meeting" }
        // The local status becomes CANCELED whatever the response says; only its update time is
        // used.
        val response = meetingsApi.cancelMeeting(meetingId)
        meetingsDao.updateStatus(meetingId, Meeting.Status.CANCELED, response.updatedAt ?: Date())
    }

    override fun dispose() {
        scope.coroutineContext.cancelChildren()
    }

    private suspend fun attendeeName(): String =
        attendees.observeAttendeeHeader(eventId, attendeeId).first()?.let { joinNames(it.firstName, it.lastName) }.orEmpty()

    private fun locationRequest(): MeetingLocationRequest {
        // The empty place counts as no place and throws, so no request goes out without one.
        val location = details.location?.takeIf { it != MeetingDetailsScopeModel.emptyLocation }
            ?: throw IllegalStateException("No place")
        // The third argument is true exactly when the place has no id.
        return MeetingLocationRequest(location.id, location.name, location.id == null)
    }

    private suspend fun saveMeeting(profileId: Long, meetingId: Long, status: Meeting.Status, subject: String?, start: Date?, updated: Date) {
        // The place is taken from the scope at save time, not from the response.
        val location = details.location
        meetingsDao.replaceMeeting(
            profileId, attendeeId, meetingId,
            Meeting(
                id = meetingId,
                eventId = eventId,
                attendeeId = attendeeId,
                profileId = profileId,
                status = status,
                subject = subject,
                startTime = start,
                updatedDate = updated,
                lastSeenDate = updated,
                locationId = location?.id,
                locationName = location?.name.orEmpty(),
                locationTableName = null,
            )
        )
    }

    /**
     * Runs an action of the screen; a failure is shown and thrown on, so the screen stays open.
     */
    private suspend fun perform(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is passed on without an error message.
            throw e
        } catch (e: Throwable) {
            messages.emit(Message2.Error(e.getErrorMessage(context)))
            throw e
        }
    }
}
