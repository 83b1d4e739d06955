/*
 * Pairs a list of messages with an integer count named unreadNotLoaded.
 */
package app.auth.model

import garnevan.data.Message

data class MessagesBatch(
    val messages: List<Message>,
    val unreadNotLoaded: Int
)
