/*
 * Declares how a Parcelable key for an online meeting screen is built.
 */
package com.syrefen

import android.os.Parcelable

/** The key of an online meeting screen. */
interface ExtraNavigator {
    fun createExtraKey(eventId: Long, title: String, meetingId: String, meetingPassword: String?): Parcelable
}
