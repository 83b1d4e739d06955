/*
 * Uploads a file to a room over REST and turns the JSON reply into a Message. The call runs
 * through api on the settings' context, so HTTP error bodies become GarneVanApiException.
 */
package garnevan.api.rest

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import garnevan.api.GarneVanApiException
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseError
import garnevan.api.websocket.parseMessage
import garnevan.data.Message
import chat.ChatClient
import java.io.File

internal class RestApi(
    url: String,
    private val settings: ChatClient.Api.Settings,
) : ChatClient.Api {
    /**
     * Retrofit proxy bound to the given base URL and the settings' HTTP client, with Gson decoding
     * replies into JsonElement.
     */
    private val api = Retrofit.Builder()
        .baseUrl(url)
        .client(settings.client)
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(GarneVanRestApi::class.java)

    override suspend fun sendFile(
        authToken: String,
        userId: String,
        roomId: String,
        file: File,
        filename: String?,
        mimeType: String?,
        message: String?,
        description: String?,
        threadMessageId: String?,
    ): Message = api(settings.context) {
        val filenamePart = filename ?: file.name
        // A null mimeType leaves the file part without a content type.
        val fileRequest = file.asRequestBody(mimeType?.toMediaType())
        val filePart = MultipartBody.Part.createFormData("file", filenamePart, fileRequest)
        val msg = message?.toRequestBody()
        val descr = description?.toRequestBody()
        val tmid = threadMessageId?.toRequestBody()
        val json = this@RestApi.api.uploadFile(
            authToken,
            userId,
            roomId,
            filePart,
            msg,
            descr,
            tmid,
        )?.takeIf { it.isJsonObject }?.asJsonObject

        if (json != null) {
            // A reply with success false carries the server error, which is raised as a
            // GarneVanApiException.
            if (!json["success"].asBoolean) throw GarneVanApiException(json["error"].parseError())

            json["message"]?.takeIf { it.isJsonObject }?.asJsonObject?.parseMessage()?.let {
                return@api it
            }
        }

        // Reached when the body is null or not an object, or when it lacks a message object that
        // parses.
        throw GarneVanException("Unexpected response format")
    }
}
