/*
 * Stores reactions on messages. insertReactions replaces a message's reaction set by clearing it
 * and then inserting each given reaction in turn.
 */
package com.syrefen.chats.data

abstract class ChatReactionDao {

    abstract suspend fun insertReaction(item: ChatReaction)

    /**
     * Passing an empty list simply removes every reaction from the message. Each reaction is
     * inserted with its own call.
     */
    open suspend fun insertReactions(messageId: String, reactions: List<ChatReaction>) {
        deleteByMessageId(messageId)
        for (reaction in reactions) {
            insertReaction(reaction)
        }
    }

    abstract fun hasReaction(messageId: String, reaction: String, attendeeId: Long): Boolean

    abstract suspend fun deleteReaction(item: ChatReaction)

    abstract suspend fun deleteByMessageId(messageId: String)
}
