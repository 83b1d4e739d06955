/*
 * Identifies a group chat screen by chat id and room id, builds its view, and can be written to
 * and read back from a Parcel. createView wires up a GroupChatView with a group presenter, a
 * messages presenter backed by a GroupChatInteractor, and an auth navigator. Both presenters share
 * one router, whose type depends on whether chatId is the current event. Equality and hashing use
 * only chatId and roomId, so keys that differ only in title or modal flag compare equal.
 */
package com.syrefen.chats.ui.chat.group

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.chats.ui.chat.messages.ChatMessagesModel
import com.syrefen.chats.ui.chat.messages.ChatMessagesPresenter
import com.syrefen.chats.ui.chat.messages.ChatMessagesRouter
import com.syrefen.flow.ViewKey
import com.allenex.syrefen.services.app.CurrentEventStore
import app.flow.services.activityService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GroupChatKey(
        val chatId: Long,
        val roomId: String,
        private val roomName: CharSequence,
        private val modal: Boolean = false
) : ViewKey, Parcelable, KoinComponent {

    private val authService by inject<AuthService>()

    private val appService by inject<CurrentEventStore>()

    /**
     * Only modal keys report themselves as retained.
     */
    override val isRetained get() = modal

    override fun equals(other: Any?) = when {

        this === other -> true
        javaClass != other?.javaClass -> false

        else -> {

            val otherKey = other as GroupChatKey

            when {

                chatId != otherKey.chatId -> false

                roomId != otherKey.roomId -> false

                else -> true
            }
        }
    }

    override fun createView(context: Context) = GroupChatView(context).apply {

        // The current event's chat gets Router, and any other chat gets ModalRouter, which ignores
        // onMessageAdded. For example, with current event 7, chatId 7 picks Router and chatId 9
        // picks ModalRouter.
        val router = when (chatId) {

            appService.getCurrentEventId() -> Router(context, chatId)

            else -> ModalRouter(context, chatId)
        }

        setModal(modal)
        setTitle(GroupChatTitle(roomName, true).buildSpannedTitle(context))
        setPresenter(GroupChatPresenter(context, GroupChatModel(context, chatId, roomId, modal), router))
        // The same router instance goes to the model and to both presenters, so navigation and
        // closing go through one object.
        setChatMessagesPresenter(ChatMessagesPresenter(
                context, ChatMessagesModel(context, chatId, GroupChatInteractor(chatId, roomId), router), router,
                authService.createNavigator(AuthBehaviourModal(context, chatId, AuthSource.CHAT))
        ))

        setChatInvitationPresenter(NoOpGroupInvitation())
    }

    /**
     * Uses the same two fields that equals compares, so equal keys hash alike; for example, chatId
     * 2 with a roomId hash of 5 gives 31*2+5 = 67.
     */
    override fun hashCode() = 31 * chatId.hashCode() + roomId.hashCode()

    override fun toString() = "GroupChat[room=$roomId, modal=$modal]"

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: long, string, char sequence, then modal as the
     * int 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(chatId)
        out.writeString(roomId)
        TextUtils.writeToParcel(roomName, out, flags)
        out.writeInt(if (modal) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<GroupChatKey> {

        /**
         * Reads fields in the order writeToParcel wrote them, and any nonzero int restores modal
         * as true. The !! throws if the stored room id is null.
         */
        override fun createFromParcel(parcel: Parcel) = GroupChatKey(
                parcel.readLong(), parcel.readString()!!,
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<GroupChatKey?>(size)!!
    }

    private open class Router(private val context: Context, chatId: Long) : ChatMessagesRouter(context, chatId), GroupChatScreen {

        /**
         * Closes the screen through the activity's back handling instead of removing the view
         * directly.
         */
        override fun close() {
            context.activityService().activity.onBackPressed()
        }
    }

    private class ModalRouter(context: Context, chatId: Long) : Router(context, chatId) {

        override fun onMessageAdded(attendeeId: Long, attendeeName: String) {
            // Does nothing for chats outside the current event
        }
    }
}
