package com.syrefen.notifications

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allenex.syrefen.services.app.PreferencesStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger

class DefaultNotificationTagsRepository(
    private val preferences: PreferencesStore,
) : NotificationTagStore {

    private companion object {
        private const val TAGS_KEY = "notifications.tags"
        private const val LOG = "NotificationTags"
    }

    private val tagsFlow = MutableStateFlow(setOf<NotificationTag>())

    // Each change reads the current tags and writes the new set; the lock keeps concurrent changes
    // from writing over each other.
    private val mutex = Mutex()

    init {
        loadTags()
    }

    private fun loadTags() {
        runCatching {
            val json = preferences.getString(TAGS_KEY) ?: "[]"

            Logger.verbose(LOG, "Notification tags are loaded from disk: $json")

            // A missing key falls back to an empty JSON array, and any parse failure leaves the
            // initial empty set, so a bad stored value never stops construction.
            tagsFlow.value = Gson().fromJson(json, NotificationTagSetToken().type)
        }.onFailure { error ->
            Logger.info(LOG, "Unable to load notification tags from disk", error)
        }
    }

    override val tags: MutableStateFlow<Set<NotificationTag>>
        get() = tagsFlow

    // Drops every tag matching the regex except the tag itself, then adds the tag.
    override suspend fun bindTag(regex: String, tag: NotificationTag) = mutex.withLock {
        // The tag is excluded from the filter so it is kept even when it matches the regex.
        setTags((tags.value.filterNot { it.matches(regex) && it != tag } + tag).toSet())
    }

    override suspend fun addTag(tag: NotificationTag) = mutex.withLock {
        setTags(tagsFlow.value + tag)
    }

    override suspend fun addTags(tags: Collection<NotificationTag>) = mutex.withLock {
        setTags(tagsFlow.value + tags)
    }

    override suspend fun removeTag(tag: NotificationTag) = mutex.withLock {
        setTags(tagsFlow.value - tag)
    }

    private suspend fun setTags(tags: Set<NotificationTag>) = withContext(Dispatchers.IO) {
        // Equal sets skip the disk write, so adding an existing tag or removing an absent one
        // costs nothing.
        if (tagsFlow.value != tags) {
            runCatching {
                val json = Gson().toJson(tags)

                preferences.putString(TAGS_KEY, json)

                // The flow changes only after putString succeeds, so a failed write leaves memory
                // matching disk.
                tagsFlow.value = tags

                Logger.verbose(LOG, "Notification tags are saved to disk: $json")
            }.onFailure { error ->
                Logger.info(LOG, "Unable to save notification tags to disk", error)
            }
        }
    }

    /**
     * Subclassing keeps the generic Set type at runtime for Gson to read.
     */
    private class NotificationTagSetToken : TypeToken<Set<NotificationTag>>()
}
