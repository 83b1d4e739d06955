/*
 * Describes the mobile backend's HTTP endpoints as a Retrofit interface. Each method is a suspend
 * function whose annotations set the verb, relative path, headers, query parameters and body;
 * Retrofit builds the request and converts the response body into the declared return type.
 * Methods that return nothing discard the body, and a non-2xx status surfaces as an HttpException
 * thrown from the suspended call. Credentials are passed per call through headers such as
 * X-Signature, X-User-Id, Authorization and X-API-Token, while some methods declare none of them.
 * Several endpoints share one path and differ only in verb or in which headers they send.
 */
package app.service

import com.syrefen.api.common.RequestTag
import com.syrefen.api.mobile.entities.AcceptanceData
import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.api.mobile.entities.AttendeeSearchRequest
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.AttendeesRequest
import com.syrefen.api.mobile.entities.AuthRequest
import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.api.mobile.entities.ChatRoomSettings
import com.syrefen.api.mobile.entities.ChatsAttendees
import com.syrefen.api.mobile.entities.ConfirmNotificationRequest
import com.syrefen.api.mobile.entities.CreateQuestionRequest
import com.syrefen.api.mobile.entities.CreateQuestionResponse
import com.syrefen.api.mobile.entities.DeviceId
import com.syrefen.api.mobile.entities.EventContentInfo
import com.syrefen.api.mobile.entities.EventSearchResult
import com.syrefen.api.mobile.entities.EventTime
import com.syrefen.api.mobile.entities.Events
import com.syrefen.api.mobile.entities.Image
import com.syrefen.api.mobile.entities.Language
import com.syrefen.api.mobile.entities.MeetingDate
import com.syrefen.api.mobile.entities.MeetingDuration
import com.syrefen.api.mobile.entities.MeetingIntervals
import com.syrefen.api.mobile.entities.MeetingLocation
import com.syrefen.api.mobile.entities.MeetingLocations
import com.syrefen.api.mobile.entities.MeetingScheduledIntervals
import com.syrefen.api.mobile.entities.MeetingUnavailableIntervals
import com.syrefen.api.mobile.entities.Meetings
import com.syrefen.api.mobile.entities.MeetingsAvailability
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.PinRequest
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.Poll
import com.syrefen.api.mobile.entities.Profile
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.api.mobile.entities.Quest
import com.syrefen.api.mobile.entities.QuestionLikesRequest
import com.syrefen.api.mobile.entities.QuestionLikesResponse
import com.syrefen.api.mobile.entities.Questions
import com.syrefen.api.mobile.entities.QuickStartAuthRequest
import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.api.mobile.entities.RegistrationResponse
import com.syrefen.api.mobile.entities.SasUrl
import com.syrefen.api.mobile.entities.ServerTime
import com.syrefen.api.mobile.entities.SessionRatings
import com.syrefen.api.mobile.entities.SocialAuthRequest
import com.syrefen.api.mobile.entities.UserMetrics
import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.api.mobile.entities.operations.FavoritesResponse
import com.syrefen.api.mobile.entities.operations.MeetingCoordinateRequest
import com.syrefen.api.mobile.entities.operations.MeetingCoordinateResponse
import com.syrefen.api.mobile.entities.operations.MeetingCreateRequest
import com.syrefen.api.mobile.entities.operations.MeetingCreateResponse
import com.syrefen.api.mobile.entities.operations.MeetingDaysIntervalsRequest
import com.syrefen.api.mobile.entities.operations.MeetingsCancelResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Tag

interface MobileApi {

    @GET("api/GetUTCTime")
    suspend fun getServerTime(): ServerTime

    /**
     * The public id is URL-encoded into the path, and version defaults to "v6", so a caller that
     * omits it still sends a version query parameter.
     */
    @GET("api/events/contentUrl/{eventPublicId}")
    suspend fun getEventInfo(
        @Path("eventPublicId") eventPublicId: String,
        @Query("locale") locale: String,
        @Query("version") version: String = "v6",
    ): EventContentInfo

