package com.syrefen.api

import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.api.mobile.entities.Profile
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.File
import java.util.Date
import kotlin.coroutines.resume

/**
 * Suspends until the whole body is written to the file; any failure deletes the file and rethrows,
 * so no partial file is left behind.
 */
internal suspend fun writeBodyToFile(body: ResponseBody, file: File) =
    suspendCancellableCoroutine<Unit> { continuation ->
        try {
            val dir = file.parentFile

            // Result ignored; if the directory cannot be made, opening the sink fails and the
            // catch below removes the file.
            dir?.mkdirs()

            // Removes any earlier copy so that one is never mixed with the new body.
            if (file.exists()) {
                file.delete()
            }

            val sink = file.sink().buffer()
            // On cancellation the sink is closed; if closing fails, the partial file is removed
            continuation.invokeOnCancellation {
                try {
                    sink.close()
                } catch (e: Throwable) {
                    file.delete()
                }
            }
            // use closes the sink after a normal write or an exception, so the file handle is not
            // leaked.
            sink.use {
                it.writeAll(body.source())
            }
            // Reached only after the body has been written and the sink closed.
            continuation.resume(Unit)
        } catch (e: Throwable) {
            file.delete()
            throw e
        }
    }

/**
 * The signed-in attendee's profile: its data, photo, notification settings and account actions.
 */
interface UserProfileApi {

    /**
     * Writes the report of the profile's data to outputFile.
     */
    suspend fun requestProfileData(apiToken: String, outputFile: File)

    suspend fun getProfile(apiToken: String, authToken: String): Profile

    suspend fun getProfile(apiToken: String, authToken: String, profileId: Long): Profile

    suspend fun getProfileModel(contentPath: String): List<ProfileFieldGroup>

    /**
     * Uploads the photo and returns its image URL.
     */
    suspend fun setProfilePhoto(file: File): String

    suspend fun getNotificationSettings(): NotificationsSettings

    /**
     * With both profileId and apiToken the settings of that profile, else those of the token.
     */
    suspend fun getNotificationSettings(authToken: String, profileId: Long? = null, apiToken: String? = null): NotificationsSettings

    suspend fun confirmNotification(notificationId: String, eventId: Long, profileId: Long)

    suspend fun setProfileLanguage(apiToken: String, authToken: String, language: String)

    /**
     * Hands the profile over to the device with the given id.
     */
    suspend fun chown(profileId: Long, token: String, deviceId: String)

    suspend fun acceptPrivacyPolicy(apiToken: String, authToken: String, acceptanceDate: Date)

    suspend fun setNotificationSettings(settings: NotificationsSettings): NotificationsSettings

    suspend fun updateProfile(apiToken: String, changes: List<Profile.ValueChange>): Profile

    suspend fun deleteProfile(apiToken: String)

    suspend fun hideProfile()

    suspend fun deleteProfilePhoto()
}
