/*
 * Declares Retrofit suspend GET calls that each fetch one JSON content file by a fixed relative
 * path and return it parsed into a content entity. Every call except the speakers call passes its
 * location in an X-Base-URL header, so callers pass the event's base location on each request
 * rather than fixing it once. The calls share no state and need no set order.
 */
package app.api.content

import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.EventStrings
import com.syrefen.api.content.entities.GlobalMap
import com.syrefen.api.content.entities.IndoorMapCollection
import com.syrefen.api.content.entities.IndoorMaps
import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.api.content.entities.Schedule
import com.syrefen.api.content.entities.Speakers
import com.syrefen.api.content.entities.Tags
import com.syrefen.api.mobile.entities.EventVersion
import retrofit2.http.GET
import retrofit2.http.Header

interface ContentApi {
  @GET("ProfileModel_v7.5.json")
  suspend fun getProfileFields(@Header("X-Base-URL") baseUrl: String): List<ProfileFieldGroup>

  @GET("GlobalMap.json")
  suspend fun getGlobalMap(@Header("X-Base-URL") baseUrl: String): GlobalMap

  @GET("IndoorMap.json")
  suspend fun getIndoorMaps(@Header("X-Base-URL") baseUrl: String): IndoorMaps

  @GET("Tags.json")
  suspend fun getTags(@Header("X-Base-URL") baseUrl: String): Tags

  @GET("EventStrings.json")
  suspend fun getEventStrings(@Header("X-Base-URL") baseUrl: String): EventStrings

  @GET("EventSettings.json")
  suspend fun getEventSettings(@Header("X-Base-URL") baseUrl: String): EventSettings

  @GET("IndoorMapCollection.json")
  suspend fun getIndoorMapCollection(@Header("X-Base-URL") baseUrl: String): IndoorMapCollection

  /**
   * The file name and the return type differ here: UpdatedContent.json is parsed as a Schedule.
   */
  @GET("UpdatedContent.json")
  suspend fun getUpdatedContent(@Header("X-Base-URL") baseUrl: String): Schedule

  @GET("ConferenceInfo.json")
  suspend fun getConferenceInfo(@Header("X-Base-URL") baseUrl: String): EventVersion

  /**
   * This call sends X-Full-URL instead of X-Base-URL, so callers pass a complete location for the
   * speakers file rather than a base.
   */
  @GET("Speakers.json")
  suspend fun getSpeakers(@Header("X-Full-URL") fullUrl: String): Speakers
}