    /**
     * This is the only call here that pairs X-Signature with a request body; it returns the same
     * AuthResponse type as the social and quick-start logins.
     */
    @POST("api/mobile/auth")
    suspend fun authenticate(
        @Header("X-Signature") signature: String,
        @Body content: AuthRequest,
    ): AuthResponse

    /**
     * Like register and authenticateSocial, this sends only a body and declares no headers.
     */
    @POST("api/mobile/auth/sendPin")
    suspend fun sendPin(
        @Body content: PinRequest,
    ): PinStatus

    @POST("api/mobile/auth/register")
    suspend fun register(
        @Body content: RegistrationRequest,
    ): RegistrationResponse

    @POST("api/mobile/auth/social")
    suspend fun authenticateSocial(
        @Body content: SocialAuthRequest,
    ): AuthResponse

    /**
     * None of the three values is nullable, so every request carries appPublicId, locale and image
     * as query parameters.
     */
    @GET("api/mobile/multievent/v2")
    suspend fun getEvents(
        @Query("appPublicId") appPublicId: String,
        @Query("locale") locale: String,
        @Query("image") image: String,
    ): Events

    /**
     * This uses the getEvents path plus /search, but it also requires the X-Signature header and a
     * search string.
     */
    @GET("api/mobile/multievent/v2/search")
    suspend fun searchEvents(
        @Header("X-Signature") signature: String,
        @Query("appPublicId") appPublicId: String,
        @Query("locale") locale: String,
        @Query("search") search: String,
    ): EventSearchResult

    /**
     * GET and POST share this path. This GET reads quick-start data for one event and attendee
     * pair, authorised by user id plus Authorization.
     */
    @GET("api/mobile/auth/quickStart")
    suspend fun getQuickStartInfo(
        @Header("X-User-Id") userId: Long,
        @Header("Authorization") token: String,
        @Query("eventId") eventId: Long,
        @Query("attendeeId") attendeeId: Long,
    ): QuickstartInfo

    /**
     * The POST counterpart sends a QuickStartAuthRequest body under the same two headers and
     * returns an AuthResponse.
     */
    @POST("api/mobile/auth/quickStart")
    suspend fun quickStart(
        @Header("X-User-Id") userId: Long,
        @Header("Authorization") token: String,
        @Body content: QuickStartAuthRequest,
    ): AuthResponse

    /**
     * Authorization is nullable here, and Retrofit skips a header whose value is null, so a null
     * token sends the request with only X-API-Token.
     */
    @GET("api/mobile/storage/sasUrl")
    suspend fun getSasUrl(
        @Header("X-API-Token") userToken: String,
        @Header("Authorization") token: String?,
        @Query("fileUrl") fileUrl: String,
    ): SasUrl

    /**
     * There is no return value: a successful response body is discarded, and only a failure is
     * reported, as an exception.
     */
    @POST("api/mobile/chats/settings")
    suspend fun updateChatSettings(
        @Header("X-User-Id") userId: Long,
        @Header("X-API-Token") userToken: String,
        @Header("Authorization") token: String,
        @Body content: ChatRoomSettings,
    )

    /**
     * This and getProfileForUser hit the same path; the second differs only by adding the
     * X-User-Id header.
     */
    @GET("api/mobile/v2/profile")
    suspend fun getProfile(
        @Header("X-API-Token") userToken: String,
        @Header("Authorization") token: String,
    ): Profile

    @GET("api/mobile/v2/profile")
    suspend fun getProfileForUser(
        @Header("X-API-Token") userToken: String,
        @Header("Authorization") token: String,
        @Header("X-User-Id") userId: Long,
    ): Profile

    /**
     * This sends a list of separate field changes rather than a whole Profile and gets a Profile
     * back. It declares no Authorization header, unlike the profile reads above.
     */
    @PUT("api/mobile/v2/profile")
    suspend fun updateProfile(
        @Header("X-API-Token") userToken: String,
        @Body content: List<Profile.ValueChange>,
    ): Profile

    @DELETE("api/mobile/v2/profile")
    suspend fun deleteProfile(
        @Header("X-API-Token") userToken: String,
    )

