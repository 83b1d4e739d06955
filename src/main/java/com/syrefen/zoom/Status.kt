/*
 * Bundles a Zoom meeting status with its error and internal error codes.
 */
package com.syrefen.zoom

import us.zoom.sdk.MeetingStatus

data class MeetingStatusInfo(
    val status: MeetingStatus,
    val errorCode: Int,
    val internalErrorCode: Int
)
