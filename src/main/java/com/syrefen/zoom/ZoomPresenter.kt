/*
 * Drives a Zoom meeting screen. It waits for the model, checks whether the SDK's current meeting
 * is this model's meeting, and turns each meeting status into one button label and click action on
 * the attached view. Every coroutine runs in one main scope, including the status and event-name
 * subscriptions and the join/leave clicks, and detachView cancels that scope's children. The flags
 * wasInMeeting, reconnecting and viewHidden are shared across the lifecycle callbacks. They decide
 * when regaining window focus should close the screen through the router.
 */
package com.syrefen.zoom

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.core.content.ContextCompat
import com.syrefen.CoroutineScopes
import com.syrefen.zoom.ZoomView.ButtonState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2
import network.NetworkTypeResolver
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK

internal class ZoomPresenter(
    private val context: Context,
    private val model: ZoomMeetingController,
    private val router: ZoomCancelListener
) : ZoomPresenter2 {
    /**
     * Main-thread scope used by every launch and launchIn here. detachView cancels only its
     * children, so the scope stays usable for a later attachView.
     */
    private val scope = CoroutineScopes.createMainScope()
    /**
     * Reused by renderStatus for the IDLE and FAILED states. Each click starts a new coroutine.
     */
    private val joinAction = View.OnClickListener {
        scope.launch {
            onJoinStream()
        }
    }
    /**
     * Attached only in the INMEETING state.
     */
    private val leaveAction = View.OnClickListener {
        scope.launch {
            leaveStream()
        }
    }
    /**
     * Null between detachView and the next attachView. renderStatus and the join/leave steps skip
     * view updates then.
     */
    private var view: ZoomView? = null
    /**
     * Set after a join request, or when onViewAppeared finds this meeting active. When true,
     * onWindowFocusGained closes the screen on any status other than connecting or reconnecting.
     */
    private var wasInMeeting = false
    /**
     * Set when focus returns during a reconnect and cleared on INMEETING. While true, an IDLE
     * status keeps the current button instead of offering join.
     */
    private var reconnecting = false
    /**
     * True between onViewWillDisappear and onViewAppeared, so focus changes while hidden are
     * ignored.
     */
    private var viewHidden = false

    override fun onBackClicked() {
        router.onCancel()
    }

    override fun attachView(view: ZoomView) {
        this.view = view
        // Event-name updates share the scope and stop on detach.
        model.eventName().onEach { message ->
            view.setEventName(message)
        }.launchIn(scope)
        scope.launch {
            try {
                val zoomSDK = ZoomSDK.getInstance()
                // Shows the initializing label, with no action, until model.awaitJoin returns.
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_initializing),
                        null
                    )
                )
                model.awaitJoin()
                // Get the meeting service.
                val meetingService = zoomSDK.meetingService
                if (meetingService != null) {
                    // The live status is shown and followed only for this model's meeting. A null
                    // status becomes unknown, which renderStatus ignores.
                    if (meetingService.isCurrentMeeting(model.meetingId)) {
                        renderStatus(
                            (meetingService.meetingStatus ?: MeetingStatus.MEETING_STATUS_UNKNOWN)
                                .meetingStatusInfo
                        )
                        // Handle Zoom event status changes.
                        zoomSDK.meetingStatus().onEach { info ->
                            renderStatus(info)
                        }.launchIn(scope)
                    } else {
                        // With another meeting or none, the join button is offered as if idle. No
                        // status subscription starts here; onJoinStream starts one.
                        renderStatus(MeetingStatus.MEETING_STATUS_IDLE.meetingStatusInfo)
                    }
                }
            } catch (error: Throwable) {
                // Rethrown so cancellation from detachView ends the coroutine instead of showing
                // an error dialog.
                if (error is CancellationException) {
                    throw error
                }
                Logger2.warn(TAG, "Unable to initialize ZoomSDK: ${error.message}")
                // Error code 3 from ZoomInitException gets a title chosen from the current network
                // type. Any other failure gets the generic API error.
                val errorMessage = if (error is ZoomInitException &&
                    error.errorCode == 3
                ) {
                    val connectivityManager =
                        ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                    val networkType = NetworkTypeResolver.resolve(connectivityManager)
                    NetworkTypeResolver.errorTitle(networkType, context)
                } else {
                    context.getString(R.string.error_api)
                }
                // Dismissing the dialog closes the screen.
                view.showErrorDialog(errorMessage) {
                    router.onCancel()
                }
            }
        }
    }

    override fun onWindowFocusGained() {
        if (viewHidden) {
            return
        }
        // Without a meeting service there is no status to check.
        val meetingService = ZoomSDK.getInstance().meetingService ?: return
        when (meetingService.meetingStatus) {
            MeetingStatus.MEETING_STATUS_CONNECTING -> {
                // Do nothing
            }
            MeetingStatus.MEETING_STATUS_RECONNECTING -> reconnecting = true
            else -> {
                // Any other status after a join, such as idle after leaving, closes the screen.
                if (wasInMeeting) {
                    router.onCancel()
                }
            }
        }
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancelChildren()
    }

    private suspend fun onJoinStream() {
        model.leaveMeeting()

        // Connecting label, with no action, while the join is prepared.
        view?.setState(ButtonState(context.getString(R.string.zoom_connecting), null))

        val zoomSDK = ZoomSDK.getInstance()
        // Get the meeting service.
        val meetingService = zoomSDK.meetingService
        // When a different meeting is current, it is left first and status changes start being
        // rendered.
        if (meetingService != null && !meetingService.isCurrentMeeting(model.meetingId)) {
            // Leave the old meeting
            zoomSDK.leaveCurrentMeeting(context)

            // Handle Zoom event status changes.
            zoomSDK.meetingStatus().onEach { info ->
                renderStatus(info)
            }.launchIn(scope)
        }

        // Set meeting behavior.
        zoomSDK.meetingSettingsHelper.run {
            // Joins with VoIP audio, the microphone muted and video off.
            setAutoConnectVoIPWhenJoinMeeting(true)
            setMuteMyMicrophoneWhenJoinMeeting(true)
            setTurnOffMyVideoWhenJoinMeeting(true)
        }

        // Allow the meeting to be minimized.
        zoomSDK.zoomUIService?.enableMinimizeMeeting(true)

        val username = model.getUsername()
        val meetingNumber = model.meetingId.toLongOrNull()
        // Example: an id of "abc" parses to null and counts as 0, and "-5" gives -5. Both show the
        // generic error instead of joining, while "12345" passes.
        if ((meetingNumber ?: 0L) <= 0L) {
            // The meeting number is invalid.
            view?.showErrorDialog(context.getString(R.string.error_api)) {
                router.onCancel()
            }
        } else {
            zoomSDK.joinMeeting(context) { params, options ->
                params.displayName = username
                // The string id is passed, not the parsed number.
                params.meetingNo = model.meetingId
                params.password = model.meetingPassword
                options.no_dial_in_via_phone = true
                options.no_dial_out_to_phone = true
                options.no_driving_mode = true
                options.no_webinar_register_dialog = true
                options.meeting_views_options = 224
            }
            // Set once the join call returns, so a later focus gain with a settled status closes
            // the screen.
            wasInMeeting = true
        }
    }

    private suspend fun leaveStream() {
        model.joinMeeting()

        // Disconnecting label, with no action, until the SDK reports the new status.
        view?.setState(ButtonState(context.getString(R.string.zoom_disconnecting), null))

        val zoomSDK = ZoomSDK.getInstance()
        zoomSDK.leaveCurrentMeeting(context)
    }

    override fun onViewAppeared() {
        viewHidden = false
        val meetingService = ZoomSDK.getInstance().meetingService ?: return
        // Reappearing while this meeting is connecting, active or waiting brings the Zoom meeting
        // UI back and marks wasInMeeting. Any other status or meeting clears it.
        if (meetingService.isCurrentMeeting(model.meetingId)) {
            // If there is current meeting, return to Zoom
            when (meetingService.meetingStatus) {
                MeetingStatus.MEETING_STATUS_CONNECTING,
                MeetingStatus.MEETING_STATUS_INMEETING,
                MeetingStatus.MEETING_STATUS_WAITINGFORHOST,
                MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM -> {
                    wasInMeeting = true
                    meetingService.returnToMeeting(context)
                }
                else -> wasInMeeting = false
            }
        } else {
            wasInMeeting = false
        }
    }

    override fun onViewWillDisappear() {
        // Checked by onWindowFocusGained to ignore focus changes while hidden.
        viewHidden = true
    }

    private fun renderStatus(info: MeetingStatusInfo) {
        Logger2.verbose(TAG, "Meeting status is $info")

        // Statuses that arrive after detach are only logged.
        val view = this.view ?: return
        when (info.status) {
            MeetingStatus.MEETING_STATUS_CONNECTING -> {
                view.setState(ButtonState(context.getString(R.string.zoom_connecting), null))
            }
            // A successful connect or reconnect clears reconnecting and offers leave.
            MeetingStatus.MEETING_STATUS_INMEETING -> {
                reconnecting = false
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_disconnect),
                        leaveAction
                    )
                )
            }
            MeetingStatus.MEETING_STATUS_WAITINGFORHOST -> {
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_waiting),
                        null
                    )
                )
            }
            MeetingStatus.MEETING_STATUS_RECONNECTING -> {
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_reconnecting),
                        null
                    )
                )
            }
            MeetingStatus.MEETING_STATUS_IDLE -> {
                // An idle status during a reconnect leaves the reconnecting button in place.
                if (!reconnecting) {
                    reconnecting = false
                    view.setState(
                        ButtonState(
                            context.getString(R.string.zoom_join),
                            joinAction
                        )
                    )
                }
            }
            MeetingStatus.MEETING_STATUS_DISCONNECTING -> {
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_disconnecting),
                        null
                    )
                )
            }
            // A failed meeting offers join again.
            MeetingStatus.MEETING_STATUS_FAILED -> {
                view.setState(
                    ButtonState(
                        context.getString(R.string.zoom_join),
                        joinAction
                    )
                )
            }
            else -> {
            }
        }
    }

    companion object {
        private const val TAG = "Zoom"
    }
}
