/*
 * Immutable row model for one question. serverId identifies it across list updates, while
 * attendeeId, attendeeImage and attendeeName may be null.
 */
package com.syrefen.ui.session.questions

data class SessionQuestionItem(
        val serverId: Long,
        val attendeeId: Long?,
        val eventId: Long,
        val sessionId: Long,
        val isAnonymous: Boolean,
        val isRemovable: Boolean,
        val text: String,
        val createdAt: String,
        val attendeeImage: String?,
        val attendeeName: String?,
        val likesCount: Int,
        val isLikedByMe: Boolean,
        val canLike: Boolean
)
