/*
 * Retrofit interface for uploading one file to a room as a multipart POST. The auth token and user
 * id are sent as headers, and the room id fills the path.
 */
package garnevan.api.rest

import com.google.gson.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

internal interface GarneVanRestApi {
    /**
     * Retrofit leaves null msg, description or tmid parts out of the request. The reply comes back
     * as unparsed JSON.
     */
    @Multipart
    @POST("api/v1/rooms.upload/{roomId}")
    suspend fun uploadFile(
        @Header("X-Auth-Token") authToken: String,
        @Header("X-User-Id") userId: String,
        @Path("roomId") roomId: String,
        @Part file: MultipartBody.Part,
        @Part("msg") message: RequestBody?,
        @Part("description") description: RequestBody?,
        @Part("tmid") threadMessageId: RequestBody?,
    ): JsonElement?
}
