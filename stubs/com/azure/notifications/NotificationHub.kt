// Stand-in for the Azure Notification Hubs client, which the registry doesn't serve: it keeps the
// last registration (push token and tags) the app asked for instead of sending it to a hub.
package com.azure.notifications

import okhttp3.OkHttpClient

class NotificationHub(val hubName: String, val connectionString: String, private val client: OkHttpClient) {

    /** The push token of the last registration, null before the first one. */
    var registeredToken: String? = null
        private set

    /** The tags of the last registration. */
    var registeredTags: List<String> = emptyList()
        private set

    /** Registers the device's push token for the given tags, replacing the previous registration. */
    fun register(token: String?, tags: List<String>) {
        registeredToken = token
        registeredTags = tags
    }
}
