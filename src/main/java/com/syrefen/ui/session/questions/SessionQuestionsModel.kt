/*
 * Loads the questions for one event and attendee, merges them with attendee details and like
 * counts, and publishes the result as a loading, loaded or failed state. start() must run first:
 * it launches a two-minute polling ticker that calls fetchQuestions() and a combine collector that
 * turns each fetched Data into list items. fetchQuestions() sets Loading, then pushes a Data
 * snapshot into dataFlow, which the collector maps to Loaded, or sets Failed on error. The
 * anonymous toggle is stored per event through AnonymousPreferences and mirrored in
 * authorizedFlow, which submitQuestion reads.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.api.AttendeesApi
import com.syrefen.api.QuestionsApi
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.eventColor
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.Questions
import com.syrefen.attendees.joinNames
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.flowTicker
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.data.questionKey
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.questions.db.QuestionsCount
import com.syrefen.questions.db.QuestionsCountQueries
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SessionQuestionsModel(internal val eventId: Long, private val attendeeId: Long, context: Context) : SessionQuestionsModel2,
    KoinComponent {
    private val questionsDb: QuestionsCountQueries by inject()
    private val settingsStore: EventPreferences by inject()
    private val locales: LocaleStore by inject()
    internal val settingsRepository: EventSettingsRepository by inject()
    private val authData: CredentialsDao by inject()
    private val notificationsData: NotificationsRepository by inject()
    private val notifications: NotificationService by inject()
    internal val questionsApi: QuestionsApi by inject()
    private val eventTokens: EventNameSource by inject()
    internal val api: AttendeesApi by inject()
    /**
     * Every tooltip flag and the anonymous setting read or written through this object is keyed by
     * eventId.
     */
    private val likesPolicy = AnonymousPreferences(settingsStore)
    private val formatter = QuestionDateFormatter(context)
    private val scope = CoroutineScopes.createMainScope()
    /**
     * Seeded from the stored anonymous setting; reload() flips it and writes it back, so the
     * stored value and this flow stay equal.
     */
    internal val authorizedFlow = MutableStateFlow(likesPolicy.isAnonymousEnabled(eventId))
    /**
     * Replay of 1 lets the combine collector, even if it subscribes after a fetch, receive the
     * latest snapshot; until the first fetch succeeds, combine emits nothing.
     */
    private val dataFlow = MutableSharedFlow<Data>(replay = 1)
    private val stateFlow = MutableStateFlow<SessionQuestionsModel2.ModelState>(SessionQuestionsModel2.ModelState.Loading)

    override fun isSubmitting(): Boolean {
        // True only while neither the enabled nor the disabled tooltip flag has been recorded for
        // this event.
        return likesPolicy.isAnonymousTooltipEnabledShown(eventId).not() && likesPolicy.isAnonymousTooltipDisabledShown(eventId).not()
    }

    override suspend fun getQuestionCount(): Int = withContext(Dispatchers.IO) {
        // Returns eventColor() of the event settings, falling back to a default EventSettings when
        // none is stored for the default locale.
        getEventSettings().eventColor()
    }

    override fun stop() {
        likesPolicy.setAnonymousTooltipDisabledShown(eventId)
    }

    override fun start() {
        // Cancels the ticker and collector from an earlier start() so calling it twice does not
        // poll twice.
        scope.coroutineContext.cancelChildren()
        // Reload the questions every two minutes
        flowTicker(120_000L, 0L, TickerMode.FIXED_DELAY)
            .onEach { fetchQuestions() }
            .launchIn(scope)

        // Emits only after all three sources have produced a value. canLike is false only when a
        // profile component exists and there are no credentials; e.g. component present and
        // credentials null gives false.
        combine(
            dataFlow,
            locales.observeSelectedLocale(eventId)
                .flatMapLatest { locale -> settingsRepository.observe(eventId, locale) },
            authData.currentCredentials(eventId)
        ) { data, settings, credentials ->
            buildItems(
                data.questions,
                formatter,
                data.attendees,
                data.likes,
                settings.components.findProfileComponent() == null || credentials != null
            )
        }
            .flowOn(Dispatchers.IO)
            .onEach { stateFlow.value = SessionQuestionsModel2.ModelState.Loaded(it) }
            .launchIn(scope)
    }

    override suspend fun fetchQuestions() {
        try {
            return withContext(Dispatchers.IO) {
                // Observers see Loading first, then Loaded from the combine collector or Failed
                // from the catch below.
                stateFlow.emit(SessionQuestionsModel2.ModelState.Loading)
                val token = eventTokens.loadToken(eventId) ?: throw IllegalStateException("event token cannot be null")
                val locale = locales.defaultLocale(eventId)
                // One request with page arguments 1 and 1000; no further pages are requested.
                val page = questionsApi.getQuestions(token, attendeeId, 1, 1000)
                // Attendees and likes load concurrently; questions without an attendeeId are left
                // out of the attendee lookup.
                val attendeesDef = async {
                    api.getAttendees(token, locale, page.items.mapNotNull { it.attendeeId })
                }
                val likesDef = async {
                    questionsApi.getLikes(token, page.items.map { it.id })
                }

                // Runs while both requests are in flight; awaiting below rethrows either one's
                // failure into the catch.
                refreshQuestions()

                dataFlow.emit(Data(page, attendeesDef.await(), likesDef.await()))
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelChildren() stopping the ticker is not reported as a Failed
            // state.
            throw e
        } catch (e: Throwable) {
            // Swallowing other errors, including a missing token, keeps the ticker flow alive so
            // the next tick retries.
            stateFlow.emit(SessionQuestionsModel2.ModelState.Failed(e))
        }
    }

    override suspend fun submitQuestion(body: String): Questions.Status? {
        return withContext(Dispatchers.IO) {
            // Unlike like, unlike and delete, a missing token here throws instead of silently
            // returning.
            val token = eventTokens.loadToken(eventId) ?: throw IllegalStateException("event token is missing")
            // Sent as anonymous only when the settings allow it and the user toggle in
            // authorizedFlow is on.
            val isAnonymous = async { observeAnonymous().first() && authorizedFlow.value }
            questionsApi.sendQuestion(token, attendeeId, body, isAnonymous.await())
        }
    }

    override suspend fun isAnonymousAllowed(): Boolean {
        return withContext(Dispatchers.IO) { authRequired() }
    }

    override fun observeAnonymous(): Flow<Boolean> {
        // Repeats of the same value are dropped, and a locale change switches to that locale's
        // settings.
        return AnonymousAllowedMap(locales.observeSelectedLocale(eventId)
            .flatMapLatest { locale -> settingsRepository.observe(eventId, locale) })
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    override fun isEnabled(): Boolean {
        return likesPolicy.isAnonymousTooltipDisabledShown(eventId).not()
    }

    override fun clearCache() {
        likesPolicy.setAnonymousTooltipEnabledShown(eventId)
    }

    override suspend fun likeQuestion(questionId: Long) {
        withContext(Dispatchers.IO) {
            // Without a token the like is skipped with no error.
            val token = eventTokens.loadToken(eventId) ?: return@withContext
            questionsApi.sendLike(token, questionId)
        }
    }

    override suspend fun unlikeQuestion(questionId: Long) {
        withContext(Dispatchers.IO) {
            val token = eventTokens.loadToken(eventId) ?: return@withContext
            questionsApi.deleteLike(token, questionId)
        }
    }

    override suspend fun canSubmit(): Boolean {
        return withContext(Dispatchers.IO) {
            val currentAnonymous = observeAnonymous().first()
            val loading = observeLoading().first()
            val canAuthorize = authRequired()

            // True only when authRequired() is true and not both anonymous-allowed and the toggle
            // are on; e.g. authRequired true, anonymous allowed, toggle off gives true.
            !(currentAnonymous && loading || canAuthorize.not())
        }
    }

    override suspend fun refreshQuestions() {
        withContext(Dispatchers.IO) {
            // Writes a count of 0 for this event and attendee, then subscribes to the
            // notifications stored under the question key.
            questionsDb.insert(QuestionsCount(eventId, attendeeId, 0L))
            val key = questionKey(eventId, attendeeId)
            notifications.subscribe(notificationsData.getNotifications(key))
        }
    }

    override suspend fun deleteQuestion(questionId: Long) {
        withContext(Dispatchers.IO) {
            val token = eventTokens.loadToken(eventId) ?: return@withContext
            questionsApi.deleteQuestion(token, questionId)
        }
    }

    override fun onRefresh() {
        // Stops both polling and the collector, so state stays frozen until start() runs again.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Hands out the mutable flow itself, so callers can also write to it.
     */
    override fun observeState(): MutableStateFlow<SessionQuestionsModel2.ModelState> = stateFlow
    override fun observeLoading() = authorizedFlow
    override fun reload() {
        // Flips the toggle and persists the new value in one step.
        authorizedFlow.value = authorizedFlow.value.not()
        likesPolicy.setAnonymousEnabled(eventId, authorizedFlow.value)
    }

    private suspend fun authRequired(): Boolean {
        val eventSettings = getEventSettings()
        val componentOrNull = eventSettings.components.findProfileComponent()
        val hasCredentials = authData.hasCurrentCredentials(eventId)
        // True only when a profile component is configured and no credentials are stored for the
        // event.
        return componentOrNull != null && hasCredentials.not()
    }

    private suspend fun getEventSettings(): EventSettings {
        val locale = locales.defaultLocale(eventId)
        // A missing settings entry yields a default EventSettings rather than null.
        return settingsRepository.load(eventId, locale) ?: EventSettings()
    }

    private fun buildItems(
        page: Page<Questions.Item>,
        formatter: QuestionDateFormatter,
        attendees: List<Attendees.Item>,
        likes: List<Questions.Likes>,
        allowCreate: Boolean
    ): List<SessionQuestionItem> = page.items.map { item ->
        val attendee = attendees.firstOrNull { it.id == item.attendeeId }
        // A question with no likes entry shows 0 likes and not liked.
        val like = likes.firstOrNull { it.questionId == item.id }

        SessionQuestionItem(
            serverId = item.id,
            attendeeId = item.attendeeId,
            eventId = eventId,
            sessionId = attendeeId,
            isAnonymous = item.anonymous || attendee == null || attendee.isHidden,
            isRemovable = item.canDelete,
            text = item.message,
            createdAt = formatter.format(item.date),
            attendeeImage = attendee?.thumbnail,
            attendeeName = attendee?.let { joinNames(it.firstName, it.lastName) },
            likesCount = like?.count ?: 0,
            isLikedByMe = like?.likedByMe ?: false,
            canLike = allowCreate
        )
    }

    /**
     * One fetch's results, kept together so the collector always pairs questions with the
     * attendees and likes loaded for them.
     */
    private data class Data(
        val questions: Page<Questions.Item>,
        val attendees: List<Attendees.Item>,
        val likes: List<Questions.Likes>
    )
}
