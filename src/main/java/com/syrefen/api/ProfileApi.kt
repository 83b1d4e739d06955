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
 * Suspend calls for profile, avatar, notification settings and account actions scoped to an event.
 */
interface ProfileApi {

    suspend fun getProfile(eventId: String, sort: String): Profile

    suspend fun updateAttendeeStatus(eventId: String, id: Long, status: Long)

    suspend fun uploadAvatar(avatar: File): String

    suspend fun updateProfileField(eventId: String, id: String, status: String)

    suspend fun getNotificationsSettings(): NotificationsSettings

    /**
     * id and status default to null, so callers can pass only the event.
     */
    suspend fun getNotificationSettings(
        eventId: String,
        id: Long? = null,
        status: String? = null
    ): NotificationsSettings

    suspend fun updateNotificationsSettings(
        settings: NotificationsSettings
    ): NotificationsSettings

    suspend fun updateProfileValue(
        profileId: Long,
        valueId: String,
        value: String
    )

    /**
     * Applies a list of value changes in one call and returns the resulting Profile.
     */
    suspend fun updateProfileValues(
        eventId: String,
        changes: List<Profile.ValueChange>
    ): Profile

    suspend fun getProfileById(eventId: String, id: String, status: Long): Profile

    suspend fun clearProfileCache()

    suspend fun getProfileFieldGroups(eventId: String): List<ProfileFieldGroup>

    suspend fun uploadProfilePhoto(eventId: String, file: File)

    suspend fun updateBirthDate(eventId: String, date: String, sort: Date)

    suspend fun deleteAccount()

    suspend fun resendVerification(eventId: String)

}
