/*
 * Hosts a Zoom SDK meeting on top of MeetingActivity. It picks a tablet or phone layout, keeps the
 * status bar visible and handles webinar sign-in. A listener is added to the in-meeting service in
 * onCreate and removed in onDestroy. It answers webinar name and email requests from the injected
 * user use case or a registration dialog, and it shows a blocking message when registration is
 * needed. Leaving through the toolbar item or the dialog's cancel button calls session.showScreen
 * first, but back only finishes the activity.
 */
package com.syrefen.zoom

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import app.log.Logger2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belrozo.videobox.confapp.ConfMgr
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import us.zoom.androidlib.utils.ZmUIUtils
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.MeetingActivity
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK

class ZoomMeetingActivity : MeetingActivity(), KoinComponent {

	private val userUseCase: GetZoomUserUseCase by inject()

	private val session: ZoomScreen by inject()

	private val listener = object : ZoomMeetingListener() {

		override fun onJoinWebinarNeedUserNameAndEmail(handler: InMeetingEventHandler) {
			// runBlocking holds the calling thread until getZoomUser returns. A stored user
			// answers the handler directly, and without one the user is asked through the dialog
			// fragment.
			runBlocking {
				val user = userUseCase.getZoomUser()
				if (user != null) {
					handler.setRegisterWebinarInfo(user.username, user.email, false)
				} else {
					ZoomRegisterDialogFragment.show(supportFragmentManager)
				}
			}
		}

		override fun onWebinarNeedRegister() {
			showWebinarNeedRegisterMessage()
		}
	}

	override fun getLayout(): Int {
		// The tablet flag is a resource, so the layout follows the device configuration.
		return if (resources.getBoolean(R.bool.tablet)) {
			R.layout.activity_zoom_meeting_tablet
		} else {
			R.layout.activity_zoom_meeting
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only a cancelled result for request 1019 while the meeting still waits for the host
		// finishes the activity. Any other result leaves it open.
		if (requestCode == 1019) {
			if (resultCode == Activity.RESULT_CANCELED) {
				val status = ZoomSDK.getInstance().meetingService?.meetingStatus
				if (status == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
					finish()
				}
			}
		}
	}

	override fun onBackPressed() {
		// This closes the activity without going through onClickLeave, so showScreen is not
		// called.
		finish()
	}

	override fun onClickLeave() {
		// showScreen runs before the SDK's own leave handling.
		session.showScreen()
		super.onClickLeave()
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// The same window setup runs here and in onCreate, so it is applied again after every
		// configuration change.
		fullScreen()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If super.onCreate has already finished the activity, all setup below, including adding
		// the listener, is skipped.
		if (isFinishing) return
		fullScreen()
		ZoomSDK.getInstance().inMeetingService?.addListener(listener)

		// Hide the video views inside the main and share containers
		findViewById<ViewGroup>(R.id.root)?.let { root ->
			root.findViewById<ViewGroup>(R.id.container)?.findViewById<View>(R.id.video)?.visibility = View.GONE
			root.findViewById<ViewGroup>(R.id.share)?.findViewById<View>(R.id.video)?.visibility = View.GONE
		}

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		toolbar?.setNavigationOnClickListener {
			// The navigation icon only finishes the activity through onBackPressed.
			onBackPressed()
		}
		toolbar?.setOnMenuItemClickListener { item ->
			when (item.itemId) {
				R.id.leave -> {
					onClickLeave()
					// Returning true marks the leave item handled, and other items fall through as
					// unhandled.
					true
				}
				else -> false
			}
		}
	}

	override fun onDestroy() {
		// An IllegalArgumentException from super.onDestroy is logged and swallowed, so the
		// listener removal below still runs.
		try {
			super.onDestroy()
		} catch (e: IllegalArgumentException) {
			Logger2.info("MeetingActivity", "Unable to destroy activity: ${e.message}. This is probably a bug in Zoom SDK.")
		}

		ZoomSDK.getInstance().inMeetingService?.removeListener(listener)
	}

	private fun fullScreen() {
		// Both branches keep the status bar shown. Before API 30, setFlags takes every bit except
		// FLAG_FULLSCREEN as the value and only FLAG_FULLSCREEN as the mask, so just that flag is
		// cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.insetsController?.show(WindowInsets.Type.statusBars())
		} else {
			@Suppress("DEPRECATION")
			window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN.inv(),
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			)
		}
	}

	private fun showWebinarNeedRegisterMessage() {
		MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_Syrefen_Dialog_Zoom)
			.setMessage(R.string.zm_msg_webinar_need_register)
			.setCancelable(false)
			.setPositiveButton(R.string.ok) { _, _ ->
				val meetingService =  ZoomSDK.getInstance().meetingService
				// OK first leaves the meeting, then looks up the webinar registration URL from the
				// conference context.
				meetingService.leaveCurrentMeeting(false)

				val url = ConfMgr
					.getInstance()
					.confContext
					?.meetingItem
					?.webinarRegUrl

				// A null or empty URL leaves the user out of the meeting with nothing opened.
				if (!url.isNullOrEmpty()) {
					ZmUIUtils.openURL(this, url)
				}
			}
			.setNegativeButton(R.string.cancel) { _, _ ->
				session.showScreen()
				// Cancel shows the session screen before leaving, in the same order as
				// onClickLeave.
				ZoomSDK.getInstance().meetingService.leaveCurrentMeeting(false)
			}
			.show()
	}
}
