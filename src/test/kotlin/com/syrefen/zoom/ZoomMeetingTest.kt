/*
 * One Robolectric test opens the menu's online keynote and taps Join. It checks that the screen's
 * button turns into Leave and that ZoomSDK's meeting service is in the meeting with the expected
 * meeting number and with mute on join set. Tapping Leave must bring back Join and set the
 * service's status to idle.
 */
package com.syrefen.zoom

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK

/**
 * The event menu's online keynote joins its Zoom meeting through the SDK stand-in, muted and without
 * video, and the screen's button follows the meeting's status; leaving brings back Join.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ZoomMeetingTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theMenuMeetingIsJoinedAndLeft() {
        app.startToMenu().tap("Online keynote")

        app.tap("Join")
        // When Leave is missing, the failure shows the screen's description.
        assertNotNull(app.text("Leave") ?: error("Not in the meeting:\n${app.describe()}"))
        // The same service object is checked after joining and again after leaving.
        val service = ZoomSDK.getInstance().meetingService
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, service.meetingStatus)
        assertEquals(1234567890L, service.currentRtcMeetingNumber)
        assertTrue(ZoomSDK.getInstance().meetingSettingsHelper.isMuteMyMicrophoneWhenJoinMeetingEnabled)

        app.tap("Leave")
        assertNotNull(app.text("Join"))
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, service.meetingStatus)
    }
}
