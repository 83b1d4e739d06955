/*
 * Connects the session polls view to its model and router. attachView starts collecting the
 * model's poll list into the view. A click first records the poll name, then fetches the poll's
 * react config to open it. detachView cancels that work but keeps the scope usable.
 */
package com.syrefen.ui.session.polls

import com.syrefen.CoroutineScopes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2
import resources.StringIds

class SessionPollsPresenter(
	private val model: SessionPollsInteractor,
	private val router: PollsRouter,
) : PollsPresenter {

	private val scope = CoroutineScopes.createIoScope()

	private var view: PollsView? = null

	override fun attachView(view: PollsView) {
		this.view = view

		// An error ends the collection after it is logged, and the view keeps the last list it was
		// shown.
		this.model.polls()
			.catch { error -> Logger2.info("SessionPolls", "Unable to read polls: ${error.message}") }
			.onEach { polls -> view.showPolls(polls) }
			.launchIn(this.scope)
	}

	override fun onPollClicked(poll: SessionPoll) {
		this.scope.launch {
			// This is recorded before the config is fetched, so it is tracked even when opening
			// the poll then fails.
			this@SessionPollsPresenter.model.setTitle(poll.name)

			try {
				this@SessionPollsPresenter.router.openPoll(
					eventId = this@SessionPollsPresenter.model.eventId,
					title = poll.name,
					reactConfig = this@SessionPollsPresenter.model.getReactConfig(poll.id),
				)
			} catch (error: CancellationException) {
				// Cancellation must reach the coroutine machinery.
				throw error
			} catch (error: Throwable) {
				Logger2.info("SessionPolls", "Unable to open poll ${poll.id}: ${error.message}")
				this@SessionPollsPresenter.view?.showMessage(StringIds.POLL_NO_OPTIONS_ERROR)
			}
		}
	}

	override fun detachView() {
		// Cancelling the scope's jobs stops the polls collection and any pending open; a later
		// attach launches into the same scope again.
		this.scope.coroutineContext.cancelChildren()
	}
}
