package com.syrefen.chats.ui.chats

/** The listener of chat events. */
interface ChatsEventListener {
    /** Should be called when chat list is opened. */
    fun onStart()

    /** Should be called when chat list is closed. */
    fun onStop()

    /** Reports that chat is updated. */
    fun onChatUpdated(roomId: Long, eventId: Long, title: String)

    /** Reports that message is received. */
    fun onMessageReceived(roomId: Long, author: String, text: CharSequence)
}