    @GET("api/mobile/v2/profile/report")
    @Streaming
    suspend fun profileData(
        @Header("X-API-Token") userToken: String,
        @Tag tag: RequestTag = RequestTag(true),
    ): ResponseBody

    /**
     * Here the X-API-Token header is filled from a parameter named installationId, while other
     * calls fill it from userToken; both values end up in the same header.
     */
    @POST("api/mobile/profile/privacy/agree")
    suspend fun agreePrivacy(
        @Header("X-API-Token") installationId: String,
        @Header("Authorization") token: String,
        @Body content: AcceptanceData,
    )

    /**
     * Neither this call nor deleteAvatar declares any parameter or header.
     */
    @PUT("api/mobile/profile/withdraw")
    suspend fun withdrawProfile()

    @DELETE("api/mobile/profile/avatar")
    suspend fun deleteAvatar()

    @Multipart
    @PUT("api/mobile/profile/avatar")
    suspend fun uploadAvatar(
        @Part part: MultipartBody.Part,
    ): Image

    @GET("api/mobile/profile/notificationSettings")
    suspend fun getNotificationSettings(): NotificationsSettings

    /**
     * This reads with GET and writes with PATCH on the same path, and the PATCH also returns a
     * NotificationsSettings.
     */
    @PATCH("api/mobile/profile/notificationSettings")
    suspend fun updateNotificationSettings(
        @Body content: NotificationsSettings,
    ): NotificationsSettings

    /**
     * The DeviceId object goes in the request body, not in a header, next to the user id and
     * Authorization headers.
     */
    @POST("api/mobile/profile/chown")
    suspend fun chownProfile(
        @Header("X-User-Id") userId: Long,
        @Header("Authorization") token: String,
        @Body deviceId: DeviceId,
    )

    /**
     * This and the next method read the same notificationSettings path as getNotificationSettings,
     * differing only in which of Authorization, X-User-Id and X-API-Token they send.
     */
    @GET("api/mobile/profile/notificationSettings")
    suspend fun getNotificationSettingsWithAuth(
        @Header("Authorization") token: String,
    ): NotificationsSettings

    @GET("api/mobile/profile/notificationSettings")
    suspend fun getNotificationSettingsForUser(
        @Header("X-User-Id") userId: Long,
        @Header("X-API-Token") userToken: String,
        @Header("Authorization") token: String,
    ): NotificationsSettings

    @GET("api/mobile/networkingV2/meetings")
    suspend fun getMeetings(
        @Header("X-User-Id") userId: Long,
        @Header("Authorization") token: String,
    ): Meetings

    @POST("api/mobile/networkingV2/meetings/create")
    suspend fun createMeeting(
        @Body content: MeetingCreateRequest,
    ): MeetingCreateResponse

    /**
     * Cancelling is a GET with the meeting id as a query parameter, while create and coordinate
     * POST a body.
     */
    @GET("api/mobile/networkingV2/meetings/cancel")
    suspend fun cancelMeeting(
        @Query("id") id: Long,
    ): MeetingsCancelResponse

    @POST("api/mobile/networkingV2/meetings/coordinate")
    suspend fun coordinateMeeting(
        @Body content: MeetingCoordinateRequest,
    ): MeetingCoordinateResponse

    @GET("api/mobile/networkingV2/places")
    suspend fun getMeetingPlaces(): MeetingLocations

    /**
     * endDateTime defaults to null, and a null query value is omitted, so by default only
     * startDateTime is sent. Both are plain strings whose format is set by the caller.
     */
    @GET("api/mobile/networkingV2/places/availablePlaces")
    suspend fun getMeetingAvailableLocations(
        @Query("startDateTime") startDateTime: String,
        @Query("endDateTime") endDateTime: String? = null,
    ): MeetingLocations

    @GET("api/mobile/networkingV2/places/suggestPlace")
    suspend fun suggestMeetingPlace(): MeetingLocation

    /**
     * fromNow is a required Boolean and is sent as the text true or false.
     */
    @GET("api/mobile/networkingV2/time")
    suspend fun getMeetingIntervals(
        @Query("fromNow") fromNow: Boolean,
    ): MeetingIntervals

