/*
 * Defines a navigation key that builds the chats screen for one chat id and can be written into a
 * Parcel. createView wires a ChatsView to a presenter built from a model and a router, both
 * holding the same context and chat id. The router turns presenter events into navigation through
 * injected Koin services or the Flow history. Parceling stores only the chat id, and CREATOR reads
 * it back in the same order.
 */
package com.syrefen.chats.ui.chats

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.AttendeeNavigator
import com.syrefen.NavigationGuard
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.chats.ui.chat.group.GroupChatKey
import com.syrefen.flow.ViewKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

data class ChatsKey(private val chatId: Long): ViewKey, Parcelable, KoinComponent {

  override fun createView(context: Context): ChatsView = ChatsView(context).also {
    it.setPresenter(ChatsPresenter(ChatsModel(context, chatId), Router(context, chatId)))
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    // Only the chat id is written, so createFromParcel must stay a single readLong to match.
    writeLong(chatId)
  }

  override fun toString(): String = "Chats"

  private class Router(private val context: Context, private val chatId: Long): ChatsEventListener, KoinComponent {

    private val navigator: AttendeeNavigator by inject()
    private val chatFlow: NavigationGuard by inject()
    override fun onStart() = chatFlow.open(context)

    override fun onStop() = navigator.openAttendeeSearch(context, chatId, AttendeeSearchType.CHAT_ATTENDEE)

    override fun onChatUpdated(eventId: Long, attendeeId: Long, attendeeName: String) =
    navigator.openAttendee(context, eventId, attendeeId, attendeeName, AttendeeTabType.CHAT)

    /**
     * Moves Flow to a group chat key built from the event's chat id, room id and room name.
     */
    override fun onMessageReceived(chatId: Long, roomId: String, roomName: CharSequence) =
      Flow.get(context).set(GroupChatKey(chatId, roomId, roomName))
  }

  companion object CREATOR : Parcelable.Creator<ChatsKey> {

    override fun createFromParcel(parcel: Parcel): ChatsKey = with(parcel) {
      return ChatsKey(
        readLong())
    }

    override fun newArray(size: Int): Array<ChatsKey?> = arrayOfNulls(size)
  }
}
