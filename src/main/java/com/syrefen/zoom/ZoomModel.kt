/*
 * Adapts injected Zoom, preference and event-settings services to ZoomMeetingController for one
 * event and meeting. Joining and leaving only show or hide the Zoom screen, while the name lookups
 * combine stored user data with locale-specific event branding.
 */
package com.syrefen.zoom

import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.PreferencesStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ZoomModel(
    private val eventId: Long,
    override val meetingId: String,
    override val meetingPassword: String?
) : ZoomMeetingController, KoinComponent {

    /**
     * Koin resolves each of these lazily on first access, so a missing binding fails when it is
     * first used.
     */
    private val eventsRepository: LocaleStore by inject()
    private val settingsRepository: EventSettingsRepository by inject()
    private val preferences: PreferencesStore by inject()
    private val zoomUser: GetZoomUserUseCase by inject()
    private val zoomSession: ZoomSdkInitializer by inject()
    private val zoomSdk: ZoomScreen by inject()

    override fun joinMeeting(): Unit = zoomSdk.showScreen()

    override fun leaveMeeting(): Unit = zoomSdk.hideScreen()

    override suspend fun awaitJoin() {
        zoomSession.awaitInitialization()
    }

    /**
     * Tries the Zoom user's name first, then the stored "zoom.name" preference, then "attendee". A
     * null user or a null username both fall through.
     */
    override suspend fun getUsername(): String {
        return zoomUser.getZoomUser()?.username
            ?: preferences.getString("zoom.name", null) ?: "attendee"
    }

    /**
     * A newly selected locale cancels the previous settings stream. Missing branding or title
     * gives an empty title, repeated titles are dropped, and upstream work runs on IO.
     */
    override fun eventName(): Flow<String> = (
        eventsRepository
            .observeSelectedLocale(eventId)
            .flatMapLatest { settingsRepository.observe(eventId, it) }
            .map { it.branding?.title.orEmpty() }
    )
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)
}