    /**
     * This and the next two calls name the target user with a userId query parameter, not the
     * X-User-Id header used elsewhere.
     */
    @GET("api/mobile/networkingV2/time/userDisabledTime")
    suspend fun getUserDisabledTime(
        @Query("userId") userId: Long,
    ): MeetingUnavailableIntervals

    @GET("api/mobile/networkingV2/time/userEnabledTime")
    suspend fun getUserEnabledTime(
        @Query("userId") userId: Long,
    ): MeetingIntervals

    @GET("api/mobile/networkingV2/time/userBookedTimeByDays")
    suspend fun getUserBookedTime(
        @Query("userId") userId: Long,
    ): MeetingScheduledIntervals

    /**
     * The Kotlin names fromUserId and toUserId map to the query keys userFromId and userToId. A
     * null placeId leaves that parameter out.
     */
    @GET("api/mobile/networkingV2/time/suggestTime")
    suspend fun suggestMeetingTime(
        @Query("userFromId") fromUserId: Long,
        @Query("userToId") toUserId: Long,
        @Query("placeId") placeId: Long?,
    ): MeetingDate

    /**
     * This posts the interval request and returns nothing, so the stored intervals have to be read
     * back with getUserEnabledTime.
     */
    @POST("api/mobile/networkingV2/time/userEnabledTime")
    suspend fun setUserEnabledTime(
        @Body content: MeetingDaysIntervalsRequest,
    )

    @GET("api/mobile/networkingV2/time/minTimeSlotInMinutes")
    suspend fun getMinMeetingDuration(): MeetingDuration

    @GET("api/mobile/networkingV2/time/isMeetingDaysAvailable")
    suspend fun getMeetingsAvailability(): MeetingsAvailability

    @POST("api/mobile/notifications/confirmation")
    suspend fun confirmNotification(
        @Body content: ConfirmNotificationRequest,
    )

    /**
     * locale and search default to null and are then left out, and size defaults to 20. A caller
     * that gives only the token, room id and page therefore sends size=20 with no Accept-Language
     * header and no search filter.
     */
    @GET("api/mobile/v1/chats/{roomId}/users")
    suspend fun getChatsAttendees(
        @Header("X-API-Token") installationId: String,
        @Header("Accept-Language") locale: String? = null,
        @Path("roomId") roomId: String,
        @Query("page") page: Int,
        @Query("size") size: Int = 20,
        @Query("search") search: String? = null,
    ): ChatsAttendees

    /**
     * The attendee ids go in an AttendeesRequest body. Unlike getAttendeesPage, the token and
     * locale here are non-null, so they are always sent.
     */
    @POST("api/mobile/v3/attendees/byIds")
    suspend fun getAttendeesByIds(
        @Header("X-API-Token") installationId: String,
        @Header("Accept-Language") locale: String,
        @Body content: AttendeesRequest,
    ): Attendees

    /**
     * Without an event token the interceptor adds the current one; a null search drops that filter.
     */
    @GET("api/mobile/v3/attendees")
    suspend fun getAttendeesPage(
        @Header("X-API-Token") installationId: String?,
        @Header("Accept-Language") locale: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("search") search: String?,
    ): Page<Attendees.Item>

    /**
     * This sits under the auth path, declares no headers, and returns a bare list rather than a
     * Page.
     */
    @POST("api/mobile/auth/search")
    suspend fun searchAttendees(
        @Body content: AttendeeSearchRequest,
    ): List<ProfileSearchItem>

    @GET("api/mobile/v3/attendees/{attendeeId}")
    suspend fun getAttendee(
        @Header("X-API-Token") installationId: String,
        @Header("Accept-Language") locale: String,
        @Path("attendeeId") attendeeId: Long,
    ): Attendee

    /**
     * Every question call from here down sends X-API-Token from a parameter named installationId.
     */
    @POST("api/mobile/v5/question")
    suspend fun createQuestion(
        @Header("X-API-Token") installationId: String,
        @Body content: CreateQuestionRequest,
    ): CreateQuestionResponse

