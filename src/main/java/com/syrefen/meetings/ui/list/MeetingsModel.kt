/*
 * Supplies the meetings list screen with its title, its list content and the state of the
 * free-time alert for one event. The title follows the event's selected locale into that locale's
 * event settings. The list follows the profile id to its meetings, then to the attendees of those
 * meetings. Each emission is turned into list items, then into a sorted state with headers. Every
 * collaborator is resolved from Koin on first use. The suspending calls do their store reads and
 * writes on the IO dispatcher.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import androidx.core.content.ContextCompat
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.findMeetingsComponent
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.db.AttendeeItem
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsColors
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsDao
import com.syrefen.meetings.data.MeetingsTimeSettingsDao
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.text.TimeFormat
import com.minyushov.adapter.AdapterItem
import app.contextutil.getTintedDrawable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MeetingsModel(
    private val context: Context,
    val eventId: Long,
    private val authNavigator: AuthNavigator
) : MeetingsDataSource, KoinComponent {

    /**
     * Each of these delegates looks up its dependency in Koin only when it is first read, not when
     * the model is built.
     */
    private val eventsRepository by inject<LocaleStore>()
    private val eventSettingsRepository by inject<EventSettingsRepository>()
    private val profileStore by inject<ProfileRepository>()
    private val attendeesRepository by inject<AttendeeRepository>()
    private val meetingsDao by inject<MeetingsDao>()
    private val meetingsTimeSettingsDao by inject<MeetingsTimeSettingsDao>()
    private val authRepository by inject<CredentialsDao>()
    private val analytics by inject<AnalyticsTracker>()

    /**
     * Both formats are built once in init and reused for every item in every emission.
     */
    private val meetingDayFormat: SimpleDateFormat
    private val meetingTimeFormat: TimeFormat

    init {
        // The zone is fixed to GMT, so start times are shown in GMT and not shifted to the
        // device's zone.
        val gmtTimeZone = TimeZone.getTimeZone("GMT")
        meetingDayFormat = SimpleDateFormat(context.getString(MeetingsStrings.meetings_day_format), Locale.getDefault()).apply {
            timeZone = gmtTimeZone
        }

        val tzGMT = TimeZone.getTimeZone("GMT")
        meetingTimeFormat = TimeFormat(
            context,
            MeetingsStrings.meetings_time_format_24h,
            MeetingsStrings.meetings_time_format_12h
        ).apply {
            timeZone = tzGMT
        }
    }

    /**
     * When the selected locale changes, flatMapLatest drops the old settings subscription. A
     * missing meetings component or a null name falls back to the default title. An error emits
     * that default once and ends the flow.
     */
    override fun observeTitle(): Flow<String> =
        eventsRepository.observeSelectedLocale(eventId)
            .flatMapLatest { locale -> eventSettingsRepository.observe(eventId, locale) }
            .map { settings ->
                settings.components.findMeetingsComponent()?.name ?: context.getString(MeetingsStrings.meetings_title)
            }
            .catch { emit(context.getString(MeetingsStrings.meetings_title)) }
            .distinctUntilChanged()

    /**
     * Only switches to the IO dispatcher around the navigator's showLogin call; it returns nothing
     * about the outcome.
     */
    override suspend fun authorize() {
        withContext(Dispatchers.IO) {
            authNavigator.showLogin()
        }
    }

    /**
     * Returns true only when there are credentials, a profile id, and stored time settings, and
     * the alert was neither shown nor already configured. For example, shown=false and
     * configured=false gives true, while shown=false and configured=true gives false.
     */
    override suspend fun shouldShowMeetingsTimeAlert(): Boolean = withContext(Dispatchers.IO) {
        if (!this@MeetingsModel.isAuthorized()) {
            return@withContext false
        }
        val profileId = this@MeetingsModel.profileStore.getProfileId(this@MeetingsModel.eventId)
        // -1 stands for a missing profile id
        if (profileId == -1L) {
            return@withContext false
        }
        val settings = this@MeetingsModel.meetingsTimeSettingsDao.getTimeSettings(profileId)
            ?: return@withContext false
        !(settings.isMeetingsAlertShown || settings.isConfigured)
    }

    override fun trackSetFreeTimeClicked() {
        this.analytics.meetingsTimeForMeetingsTapped()
    }

    /**
     * Read directly by the UI and also as the first gate in shouldShowMeetingsTimeAlert.
     */
    override suspend fun isAuthorized(): Boolean = withContext(Dispatchers.IO) {
        this@MeetingsModel.authRepository.hasCurrentCredentials(this@MeetingsModel.eventId)
    }

    override fun trackMeetingClicked() {
        this.analytics.meetingsMeetingItemTapped()
    }

    /**
     * Each new profile id or meetings list cancels the previous inner flow. The attendee
     * subscription is therefore rebuilt for every meetings list. The whole chain, including item
     * and state building, runs on IO because of the flowOn at the end.
     */
    override fun observeMeetings(): Flow<MeetingsListContent> = this.profileStore.observeProfileIds(this.eventId)
        .flatMapLatest { profileId ->
            when (profileId) {
                // -1 stands for a missing profile id
                -1L -> flowOf(emptyList<Meeting>())
                else -> meetingsDao.observeMeetings(profileId)
            }
        }
        .flatMapLatest { meetings ->
            val attendeesIds = meetings.map { meeting -> meeting.attendeeId }

            // Every attendee emission rebuilds the items from the same captured meetings list.
            attendeesRepository.observeAttendeeMeetings(eventId, attendeesIds)
                .map { attendees -> buildItems(meetings, attendees) }
        }
        .distinctUntilChanged()
        .map { items -> buildState(items) }
        .flowOn(Dispatchers.IO)

    /**
     * An empty list gives no progress row and no headers. Otherwise ProgressItem always comes
     * first, followed by the sorted items.
     */
    private fun buildState(items: List<MeetingItem>): MeetingsListContent {
        if (items.isEmpty()) {
            return MeetingsListContent(items, emptyMap())
        }

        val viewItems: List<AdapterItem> = listOf<AdapterItem>(ProgressItem)
            .plus(items.sortedWith(Comparator<MeetingItem> { a, b ->
                val statusCompare = a.meetingStatus.compareTo(b.meetingStatus)
                if (statusCompare != 0) {
                    return@Comparator statusCompare
                }

                // b is compared to a, so unseen (true) items come before seen ones within a
                // status.
                val updateCompare = b.unseen compareTo a.unseen
                if (updateCompare != 0) {
                    return@Comparator updateCompare
                }

                // Mixed statuses were already settled above, so this runs only for equal statuses.
                // Confirmed meetings go earliest start first, for example 09:00 before 10:00.
                // Other statuses go most recently updated first. compareValues puts nulls first.
                val timeCompare = if (a.meetingStatus == Meeting.Status.CONFIRMED && b.meetingStatus == Meeting.Status.CONFIRMED) {
                    compareValues(a.startTime, b.startTime)
                } else {
                    compareValues(b.updateTime, a.updateTime)
                }
                if (timeCompare != 0) {
                    return@Comparator timeCompare
                }

                // Last ties are broken by first name, then by last name. Missing names were turned
                // into "" by buildItems and so sort first.
                val firstNameCompare = compareValues(a.meetingInfo.firstName, b.meetingInfo.firstName)
                if (firstNameCompare != 0) {
                    return@Comparator firstNameCompare
                }

                compareValues(a.meetingInfo.lastName, b.meetingInfo.lastName)
            }))

        // The header layouts are derived from the full view list, progress row included.
        return MeetingsListContent(viewItems, viewItems.buildHeaderLayouts(context))
    }

    /**
     * Keeps the order of the meetings; sorting happens later in buildState.
     */
    private fun buildItems(
        meetings: List<Meeting>,
        attendees: List<AttendeeItem>
    ): List<MeetingItem> {
        // If several attendees share an id, associateBy keeps the last one.
        val attendeesById = attendees.associateBy { it.id }

        val uiItems = mutableListOf<MeetingItem>()
        meetings.forEach { meeting ->
            val attendee = attendeesById[meeting.attendeeId] ?: return@forEach

            // The when covers every status with no else branch, so adding a status forces a choice
            // here. The two pending statuses share a tint, and FINISHED reuses the confirmed icon
            // with the neutral tint.
            val resIcon = when (meeting.status) {
                Meeting.Status.NEED_CONFIRMATION -> {
                    context.getTintedDrawable(
                        MeetingsDrawableIds.ic_meeting_need_confirmation,
                        ContextCompat.getColor(context, MeetingsColors.meeting_status_pending)
                    )
                }

                Meeting.Status.WAIT_CONFIRMATION -> {
                    context.getTintedDrawable(
                        MeetingsDrawableIds.ic_meeting_wait_confirmation,
                        ContextCompat.getColor(context, MeetingsColors.meeting_status_pending)
                    )
                }

                Meeting.Status.CONFIRMED -> {
                    context.getTintedDrawable(
                        MeetingsDrawableIds.ic_meeting_confirmed,
                        ContextCompat.getColor(context, MeetingsColors.meeting_status_confirmed)
                    )
                }

                Meeting.Status.CANCELED -> {
                    context.getTintedDrawable(
                        MeetingsDrawableIds.ic_meeting_canceled,
                        ContextCompat.getColor(context, MeetingsColors.meeting_status_canceled)
                    )
                }

                Meeting.Status.FINISHED -> {
                    context.getTintedDrawable(
                        MeetingsDrawableIds.ic_meeting_confirmed,
                        ContextCompat.getColor(context, MeetingsColors.meeting_status_neutral)
                    )
                }
            }

            // A date row is built only for confirmed meetings with a start time; every other
            // meeting gets null.
            val meetingDate = if (
                meeting.startTime != null
                && meeting.status == Meeting.Status.CONFIRMED
                && meeting.startTime != null
            ) {
                val date = meetingDayFormat.format(meeting.startTime!!)
                val dateImg = context.getTintedDrawable(
                    MeetingsDrawableIds.ic_meeting_date,
                    ContextCompat.getColor(context, MeetingsColors.meeting_status_neutral)
                )
                // Day and time both format the same instant in GMT, one through the day pattern
                // and one through the 24h or 12h time pattern.
                val time = meetingTimeFormat.format(meeting.startTime!!)
                val timeImg = context.getTintedDrawable(
                    MeetingsDrawableIds.ic_meeting_time,
                    ContextCompat.getColor(context, MeetingsColors.meeting_status_neutral)
                )

                MeetingItem.MeetingInfo.MeetingDate(
                    dayValue = date,
                    dayIcon = dateImg,
                    timeValue = time,
                    timeIcon = timeImg,
                )
            } else {
                null
            }

            val info = MeetingItem.MeetingInfo(
                firstName = attendee.firstName ?: "",
                lastName = attendee.lastName ?: "",
                company = attendee.company,
                position = attendee.position,
                meetingDate = meetingDate,
            )
            // A meeting counts as unseen if it was never seen, or if it was last seen strictly
            // before its latest update. For example, seen at 12:00 and updated at 12:05 gives
            // true.
            val unseen = meeting.lastSeenDate?.before(meeting.updatedDate) ?: true
            uiItems.add(
                MeetingItem(
                    meetingId = meeting.id,
                    meetingStatus = meeting.status,
                    meetingStatusIcon = resIcon,
                    meetingInfo = info,
                    attendeeId = attendee.id,
                    attendeeImage = attendee.thumbnail,
                    attendeeAuthorized = attendee.authorized,
                    unseen = unseen,
                    startTime = meeting.startTime,
                    updateTime = meeting.updatedDate,
                )
            )
        }

        return uiItems
    }

    /**
     * Without a profile id this does nothing, so shouldShowMeetingsTimeAlert keeps its earlier
     * answer. Otherwise the stored flag makes it return false from then on.
     */
    override suspend fun setMeetingsTimeAlertShown() {
        withContext(Dispatchers.IO) {
            val profileId = this@MeetingsModel.profileStore.getProfileId(this@MeetingsModel.eventId)
            // -1 stands for a missing profile id
            if (profileId == -1L) {
                return@withContext
            }
            this@MeetingsModel.meetingsTimeSettingsDao.setMeetingsAlertShown(profileId, true)
        }
    }
}
