/*
 * Bundles one chat message with its possibly null sender and its attachments, URLs, mentions and
 * reactions, so they travel together as a single value.
 */
package com.syrefen.chats.service

import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatMention
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.data.ChatReaction
import com.syrefen.chats.data.ChatUrl
import com.syrefen.chats.data.ChatUser

class ChatMessageDetails(
        val message: ChatMessage,
        val sender: ChatUser?,
        val attachments: List<ChatAttachment>,
        val urls: List<ChatUrl>,
        val mentions: List<ChatMention>,
        val reactions: List<ChatReaction>)
