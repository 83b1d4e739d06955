/*
 * Holds a base URL, installation id and nullable cache directory fixed at construction, plus four
 * mutable fields that start null.
 */
package app.service

import java.io.File

class ApiConfig(
    addressOrDefault: String,
    deviceId: String,
    cacheDir: File?,
) {
    val baseUrl = addressOrDefault
    val installationId = deviceId
    val file = cacheDir

    var signature: String? = null
    var apiToken: String? = null
    var language: String? = null
    var userId: Long? = null
}
