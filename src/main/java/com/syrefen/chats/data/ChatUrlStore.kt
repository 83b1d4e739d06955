package com.syrefen.chats.data

/**
 * Only saveUrl must be implemented; saveUrls has a default body.
 */
interface ChatUrlStore {

    suspend fun saveUrl(url: ChatUrl)

    // By default only the first URL of the list is saved
    suspend fun saveUrls(urls: List<ChatUrl>) {
        // An empty list saves nothing; every URL after the first is dropped unless saveUrls is
        // overridden.
        urls.firstOrNull()?.let {
            saveUrl(it)
        }
    }
}
