/*
 * Lists the invitation states a chat room can be in.
 */
package com.syrefen.chats.data

enum class ChatInvitationStatus {
    ACCEPTED, WAITING, PENDING, BLOCKED, DECLINED
}
