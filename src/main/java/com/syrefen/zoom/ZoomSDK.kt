/*
 * Extension helpers over the Zoom SDK for joining, matching, leaving and observing meetings.
 * leaveCurrentMeeting brings the meeting forward, waits a second, asks the conference manager to
 * end or leave, then suspends until the service reports idle. meetingStatus turns listener
 * callbacks into a Flow that removes its listener when collection stops.
 */
package com.syrefen.zoom

import android.content.Context
import com.belrozo.videobox.confapp.ConfMgr
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingService
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK

fun ZoomSDK.joinMeeting(context: Context, configuration: (JoinMeetingParams, JoinMeetingOptions) -> Unit) {
    // Without a meeting service nothing happens and the configuration lambda is never called.
    if (meetingService == null) return
    val params = JoinMeetingParams()
    val options = JoinMeetingOptions()
    configuration(params, options)
    meetingService.joinMeetingWithParams(context, params, options)
}

/**
 * Compares the text of the current meeting number with the given id exactly.
 */
fun MeetingService.isCurrentMeeting(meetingId: String): Boolean = this.currentRtcMeetingNumber
    .toString() == meetingId

/**
 * Coroutine wrapper to exit zoom room.
 */
suspend fun ZoomSDK.leaveCurrentMeeting(context: Context) {
    when {
        !isInitialized -> throw IllegalStateException("Zoom SDK is not initialized")
        meetingService == null -> throw IllegalStateException("Zoom Meeting Service is null")
        // No meeting URL means there is no meeting to leave, so the call returns at once without
        // waiting.
        meetingService.currentMeetingUrl == null -> return
    }

    ZoomSDK.getInstance().meetingService.returnToMeeting(context)
    delay(1000L)

    suspendCancellableCoroutine<Unit> { cont ->
        val listener = object : MeetingServiceListener {
            override fun onMeetingStatusChanged(
                status: MeetingStatus,
                errorCode: Int,
                internalErrorCode: Int
            ) {
                // Other statuses are ignored, so the coroutine resumes only on idle, and the
                // listener removes itself before resuming.
                if (status == MeetingStatus.MEETING_STATUS_IDLE) {
                    this@leaveCurrentMeeting.meetingService?.removeListener(this)
                    cont.resume(Unit)
                }
            }
        }

        meetingService.addListener(listener)

        cont.invokeOnCancellation {
            meetingService?.removeListener(listener)
        }

        // Runs after the listener is added, so the idle status is not missed. A host ends the
        // conference, while anyone else, or a caller with no status object, leaves it.
        ConfMgr.getInstance().run {
            confStatusObj?.let {
                if (it.isHost) endConference() else leaveConference()
            } ?: run {
                leaveConference()
            }
        }
    }
}

/**
 * Creates flow object to proceed changes in meeting status.
 */
fun ZoomSDK.meetingStatus(): Flow<MeetingStatusInfo> = callbackFlow {
    // If the SDK is not initialized or has no service, the flow closes at once and emits nothing.
    if (isInitialized && meetingService != null) {
        val listener = object : MeetingServiceListener {
            override fun onMeetingStatusChanged(
                status: MeetingStatus,
                errorCode: Int,
                internalErrorCode: Int
            ) {
                // trySend drops a status when the channel cannot take it right away.
                trySend(MeetingStatusInfo(status, errorCode, internalErrorCode))
            }
        }

        meetingService.addListener(listener)

        awaitClose {
            meetingService?.removeListener(listener)
        }
    } else {
        close()
    }
}

/**
 * Builds status info with both error codes set to zero.
 */
val MeetingStatus.meetingStatusInfo: MeetingStatusInfo
    get() = MeetingStatusInfo(this, 0, 0)
