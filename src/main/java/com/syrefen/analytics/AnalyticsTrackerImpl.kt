/*
 * Turns each AnalyticsTracker call into a call on AnalyticsTracker2: setters forward to its
 * property methods, and user actions become track calls with a fixed snake_case event name and,
 * for some, a Bundle of parameters built with bundleOf. The only state is currentScreen, which
 * startScreen sets and which endScreen and appContentUpdated check against the "(No Screen)"
 * sentinel, so those two do nothing until startScreen has run. authLoggedIn and courseOpened map
 * enum values to fixed strings before sending. Koin supplies one instance, so currentScreen is
 * shared by every caller that gets AnalyticsTracker from that container.
 */
package com.syrefen.analytics

import android.os.Bundle
import androidx.core.os.bundleOf
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.AuthSource
import com.syrefen.quest.QuestSource

class AnalyticsTrackerImpl(
    private val firebaseTracker: AnalyticsTracker2
) : AnalyticsTracker {

    /**
     * Sentinel "(No Screen)" means no startScreen call has happened yet; the same literal is
     * compared in endScreen and appContentUpdated, so changing one copy without the others would
     * make them fire before any screen starts.
     */
    private var currentScreen: String = "(No Screen)"

    override fun setServerType(serverType: String) = firebaseTracker.setServerType(serverType)

    /**
     * The analytics-enabled flag is passed to the tracker's setTestEvent, null included; the name
     * differs but no other mapping happens.
     */
    override fun setAnalyticsEnabled(enabled: Boolean?) = firebaseTracker.setTestEvent(enabled)

    override fun setAppName(appName: String) = firebaseTracker.setAppName(appName)

    /**
     * These setters map to differently named tracker methods: identifier to setConfId, id number
     * to setAppId, property to setConfName, group to setAuthorizedUser; keep this pairing when
     * changing either side.
     */
    override fun setUserIdentifier(id: Long?) = firebaseTracker.setConfId(id)

    override fun setUserIdNumber(id: Long) = firebaseTracker.setAppId(id)

    override fun setUserProperty(name: String?) = firebaseTracker.setConfName(name)

    override fun setUserGroup(group: String?) = firebaseTracker.setAuthorizedUser(group)

    /**
     * Stores the name before logging, so starting "main" and then calling endScreen sends two
     * views of "main". Passing "(No Screen)" itself would make endScreen and appContentUpdated
     * skip.
     */
    override fun startScreen(screenName: String) {
        currentScreen = screenName
        firebaseTracker.logScreenView(screenName)
    }

    /**
     * Sends no separate end event; it logs a second view of currentScreen, and does nothing until
     * startScreen has run.
     */
    override fun endScreen() {
        if (currentScreen != "(No Screen)") {
            firebaseTracker.logScreenView(currentScreen)
        }
    }

    /**
     * Only logs the tracker's default screen view; currentScreen is left unchanged, so a later
     * endScreen still re-logs the last started screen.
     */
    override fun resetAnalytics() {
        firebaseTracker.logDefaultScreenView()
    }

    /**
     * Sends app_content_updated only after some screen has been started; before the first
     * startScreen the update goes unrecorded.
     */
    override fun appContentUpdated() {
        if (currentScreen != "(No Screen)") {
            firebaseTracker.track("app_content_updated")
        }
    }

    override fun authLoggedIn(source: AuthSource, method: AuthMethod) {
        // Both when blocks are expressions over enums with no else, so adding a constant to
        // AuthSource or AuthMethod stops compilation until it gets a string here. Example: source
        // FEED with method QUICKSTART sends auth_logged_in with source "social" and method "local
        // user".
        val sourceValue = when (source) {
            AuthSource.EVENT_OPEN -> "start"
            AuthSource.EVENT_SEARCH -> "search"
            AuthSource.PROFILE -> "profile"
            AuthSource.QUESTIONS -> "questions"
            AuthSource.CHAT -> "chat"
            AuthSource.MEETINGS -> "meeting"
            AuthSource.WEBVIEW -> "webview"
            AuthSource.FEED -> "social"
        }
        val methodValue = when (method) {
            AuthMethod.ID -> "known id"
            AuthMethod.PHONE -> "phone"
            AuthMethod.EMAIL -> "email"
            // Three found-user variants collapse into one value, so the event cannot tell them
            // apart.
            AuthMethod.USER_FOUND, AuthMethod.USER_FOUND_WITH_PHONE, AuthMethod.USER_FOUND_WITH_EMAIL -> "found user"
            AuthMethod.QUICKSTART -> "local user"
            AuthMethod.SOCIAL_SERVICE -> "social login"
        }
        firebaseTracker.track(
            "auth_logged_in",
            bundleOf("source" to sourceValue, "method" to methodValue)
        )
    }

    override fun authLoggedOut() = firebaseTracker.track("auth_logged_out")

    override fun authNoIdTapped() = firebaseTracker.track("auth_no_id_tapped")

    override fun authNotInListTapped() = firebaseTracker.track("auth_not_in_list_tapped")

    override fun authGotIdTapped() = firebaseTracker.track("auth_got_id_tapped")

    override fun authNotNowTapped() = firebaseTracker.track("auth_not_now_tapped")

    override fun authEditTapped() = firebaseTracker.track("auth_edit_tapped")

    override fun authSignInAsTapped() = firebaseTracker.track("auth_sign_in_as_tapped")

    override fun authAnotherAttendeeTapped() = firebaseTracker.track("auth_another_attendee_tapped")

    override fun authByFacebookTapped() = firebaseTracker.track("auth_by_facebook_tapped")

    override fun authByLinkedinTapped() = firebaseTracker.track("auth_by_linkedin_tapped")

    override fun authByVkTapped() = firebaseTracker.track("auth_by_vk_tapped")

    override fun authByPhoneTapped() = firebaseTracker.track("auth_by_phone_tapped")

    override fun authByEmailTapped() = firebaseTracker.track("auth_by_email_tapped")

    override fun authSendAgainTapped() = firebaseTracker.track("auth_send_again_tapped")

    override fun authInvalidIdEntered() = firebaseTracker.track("auth_invalid_id_entered")

    /**
     * The method name has no auth prefix but the event does: auth_existing_user_selected.
     */
    override fun existingUserSelected() = firebaseTracker.track("auth_existing_user_selected")

    override fun scheduleDateTapped() = firebaseTracker.track("schedule_date_tapped")

    override fun scheduleStreamTapped() = firebaseTracker.track("schedule_stream_tapped")

    /**
     * Name-bearing events put the name under a fixed key: session_name for sessions, person for
     * attendees, broadcast_name for broadcasts, menu_item_name for menu items.
     */
    override fun sessionAddedToFavorites(sessionName: String) =
        firebaseTracker.track("session_added_to_favorites", bundleOf("session_name" to sessionName))

    override fun sessionRemovedFromFavorites(sessionName: String) =
        firebaseTracker.track("session_removed_from_favorites", bundleOf("session_name" to sessionName))

    /**
     * speakerName is not sent; only the event name reaches the tracker. The same holds for the
     * eventName and attendeeName parameters of personSessionTapped and of the meetings methods
     * below.
     */
    override fun sessionSpeakerTapped(speakerName: String) = firebaseTracker.track("session_speaker_tapped")

    override fun personSessionTapped(eventName: String) = firebaseTracker.track("person_session_tapped")

    override fun personAddedToFavorites(attendeeName: String) =
        firebaseTracker.track("person_added_to_favorites", bundleOf("person" to attendeeName))

    override fun personRemovedFromFavorites(attendeeName: String) =
        firebaseTracker.track("person_removed_from_favorites", bundleOf("person" to attendeeName))

    override fun meetingsTimeForMeetingsTapped() =
        firebaseTracker.track("meetings_time_for_meetings_tapped")

    override fun meetingsTimeForMeetingsSaved() =
        firebaseTracker.track("meetings_time_for_meetings_saved")

    override fun meetingsAddTimeIntervalTapped() =
        firebaseTracker.track("meetings_add_time_interval_tapped")

    override fun meetingsEditTimeIntervalTapped() =
        firebaseTracker.track("meetings_edit_time_interval_tapped")

    override fun meetingsRemoveTimeIntervalTapped() =
        firebaseTracker.track("meetings_remove_time_interval_tapped")

    override fun meetingsTimeIntervalSaved() =
        firebaseTracker.track("meetings_time_interval_saved")

    override fun meetingsSelectTimeTapped(attendeeName: String) =
        firebaseTracker.track("meetings_select_time_tapped")

    override fun meetingsViewUnavailableTimeslotsTapped() =
        firebaseTracker.track("meetings_view_unavailable_timeslots_tapped")

    /**
     * The event name carries a meetings_ prefix that the method name lacks.
     */
    override fun hideUnavailableTimeslotsTapped() =
        firebaseTracker.track("meetings_hide_unavailable_timeslots_tapped")

    override fun meetingsDayTapped() = firebaseTracker.track("meetings_day_tapped")

    override fun meetingsTimeslotSelected() = firebaseTracker.track("meetings_timeslot_selected")

    override fun meetingsInviteTapped(attendeeName: String) = firebaseTracker.track("meetings_invite_tapped")

    override fun meetingsInvitationSent(attendeeName: String) =
        firebaseTracker.track("meetings_invitation_sent")

    override fun meetingsReplyTapped(attendeeName: String) = firebaseTracker.track("meetings_reply_tapped")

    /**
     * Sends meetings_meeting_location_tapped, though the method is named meetingLocationTapped.
     */
    override fun meetingLocationTapped(attendeeName: String) =
        firebaseTracker.track("meetings_meeting_location_tapped")

    override fun meetingsMeetingTimeTapped(attendeeName: String) =
        firebaseTracker.track("meetings_meeting_time_tapped")

    override fun meetingConfirmed(attendeeName: String) = firebaseTracker.track("meetings_meeting_confirmed")

    override fun meetingRejected(attendeeName: String) = firebaseTracker.track("meetings_meeting_rejected")

    override fun anotherLocationOrTimeSuggested(attendeeName: String) =
        firebaseTracker.track("meetings_another_location_or_time_suggested")

    override fun meetingsChangeDecisionTapped(attendeeName: String) =
        firebaseTracker.track("meetings_change_decision_tapped")

    override fun meetingsMeetingItemTapped() =
        firebaseTracker.track("meetings_meeting_item_tapped")

    override fun searchActivated() = firebaseTracker.track("search_activated")

    override fun appOpen() = firebaseTracker.track("app_open")

    override fun appMinimized() = firebaseTracker.track("app_minimized")

    override fun appMaximized() = firebaseTracker.track("app_maximized")

    override fun broadcastJoin(broadcast: String) =
        firebaseTracker.track("broadcast_join", bundleOf("broadcast_name" to broadcast))

    override fun broadcastLeave(broadcast: String) =
        firebaseTracker.track("broadcast_leave", bundleOf("broadcast_name" to broadcast))

    override fun menuOpened() = firebaseTracker.track("menu_opened")

    override fun menuItemTapped(item: String) =
        firebaseTracker.track("menu_item_tapped", bundleOf("menu_item_name" to item))

    /**
     * The three poll methods share the event name poll_initiated and differ only in the source
     * parameter: session, push or menu; pollName goes under poll_name.
     */
    override fun pollInitiatedFromSession(pollName: String) =
        firebaseTracker.track("poll_initiated", bundleOf("source" to "session", "poll_name" to pollName))

    override fun pollInitiatedFromPush(pollName: String) =
        firebaseTracker.track("poll_initiated", bundleOf("source" to "push", "poll_name" to pollName))

    override fun pollInitiatedFromMenu(pollName: String) =
        firebaseTracker.track("poll_initiated", bundleOf("source" to "menu", "poll_name" to pollName))

    override fun courseOpened(source: QuestSource, questName: String) {
        // Exhaustive when over QuestSource with no else, so a new constant needs a mapping here.
        // Example: NOTIFICATION sends course_opened with source "push" and course_name set to
        // questName.
        val sourceValue = when (source) {
            QuestSource.MENU -> "menu"
            QuestSource.COURSES -> "my courses"
            QuestSource.NOTIFICATION -> "push"
        }
        firebaseTracker.track(
            "course_opened",
            bundleOf(
                "source" to sourceValue,
                "course_name" to questName,
            )
        )
    }

    override fun trackEvent(
        eventName: String,
        bundle: Bundle?
    ) {
        // Passes the name and Bundle through unchanged, bypassing the fixed names and the
        // currentScreen check; a null bundle goes straight to track.
        firebaseTracker.track(eventName, bundle)
    }
}
