/*
 * Supplies the data behind an attendee details screen for one event and attendee, with its
 * dependencies injected through Koin. observeTabs combines three streams into the list of tabs to
 * show: the event components for the selected locale (filtered by the user's groups), the
 * attendee's notes record and the current profile's pinned chat state. Each time it recalculates,
 * it also pushes a flag into favoriteState. The favorite stream and setFavorite both read the same
 * attendee record through attendeeInteractor. trackTabOpen reports the tab opened to analytics
 * under the attendee's display name.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.hasChatComponent
import com.syrefen.api.content.entities.hasMeetingsComponent
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.data.AttendeeState
import com.syrefen.attendees.domain.FavoriteAttendeeUseCase
import com.syrefen.attendees.ui.details.chat.AttendeeChatTab
import com.syrefen.attendees.ui.details.common.AttendeeDataSource
import com.syrefen.attendees.ui.details.info.AttendeeInfoTab
import com.syrefen.attendees.ui.details.meetings.AttendeeMeetingTab
import com.syrefen.chats.data.ChatRoomObserver
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.ui.ContextInitializer
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.filterByGroups
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AttendeeDetailsModel(
    private val eventId: Long,
    private val attendeeId: Long,
    override val selectedTab: AttendeeTabType,
    private val routerFactory: AttendeeDetailsRouting
) : AttendeeDetailsContract, KoinComponent {

    private val eventsRepository: LocaleStore by inject()
    private val eventSettingsRepository: EventSettingsRepository by inject()
    private val profileRepository: ProfileRepository by inject()
    private val chatRepository: ChatRoomObserver by inject()
    private val attendeeRepository: FavoriteAttendeeUseCase by inject()
    private val analytics: AnalyticsTracker by inject()
    private val meetingsRouter: ContextInitializer by inject()
    private val attendeeInteractor: AttendeeDataSource by inject()

    /**
     * A replay of 1 lets a collector that subscribes late still get the last flag emitted by
     * observeTabs.
     */
    private val favoriteState: MutableSharedFlow<Boolean> = MutableSharedFlow(1)

    override fun observeFavorite(): MutableSharedFlow<Boolean> = favoriteState

    /**
     * combine only emits once all three sources have produced a value, and the notes stream has
     * nulls removed, so no tab list appears while the attendee record is null. flatMapLatest drops
     * the old settings or pinned-chat subscription when the locale or profile id changes.
     */
    override fun observeTabs(): Flow<List<AttendeeDetailsTab>> = combine(
        eventsRepository
            .observeSelectedLocale(eventId)
            .flatMapLatest { locale -> eventSettingsRepository.observe(eventId, locale) }
            .filterByGroups(profileRepository),
        attendeeInteractor.observeNotes(eventId, attendeeId).filterNotNull(),
        profileRepository.observeProfileIds(eventId)
            .flatMapLatest { profileId -> chatRepository.observePinned(profileId, attendeeId).map { profileId to it } }
    ) { components, attendee, (profileId, directChatExists) ->

        val isCurrentProfile = profileId == attendeeId
        val hasChat = components.hasChatComponent()
        val hasMeetings = components.hasMeetingsComponent()
        val isRefused = attendee.refused
        val isHidden = attendee.hidden

        // The emitted flag reads directChatMissing as it was left by the previous recalculation,
        // or false on the first one.
        favoriteState.emit(
            (hasChat || hasMeetings) && isCurrentProfile && directChatMissing
        )
        // Stored for the next recalculation; it is true only when the profile id is -1.
        directChatMissing = profileId == -1L

        buildList<AttendeeDetailsTab> {

            add(AttendeeInfoTab(eventId, attendeeId, routerFactory.infoRouter))

            // Example: with chat enabled, another user's profile, not refused, hidden and with a
            // pinned direct chat, the chat tab is still added. Without the direct chat, a hidden
            // attendee gets no chat tab.
            if (hasChat && !isCurrentProfile && !isRefused && (!isHidden || directChatExists)) {
                add(AttendeeChatTab(eventId, attendeeId))
            }

            // Unlike chat, meetings are never offered for a hidden attendee.
            if (hasMeetings && !isCurrentProfile && !isRefused && !isHidden) {
                add(
                    AttendeeMeetingTab(
                        eventId,
                        attendeeId,
                        routerFactory.meetingRouter,
                        meetingsRouter
                    )
                )
            }
        }
    }.distinctUntilChanged().flowOn(Dispatchers.IO)

    /**
     * Declared after observeTabs but only read inside its combine block, which runs after
     * construction.
     */
    private var directChatMissing: Boolean = false

    /**
     * If no record is loaded, nothing is written.
     */
    override suspend fun setFavorite(favorite: Boolean) = withContext(Dispatchers.IO) {
        val details = attendeeInteractor.loadRecord(eventId, attendeeId)
        if (details != null) {
            val item = AttendeeItem(
                details.id,
                details.eventId,
                details.locale,
                details.firstName,
                details.lastName,
                details.company,
                details.position,
                details.thumbnail,
                details.authorized,
                favorite,
                null
            )
            attendeeRepository.setFavorite(item, favorite)
        }
    }

    /**
     * A null profile makes profile?.hidden == false evaluate to false, so it falls to the else
     * branch. Example: a record with hidden=false and refused=false follows the repository's
     * favorite flag. A hidden attendee always yields FavoriteState(false, false).
     */
    override fun observeFavoriteState(): Flow<FavoriteState> =
        attendeeInteractor.observeNotes(eventId, attendeeId)
            .flatMapLatest { profile ->
                if (profile?.hidden == false && profile.refused == false) {
                    attendeeRepository.isFavorite(eventId, attendeeId)
                        .map { FavoriteState(true, it) }
                        .flowOn(Dispatchers.IO)
                } else {
                    flowOf(FavoriteState(false, false))
                }
            }

    override suspend fun observeAttendee(): Flow<AttendeeState> =
        attendeeInteractor.observeLinks(eventId, attendeeId)

    override fun observeAttendeeUpdates(): Flow<AttendeeHeaderData?> =
        attendeeInteractor.observeSocialLinks(eventId, attendeeId)

    override suspend fun trackTabOpen(type: AttendeeTabType) {
        // Without a display name, no screen is tracked.
        val name = attendeeInteractor.loadDisplayName(eventId, attendeeId) ?: return

        when (type) {
            // The raw string wraps the name in double quotes inside the screen title.
            AttendeeTabType.INFO -> analytics.startScreen("""Attendee Info: "$name"""")
            AttendeeTabType.CHAT -> analytics.startScreen("""Attendee Chat: "$name"""")
            AttendeeTabType.MEETING -> analytics.startScreen("""Attendee Meeting: "$name"""")
        }
    }
}
