/*
 * Models a mention suggestion as either one attendee or a whole-group entry with display text.
 */
package com.syrefen.chats.ui.chat.messages.mentions

sealed class Mention {
  data class User(val attendeeId: Long, val fullName: String, val thumbnail: String?, val company: String?) : Mention()
  data class All(val text: String, val hint: String) : Mention()
}
