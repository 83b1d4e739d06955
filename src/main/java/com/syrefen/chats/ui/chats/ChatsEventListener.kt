package com.syrefen.chats.ui.chats

/** The listener of chat events. */
interface ChatsEventListener {
    /** Should be called when chat list is opened. */
    fun onStart()

    /** Should be called when chat list is closed. */
    fun onStop()

    /** Opens the direct chat with the attendee. */
    fun onChatUpdated(eventId: Long, attendeeId: Long, attendeeName: String)

    /** Opens the group chat [roomId] of the event [chatId]. */
    fun onMessageReceived(chatId: Long, roomId: String, roomName: CharSequence)
}
