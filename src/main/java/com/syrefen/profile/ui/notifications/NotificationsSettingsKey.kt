/*
 * Serves as the Flow navigation key for the notifications settings screen and carries the profile
 * id, email and phone it needs. createView builds a storage model from those three values and a
 * presenter that uses it, and passes the presenter a closer that goes back in Flow history. The
 * key is Parcelable so it can be restored, and its fields are written and read in the same order:
 * id, email, phone.
 */
package com.syrefen.profile.ui.notifications

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import flow.ClassKey
import flow.Flow

/** Notifications settings screen. */
internal class NotificationsSettingsKey(private val profileId: Long,
                                        private val email: String,
                                        private val phone: String) : ClassKey(), ViewKey, Parcelable {

    override fun createView(context: Context): NotificationsSettingsView {
        val storage = NotificationsSettingsModel(profileId, email, phone)
        val closer = ContextViewCloser(context)

        return NotificationsSettingsView(context).apply {
            presenter = NotificationsSettingsPresenter(context, storage, closer)
        }
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel, so swapping email and phone
     * here would swap them on restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(profileId)
        writeString(email)
        writeString(phone)
    }

    override fun toString() = "NotificationsSettings"

    private class KeyCreator : Parcelable.Creator<NotificationsSettingsKey> {

        override fun createFromParcel(source: Parcel): NotificationsSettingsKey = with(source) {
            // The non-null assertions throw if the parcel holds a null string in the email or
            // phone slot.
            NotificationsSettingsKey(readLong(),
                                     readString()!!,
                                     readString()!!)
        }

        override fun newArray(size: Int): Array<NotificationsSettingsKey?> = arrayOfNulls(size)
    }

    /**
     * Naming the companion CREATOR and delegating it to KeyCreator provides the static CREATOR
     * field that Android looks up when it unparcels this key.
     */
    companion object CREATOR : Parcelable.Creator<NotificationsSettingsKey> by KeyCreator()

    private class ContextViewCloser(private val context: Context) : ViewCloser {
        override fun close() {
            // Closing goes back one step in the Flow found through the screen's context.
            Flow.get(context).goBack()
        }
    }
}
