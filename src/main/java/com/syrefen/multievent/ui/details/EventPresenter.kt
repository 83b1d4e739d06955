/*
 * Drives an event details screen: attaching a view starts two IO coroutines, one that loads
 * EventDetails, caches it in eventData and renders it, and one that syncs the model and logs
 * failures other than cancellation. Button clicks and the notify actions read the cached eventData
 * or call the interactor, and navigation goes through router or authNavigator. View calls go
 * through the nullable view, which detachView clears before cancelling the shared scope. Opening
 * an event marks it current, then branches on searchLogin.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.api.getErrorMessage
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.multievent.data.Event
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class EventPresenter(

    private val context: Context,
    private val model: EventInteractor,
    private val router: EventNavigator,
    private val authNavigator: AuthNavigator

) : EventPresenter2 {

    /**
     * A single scope holds every coroutine this presenter launches, so cancelling it in detachView
     * stops loading, syncing and opening together.
     */
    private val scope = CoroutineScopes.createIoScope()

    private var view: EventView? = null
    /**
     * Stays null until loadDetails returns a value, so the highlighted button and openLink do
     * nothing before then.
     */
    private var eventData: EventDetails? = null

    override fun attachView(view: EventView) {
        this.view = view

        scope.launch {
            model.loadDetails()?.let {
                eventData = it
                renderEvent(it)
            }
        }

        scope.launch {
            try {
                model.sync()
            }
            catch (e: CancellationException) {
                throw e
            }
            catch (e: Throwable) {
                Logger2.verbose("Event", "Unable to load event", e)
            }
        }
    }

    override fun detachView() {
        view = null
        // Cancels the scope's job only if it has one
        scope.coroutineContext.cancel()
    }

    override fun onButtonClick(button: EventButton) {
        when (button) {
            is EventButton.HighlightedButton -> {
                eventData?.let(::openEvent)
            }
            is EventButton.SecondaryButton -> {
                openLink(button.title)
            }
            is EventButton.PrimaryButton -> {
                hideContent()
            }
            else -> { }
        }
    }

    override fun onGetNotifiedClicked() {
        scope.launch {
            model.register()
        }
    }

    override fun onNotInterestedClicked() {
        scope.launch {
            model.refresh()
        }
    }

    private fun renderEvent(data: EventDetails) {
        val view = view ?: return
        val event = data.event

        view.setTitle(event.title)
        event.backgroundUrl?.let(view::showMessage)

        view.showEvent(event)

        showDates(view, event)
        showLocation(view, event.place)
        view.showLocation(data.description)

        showButtons(view, data.buttons)
    }

    private fun openEvent(data: EventDetails) {
        // Captured before launching, so the coroutine keeps using this view even if detachView
        // clears the field meanwhile.
        val view = view ?: return

        scope.launch {
            view.hideSearchLogin()

            try {
                model.setEventAsCurrent()

                if (data.searchLogin) {
                    authorizeFromSearch()
                } else {
                    openEvent()
                }
            }
            catch (e: Throwable) {
                if (e is CancellationException) {
                    throw e
                }

                // An unauthorized error from either step falls back to the bookmark check instead
                // of showing an error message.
                if (e.isUnauthorized()) {
                    openEvent()
                } else {
                    Logger2.verbose("Event", "Unable to open event", e)

                    view.showSearchLogin()
                    view.showDescription(
                        e.getErrorMessage(context)
                    )
                }
            }
        }
    }

    private suspend fun authorizeFromSearch() {
        try {
            val profile = model.loadProfile()
            val isLoggedIn = model.isLoggedIn()

            // True only when logged in and personalInfoRichText is non-empty, or personalInfo when
            // the rich text is null; a null profile counts as no info. For example, a rich text of
            // "" does not fall back to personalInfo, so the result is false.
            val hasAttendeeInfo = isLoggedIn && !(profile
                ?.personalInfoRichText
                ?: profile?.personalInfo).isNullOrEmpty()

            if (hasAttendeeInfo) {
                router.openAttendeeInfo()
            } else {
                router.openWelcome()
            }
        }
        catch (e: Throwable) {
            // Logging runs before the cancellation check, so cancellations are logged too; any
            // other error falls back to the bookmark check.
            Logger2.info("Event", "Unable to perform search login", e)

            if (e is CancellationException) {
                throw e
            }

            openEvent()
        }
    }

    private suspend fun openEvent() {
        // Bookmarked events lead to the login screen; otherwise the event list opens.
        if (model.isBookmarked()) {
            authNavigator.showLogin()
        } else {
            router.openEventList()
        }
    }

    private fun showButtons(view: EventView, buttons: List<EventButton>) {
        // showEmptyState is called first in every case, even when buttons are then shown.
        view.showEmptyState()

        when {
            buttons.isNotEmpty() -> view.showButtons(buttons)
            else -> view.hideContent()
        }
    }

    private fun showDates(view: EventView, event: Event) {
        val start: Date? = event.startDate
        val end: Date? = event.endDate

        when {
            // A hidden date or either missing date selects showLoading, so showDates only ever
            // receives two non-null dates.
            event.hideDate || start == null || end == null ->
                view.showLoading()
            else -> {
                view.showDates(start, end)
                view.showContent()
            }
        }
    }

    private fun showLocation(view: EventView, location: String?) {
        when (location) {
            // A null place calls hideLoading; any string, even an empty one, goes to showImage.
            null -> view.hideLoading()
            else -> {
                view.showImage(location)
                view.showContent()
            }
        }
    }

    private fun hideContent() {
        view?.showWelcome()
    }

    private fun openLink(title: String?) {
        // Without loaded details or a registration link the click is ignored; the button title is
        // passed along with the link.
        val data = eventData ?: return
        val link = data.event.registrationLink ?: return

        router.openWebPage(link, title)
    }
}
