/*
 * Declares the analytics calls the app makes: setup of user and app properties, screen start and
 * end, and one method per user action. AnalyticsTrackerImpl, bound to this interface in
 * koinModuleAnalytics, forwards each call to AnalyticsTracker2, so callers depend only on this
 * contract. trackEvent lets a caller send any event name and Bundle that no named method covers.
 */
package com.syrefen.analytics

import android.os.Bundle
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.AuthSource
import com.syrefen.quest.QuestSource

interface AnalyticsTracker {
    fun setServerType(serverType: String)

    /**
     * Nullable; AnalyticsTrackerImpl passes the value to AnalyticsTracker2.setTestEvent unchanged,
     * so null is handled there.
     */
    fun setAnalyticsEnabled(enabled: Boolean?)

    fun setAppName(appName: String)

    fun setUserIdentifier(id: Long?)

    fun setUserIdNumber(id: Long)

    fun setUserProperty(name: String?)

    fun setUserGroup(group: String?)

    /**
     * In AnalyticsTrackerImpl this records screenName as the current screen, which endScreen and
     * appContentUpdated read later.
     */
    fun startScreen(screenName: String)

    /**
     * Takes no name: AnalyticsTrackerImpl logs a view of the last screen passed to startScreen,
     * and does nothing before any startScreen call.
     */
    fun endScreen()

    fun resetAnalytics()

    fun appContentUpdated()

    fun authLoggedIn(source: AuthSource, method: AuthMethod)

    fun authLoggedOut()

    fun authNoIdTapped()

    fun authNotInListTapped()

    fun authGotIdTapped()

    fun authNotNowTapped()

    fun authEditTapped()

    fun authSignInAsTapped()

    fun authAnotherAttendeeTapped()

    fun authByFacebookTapped()

    fun authByLinkedinTapped()

    fun authByVkTapped()

    fun authByPhoneTapped()

    fun authByEmailTapped()

    fun authSendAgainTapped()

    fun authInvalidIdEntered()

    fun existingUserSelected()

    fun scheduleDateTapped()

    fun scheduleStreamTapped()

    fun sessionAddedToFavorites(sessionName: String)

    fun sessionRemovedFromFavorites(sessionName: String)

    /**
     * AnalyticsTrackerImpl ignores the name parameter of this method and of several below, sending
     * only the event name.
     */
    fun sessionSpeakerTapped(speakerName: String)

    fun personSessionTapped(eventName: String)

    fun personAddedToFavorites(attendeeName: String)

    fun personRemovedFromFavorites(attendeeName: String)

    fun meetingsTimeForMeetingsTapped()

    fun meetingsTimeForMeetingsSaved()

    fun meetingsAddTimeIntervalTapped()

    fun meetingsEditTimeIntervalTapped()

    fun meetingsRemoveTimeIntervalTapped()

    fun meetingsTimeIntervalSaved()

    fun meetingsSelectTimeTapped(attendeeName: String)

    fun meetingsViewUnavailableTimeslotsTapped()

    fun hideUnavailableTimeslotsTapped()

    fun meetingsDayTapped()

    fun meetingsTimeslotSelected()

    fun meetingsInviteTapped(attendeeName: String)

    fun meetingsInvitationSent(attendeeName: String)

    fun meetingsReplyTapped(attendeeName: String)

    fun meetingLocationTapped(attendeeName: String)

    fun meetingsMeetingTimeTapped(attendeeName: String)

    fun meetingConfirmed(attendeeName: String)

    fun meetingRejected(attendeeName: String)

    fun anotherLocationOrTimeSuggested(attendeeName: String)

    fun meetingsChangeDecisionTapped(attendeeName: String)

    fun meetingsMeetingItemTapped()

    fun searchActivated()

    fun appOpen()

    fun appMinimized()

    fun appMaximized()

    fun broadcastJoin(broadcast: String)

    fun broadcastLeave(broadcast: String)

    fun menuOpened()

    fun menuItemTapped(item: String)

    fun pollInitiatedFromSession(pollName: String)

    fun pollInitiatedFromPush(pollName: String)

    fun pollInitiatedFromMenu(pollName: String)

    fun courseOpened(source: QuestSource, questName: String)

    /**
     * The Bundle may be null; AnalyticsTrackerImpl hands both arguments straight to
     * AnalyticsTracker2.track.
     */
    fun trackEvent(eventName: String, bundle: Bundle?)
}