    /**
     * The query key is sessionId although the Kotlin parameter is speakersSessionId. page and size
     * have no defaults, so each caller must choose the paging.
     */
    @GET("api/mobile/v5/questions")
    suspend fun getQuestions(
        @Header("X-API-Token") installationId: String,
        @Query("sessionId") speakersSessionId: Long,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): Page<Questions.Item>

    @GET("api/mobile/v5/questions/count")
    suspend fun getQuestionsCount(
        @Header("X-API-Token") installationId: String,
        @Query("since") since: String,
    ): Questions.Count

    /**
     * The likes are fetched with a POST whose body lists the question ids, not with query
     * parameters.
     */
    @POST("api/mobile/v5/questions/likes/byQuestionIds")
    suspend fun getQuestionLikes(
        @Header("X-API-Token") installationId: String,
        @Body content: QuestionLikesRequest,
    ): QuestionLikesResponse

    /**
     * Like and unlike share this path: POST adds a like and DELETE removes it. deleteQuestion
     * differs from unlike only by lacking the /like segment.
     */
    @POST("api/mobile/v5/question/{questionId}/like")
    suspend fun likeQuestion(
        @Header("X-API-Token") installationId: String,
        @Path("questionId") questionId: Long,
    )

    @DELETE("api/mobile/v5/question/{questionId}/like")
    suspend fun unlikeQuestion(
        @Header("X-API-Token") installationId: String,
        @Path("questionId") questionId: Long,
    )

    @DELETE("api/mobile/v5/question/{questionId}")
    suspend fun deleteQuestion(
        @Header("X-API-Token") installationId: String,
        @Path("questionId") questionId: Long,
    )

    /**
     * sessionId is nullable, and a null value drops that query parameter, so only eventId and
     * since are sent.
     */
    @GET("api/mobile/polls/all")
    suspend fun getPolls(
        @Query("eventId") eventId: Long,
        @Query("sessionId") sessionId: Long?,
        @Query("since") since: String,
    ): List<Poll>

    /**
     * This uses an InstallationId header instead of the X-API-Token header that the nearby calls
     * use.
     */
    @GET("api/mobile/polls/sessionRatings")
    suspend fun getSessionRatings(
        @Header("InstallationId") installationId: String,
        @Query("eventId") eventId: Long,
        @Query("since") since: String,
    ): SessionRatings

    @GET("api/mobile/events/currentTime")
    suspend fun getEventTime(
        @Header("X-API-Token") installationId: String,
    ): EventTime

    /**
     * courseId, placed in the path, is the only input: no body is posted and nothing is returned.
     */
    @POST("api/mobile/courses/{courseId}/open")
    suspend fun openCourse(@Path("courseId") courseId: Long)

    /**
     * Read and add share this path, GET with since and POST with a FavoritesRequest body, and both
     * return FavoritesResponse.
     */
    @GET("api/mobile/favorites")
    suspend fun getFavorites(
        @Query("since") since: String,
    ): FavoritesResponse

    @POST("api/mobile/favorites")
    suspend fun addFavorite(
        @Body content: FavoritesRequest,
    ): FavoritesResponse

    @GET("api/mobile/quests/{questId}")
    suspend fun getQuest(
        @Path("questId") questId: Long,
    ): Quest

    /**
     * The participations come back as a bare list keyed only by questId in the path, with no
     * paging parameters.
     */
    @GET("api/mobile/quests/{questId}/participations")
    suspend fun getQuestParticipations(
        @Path("questId") questId: Long,
    ): List<Quest.Participation>

    /**
     * The metrics are sent under the Authorization header only, with the UserMetrics object as the
     * request body.
     */
    @POST("api/mobile/metrics/user")
    suspend fun sendUserMetrics(
        @Header("Authorization") token: String,
        @Body metrics: UserMetrics,
    )

    /**
     * The language is sent via PUT as a Language body. The call needs both X-API-Token and
     * Authorization and returns nothing.
     */
    @PUT("api/mobile/v2/profile/language")
    suspend fun updateProfileLanguage(
        @Header("X-API-Token") installationId: String,
        @Header("Authorization") token: String,
        @Body language: Language,
    )
}
