/*
 * Provides one event's detail-screen operations by passing the constructor's eventId to services
 * injected through Koin. loadDetails reads the stored event on the IO dispatcher and picks action
 * buttons from its ready and registration states. It also renders the HTML description with a
 * style built once at construction and checks for stored search credentials. The other methods
 * forward to the auth service, notification tag store, content store and current-event store.
 * sync, loadDetails and setEventAsCurrent switch to IO, while the rest run in the caller's
 * context.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.multievent.R
import com.syrefen.multievent.data.Event
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.NotificationTag
import com.syrefen.notifications.NotificationTagStore
import app.sync.ContentSyncController
import com.syrefen.richtext.RichTextService
import com.syrefen.service.update.EventContentStore
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import app.locale.LocaleProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class EventModel(
    private val context: Context,
    private val eventId: Long
) : EventInteractor, KoinComponent {

    private val settings: LocaleProvider by inject()

    private val eventRepository: EventsRepository by inject()

    private val updateService: EventContentStore by inject()

    private val currentEventStore: ContentSyncController by inject()

    private val notificationService: NotificationTagStore by inject()

    private val authService: AuthService2 by inject()

    private val userRepository: CredentialsDao by inject()

    private val richTextRenderer: RichTextService by inject()

    /**
     * Assigned only in init, so every loadDetails call reuses the same pixel values, which come
     * from system display metrics rather than the context's.
     */
    private val textStyle: RichTextService.Style

    init {
        // Metrics for rendering the description: 14sp text, 2dp spacing, 20dp indent
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f, Resources.getSystem().displayMetrics
        ).toInt()
        val spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
        ).toInt()
        val indent = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
        ).toInt()
        // toInt truncates each value; at density 2 and font scale 1 this gives textSize 28,
        // spacing 4 and indent 40, so the arguments are 24, 28, 32 and 40.
        textStyle = RichTextService.Style(
            textSize - spacing,
            textSize,
            spacing + textSize,
            indent
        )
    }

    override suspend fun isLoggedIn() = authService.isLoggedIn(eventId)

    /**
     * Uses the locale code current at call time, so a locale change takes effect on the next sync.
     */
    override suspend fun sync() =
        withContext(IO) { updateService.fetch(eventId, settings.currentLocale.code) }

    /**
     * Adds the same tag that refresh removes, since both build it from eventId.
     */
    override suspend fun register() =
        notificationService.addTag(NotificationTag.ofEvent(eventId))

    override suspend fun loadDetails() = withContext(IO) {
        // Returns null, with no buttons or rendering, when the repository has no event for this
        // id.
        eventRepository.getEvent(eventId)?.let { event ->
            val buttons = mutableListOf<EventButton>()

            // A ready event gets the highlighted open button, plus the register button while
            // registration is in progress. A not-ready event gets only the register button while
            // registration is in progress, and otherwise only the subscribe button.
            // Server-supplied titles override the string resources.
            if (event.readyState == Event.ReadyState.READY) {
                buttons += EventButton.HighlightedButton(event.openButtonTitle ?: context.getString(R.string.event_open))

                if (event.registrationState == Event.RegistrationState.IN_PROGRESS) {
                    buttons += EventButton.SecondaryButton(event.registerButtonTitle ?: context.getString(R.string.event_register))
                }
            } else {
                if (event.registrationState == Event.RegistrationState.IN_PROGRESS) {
                    buttons += EventButton.SecondaryButton(event.registerButtonTitle ?: context.getString(R.string.event_register))
                } else {
                    buttons += EventButton.PrimaryButton(context.getString(R.string.event_subscribe))
                }
            }

            val description = richTextRenderer.createSpannable(
                html = event.description,
                style = textStyle
            )

            // True whenever any credentials are stored for this event; their content is not
            // checked.
            val searchLogin = userRepository.getSearchCredentials(eventId) != null

            EventDetails(
                event = event,
                buttons = buttons,
                searchLogin = searchLogin,
                description = description
            )
        }
    }

    /**
     * Returns the auth service's shouldShowAuthorization result for this event.
     */
    override suspend fun isBookmarked() = authService.shouldShowAuthorization(eventId)

    override suspend fun loadProfile() = authService.searchLogin(eventId)

    override suspend fun refresh() =
        notificationService.removeTag(NotificationTag.ofEvent(eventId))

    override suspend fun setEventAsCurrent() =
        withContext(IO) { currentEventStore.setCurrent(eventId) }
}
