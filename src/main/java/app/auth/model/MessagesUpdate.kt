/*
 * Bundles updated messages with removed ones, each given as an id and an optional date.
 */
package app.auth.model

import garnevan.data.Message

data class MessagesUpdate(
    val updated: List<Message>,
    val removed: List<RemovedMessage>
)
