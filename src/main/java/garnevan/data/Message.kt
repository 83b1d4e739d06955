/*
 * An immutable message model holding the text, room, author, dates and lists of attachments, link
 * previews, reactions and mentions.
 */
package garnevan.data

import app.auth.model.Attachment
import app.auth.model.Reaction
import app.auth.model.User2
import app.auth.model.UserState
import java.util.Date

/**
 * The user and both dates may be null. The list fields are never null but may be empty.
 */
data class Message(
    val id: String,
    val type: Type,
    val roomId: String,
    val message: String,
    val user: User2?,
    val createDate: Date?,
    val updateDate: Date?,
    val attachments: List<Attachment>,
    val urls: List<Url>,
    val reactions: List<Reaction>,
    val mentions: List<UserState
>
) {
    /**
     * UNSPECIFIED and UNKNOWN are distinct values, and any mapping must choose between them.
     */
    enum class Type {
        ROOM_NAME_CHANGED,
        USER_ADDED,
        USER_REMOVED,
        USER_JOINED,
        USER_LEFT,
        USER_MUTED,
        USER_UNMUTED,
        WELCOME,
        MESSAGE_REMOVED,
        ROLE_ADDED,
        ROLE_REMOVED,
        UNSPECIFIED,
        UNKNOWN
    }

}
