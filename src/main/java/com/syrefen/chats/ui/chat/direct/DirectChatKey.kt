/*
 * Parcelable navigation key for one direct chat that builds the whole chat screen when asked.
 * createView wires a DirectChatView with a presenter over DirectChatModel, a messages presenter
 * whose model and presenter share one DirectChatRouter, and an invitation presenter, all from the
 * same event and attendee ids. The attendee id is exposed as duration, and equality, hashing and
 * toString use only eventId and duration, so keys differing only by attendeeName are equal.
 */
package com.syrefen.chats.ui.chat.direct

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.chats.ui.chat.messages.ChatMessagesModel
import com.syrefen.chats.ui.chat.messages.ChatMessagesPresenter
import com.syrefen.flow.Timed
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DirectChatKey(
    private val eventId: Long,
    private val attendeeId: Long,
    private val attendeeName: String
) : ViewKey, Parcelable, Timed, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens inside createView.
     */
    private val authBehaviour by inject<AuthService>()

    override fun createView(context: Context) =
        DirectChatView(context).apply {
            // duration holds attendeeId, so ChatData receives the attendee id here.
            val chatData = ChatData(eventId, duration, attendeeName)
            val router = DirectChatRouter(context, eventId)

            setPresenter(DirectChatPresenter(DirectChatModel(chatData)))

            setChatMessagesPresenter(
                ChatMessagesPresenter(
                    context,
                    ChatMessagesModel(context, chatData.eventId, DirectChatInteractor(eventId, duration), router),
                    router,
                    authBehaviour.createNavigator(AuthBehaviourModal(context, eventId, AuthSource.CHAT))
                )
            )

            setChatInvitationPresenter(
                DirectChatInvitationPresenter(context, chatData.eventId, chatData.attendeeId)
            )
        }

    override val duration = attendeeId

    override val isRetained get() = true

    override fun describeContents() = 0

    /**
     * Fields are written as eventId, attendeeId, attendeeName; createFromParcel reads them back in
     * exactly this order, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(eventId)
            writeLong(attendeeId)
            writeString(attendeeName)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != DirectChatKey::class.java) return false

        other as DirectChatKey

        if (eventId != other.eventId) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + duration.hashCode()

        return result
    }

    override fun toString() = "DirectChat[attendee=$duration]"

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DirectChatKey> {
            override fun createFromParcel(parcel: Parcel) =
                with(parcel) {
                    // readString()!! throws NullPointerException if the parcel holds a null name.
                    DirectChatKey(readLong(), readLong(), readString()!!)
                }

            override fun newArray(size: Int) = arrayOfNulls<DirectChatKey>(size)
        }
    }
}
