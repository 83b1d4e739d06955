/*
 * Describes a Zoom meeting screen as a parcelable navigation key. createView builds a
 * ZoomMeetingView whose presenter gets a model made from the meeting number, id and passcode, plus
 * a Router that opens the injected NavigationGuard when the meeting is cancelled. Equality and
 * hashing cover all four fields, and writeToParcel and CREATOR must keep the same field order.
 */
package com.syrefen.zoom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ZoomKey(
	private val meetingNumber: Long,
	val title: String,
	private val meetingId: String,
	private val passcode: String?
) : ViewKey, KoinComponent {

	override fun createView(context: Context): ZoomMeetingView {
		return ZoomMeetingView(context).apply {
			setTitle(title)
			// The Router holds the same context, so a cancel opens the NavigationGuard from this
			// view's context.
			presenter = (ZoomPresenter(context, ZoomModel(meetingNumber, meetingId, passcode), Router(context)))
		}
	}

	override fun toString(): String {
		// Only meetingId appears, so the passcode stays out of logs and string output.
		return "Zoom[meeting=$meetingId]"
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ZoomKey) return false

		if (meetingNumber != other.meetingNumber) return false
		if (title != other.title) return false
		if (meetingId != other.meetingId) return false
		// Two keys with null passcodes compare equal.
		return passcode == other.passcode
	}

	override fun hashCode(): Int {
		var result = meetingNumber.hashCode()
		result = 31 * result + title.hashCode()
		result = 31 * result + meetingId.hashCode()
		// A null passcode hashes as 0, which keeps hashCode consistent with equals.
		result = 31 * result + (passcode?.hashCode() ?: 0)
		return result
	}

	override fun describeContents() = 0

	/**
	 * The order written here (long, then title, meetingId and passcode) must match the reads in
	 * createFromParcel.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeLong(meetingNumber)
		out.writeString(title)
		out.writeString(meetingId)
		out.writeString(passcode)
	}

	private class Router(private val context: Context) : ZoomCancelListener, KoinComponent {

		private val launcher: NavigationGuard by inject()

		override fun onCancel() {
			launcher.open(context)
		}
	}

	companion object CREATOR : Parcelable.Creator<ZoomKey> {
		override fun createFromParcel(parcel: Parcel): ZoomKey {
			// title and meetingId were written from non-null fields, so !! throws only on a
			// malformed parcel, while passcode may come back null.
			return ZoomKey(parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString())
		}

		override fun newArray(size: Int): Array<ZoomKey?> {
			return arrayOfNulls(size)
		}
	}
}
