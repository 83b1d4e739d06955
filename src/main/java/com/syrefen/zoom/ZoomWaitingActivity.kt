/*
 * Shows a waiting screen whose leave button reports the screen to the tracking service and then
 * leaves the current Zoom meeting.
 */
package com.syrefen.zoom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import databinding.ZoomWaitingBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import us.zoom.sdk.ZoomSDK

class ZoomWaitingActivity: AppCompatActivity(), KoinComponent {
    private val trackingService: ZoomScreen by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ZoomWaitingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        actionBar?.setHomeButtonEnabled(true)

        // Tracking runs before leaving, and the SDK call returns without waiting for the meeting
        // to go idle, unlike the suspending leave helper.
        binding.leaveButton.setOnClickListener {
            trackingService.showScreen()

            val meetingService = ZoomSDK.getInstance().meetingService
            meetingService.leaveCurrentMeeting(false)
        }
    }
}
