/*
 * An immutable room model holding identity, kind, flags, unread count, dates, membership status,
 * last message and notification settings.
 */
package garnevan.data

import java.util.Date

/**
 * Only the three dates and lastMessage are nullable.
 */
data class Room(
    val id: String,
    val type: Type,
    val name: String,
    val open: Boolean,
    val alert: Boolean,
    val unread: Int,
    val createDate: Date?,
    val updateDate: Date?,
    val lastSeenDate: Date?,
    val status: Status,
    val lastMessage: Message?,
    val notificationsDisabled: Boolean,
    val mobileNotifications: NotificationSettings
) {

    enum class Type {
        DIRECT,
        PUBLIC,
        PRIVATE,
        LIVE,
        UNKNOWN
    }

    enum class Status {
        ACCEPTED,
        WAITING,
        PENDING,
        DECLINED,
        BLOCKED
    }

    /**
     * This is held apart from the notificationsDisabled flag, so both fields must be read.
     */
    enum class NotificationSettings {
        DEFAULT,
        ALL,
        MENTIONS,
        NOTHING
    }

}
