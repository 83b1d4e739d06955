/*
 * Declares persistent storage of push subscription tags: tags publishes the current set, and the
 * suspend methods change it, with bindTag replacing tags by a name pattern.
 */
package com.syrefen.notifications

import kotlinx.coroutines.flow.StateFlow

/**
 * The tags the device subscribes to push notifications with, kept across app starts.
 */
interface NotificationTagStore {

    val tags: StateFlow<Set<NotificationTag>>

    /**
     * Drops every tag whose name matches [regex], except [tag] itself, then adds [tag].
     */
    suspend fun bindTag(regex: String, tag: NotificationTag)

    suspend fun addTag(tag: NotificationTag)

    suspend fun addTags(tags: Collection<NotificationTag>)

    suspend fun removeTag(tag: NotificationTag)
}
