/*
 * Presents a session's question list: it passes user actions (send, like, delete, attendee taps)
 * to the model and pushes model state to an attached view. Four coroutine scopes split the work,
 * so each lifecycle callback can cancel just its own group. Those groups are the collectors from
 * onViewAppeared, sends and deletes, the question-list stream, and main-thread refreshes. A
 * private state flow carries each send's outcome from the sending coroutine to a collector started
 * in onViewAppeared, which re-enables the button, reloads or shows an error. attachView must come
 * first, since setText, deleteQuestion and onViewAppeared do nothing while no view is set.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.api.exception.ApiException
import com.syrefen.api.mobile.entities.Questions
import com.syrefen.auth.service.AuthNavigator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2
import resources.StringIds

internal class SessionQuestionsPresenter(
    internal val context: Context,
    internal val model: SessionQuestionsModel2,
    private val router: AttendeeClickListener,
    internal val authNavigator: AuthNavigator
) : QuestionsPresenter {

    /**
     * Null between detachView and the next attachView; setText and onViewAppeared copy it into a
     * local, so coroutines already started keep the view they began with.
     */
    internal var view: QuestionsView? = null

    /**
     * Holds loadQuestions and every collector from onViewAppeared; onViewDisappeared cancels them
     * all.
     */
    internal val refreshScope = CoroutineScopes.createIoScope()
    /**
     * Cancelled only in onViewDestroyed, so sends and deletes outlive the view disappearing.
     */
    private val sendScope = CoroutineScopes.createIoScope()
    private val questionsScope = CoroutineScopes.createIoScope()
    private val viewScope = CoroutineScopes.createMainScope()

    /**
     * Read by the send-button flows so the button stays disabled while a submission is in flight.
     */
    internal var sending = AtomicBoolean(false)
    /**
     * The collector in onViewAppeared handles Sent and Failed, then puts Loading back.
     */
    internal val state = MutableStateFlow<SessionState>(SessionState.Loading)

    override fun onSendClicked() {
        model.reload()
    }

    override fun setText(question: String) {
        val v = view ?: return
        // Blank input stops here before any progress is shown, e.g. "  " trims to "".
        val text = question.trim()
        if (text.isEmpty()) return
        v.showProgress()
        sendScope.launch {
            try {
                // Only when canSubmit() is false does the text go to the model; otherwise the view
                // is asked to confirm a SendQuestionAction wrapping this presenter.
                if (!model.canSubmit()) {
                    v.hideProgress()
                    state.value = SessionState.Sending
                    sending.set(true)
                    // ERROR becomes Failed with ApiException(500), SUCCESS becomes Sent, and any
                    // other status leaves state at Sending.
                    when (model.submitQuestion(text)) {
                        Questions.Status.PREMODERATION -> {
                            sending.set(false)
                            state.value = SessionState.Sent
                            v.removeItem(StringIds.questionPremoderation)
                        }
                        Questions.Status.ERROR -> state.value = SessionState.Failed(ApiException(500))
                        Questions.Status.SUCCESS -> state.value = SessionState.Sent
                        else -> {}
                    }
                } else {
                    v.setSendButtonEnabled(true)
                    v.confirmAction(SendQuestionAction(this@SessionQuestionsPresenter))
                }
            } catch (e: CancellationException) {
                // Rethrown so the scope's cancellation completes; any other error becomes Failed
                // and is logged.
                throw e
            } catch (throwable: Throwable) {
                state.value = SessionState.Failed(throwable)
                Logger2.info("SessionQuestions", "Unable to send a question: ${throwable.message}")
            } finally {
                // Clears the flag on every path, cancellation included.
                sending.set(false)
            }
        }
    }

    override suspend fun setQuestionLiked(id: Long, liked: Boolean) {
        try {
            if (liked) {
                // With anonymous mode allowed, a like goes through likeButtonClickTask on the main
                // thread instead of likeQuestion.
                if (model.isAnonymousAllowed()) {
                    withContext(Dispatchers.Main) {
                        likeButtonClickTask()
                    }
                } else {
                    model.likeQuestion(id)
                }
            } else {
                model.unlikeQuestion(id)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            withContext(Dispatchers.Main) {
                showLikeError(throwable)
            }
            // Rethrown after the error is shown, so the caller also sees the failure.
            throw throwable
        }
    }

    override fun deleteQuestion(questionId: Long) {
        view?.confirmDelete(questionId) {
            // Runs only once the user confirms in the view.
            sendScope.launch { deleteQuestionTask(questionId) }
        }
    }

    override fun onAttendeeClicked(attendee: AttendeeInfo) {
        // An eventId of -1 marks an attendee that is not routed.
        if (attendee.eventId != -1L) router.onAttendeeClick(attendee)
    }

    override fun loadQuestions() {
        refreshScope.launch {
            reloadData()
        }
    }

    override fun attachView(view: QuestionsView) {
        this.view = view
        view.setSendButtonEnabled(true)
    }

    override fun detachView() {
        view = null
    }

    override fun onReadyToShowQuestions() {
        // Drops the previous collection so repeated calls leave a single collector.
        questionsScope.coroutineContext.cancelChildren()

        ReadyToShowQuestionsFlow(model.observeState(), this)
            .flowOn(Dispatchers.Default)
            .onEach { view?.setState(it) }
            .launchIn(questionsScope)
    }

    override fun onViewAppeared() {
        val v: QuestionsView = view ?: return

        viewScope.launch { model.refreshQuestions() }

        model.observeAnonymous().onEach { v.handleAnonymousAllowed(it) }.launchIn(refreshScope)
        model.observeLoading().onEach { v.handleAnonymousButton(it) }.launchIn(refreshScope)
        // distinctUntilChanged makes the hint update only when the combined value changes.
        combine(model.observeAnonymous(), model.observeLoading(), Boolean::combineAnonymousState)
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .onEach { v.handleAnonymousHint(it) }
            .launchIn(refreshScope)

        // The list's own loading state: observeLoading() streams the anonymous toggle.
        val loading = model.observeState().map { it is SessionQuestionsModel2.ModelState.Loading }
        // Reacts once, when both flows first reach the expected values
        combine(
            model.observeAnonymous().filter { it },
            loading.filter { !it }
        ) { anonymous, _ -> anonymous }
            .take(1)
            .onStart { emit(false) }
            .map { it && !sending.get() }
            .flowOn(Dispatchers.Default)
            .onEach { v.setSendButtonEnabled(it) }
            .launchIn(refreshScope)

        // With the combine above, the button first gets false from onStart; when loading ends with
        // sending false, both flows emit true.
        loading
            .filter { !it }
            .take(1)
            .map { !sending.get() }
            .flowOn(Dispatchers.Default)
            .onEach { v.setSendButtonEnabled(it) }
            .launchIn(refreshScope)

        state.onEach {
            when (it) {
                SessionState.Loading -> Unit
                SessionState.Sending -> v.setSendButtonEnabled(false)
                SessionState.Sent -> {
                    // compareAndSet resets only if no newer state arrived meanwhile; the Loading
                    // it sets is then ignored.
                    state.compareAndSet(it, SessionState.Loading)
                    v.setSendButtonEnabled(true)
                    // The list is loaded again, so the question sent shows at once.
                    reloadData()
                }
                is SessionState.Failed -> {
                    state.compareAndSet(it, SessionState.Loading)
                    v.setSendButtonEnabled(true)
                    // Send failures use the same error display as likes.
                    showLikeError(it.throwable)
                }
            }
        }.launchIn(refreshScope)

        // Started only after every collector above is launched.
        model.start()
    }

    override fun onViewDestroyed() {
        sendScope.coroutineContext.cancelChildren()
    }

    override fun onViewDisappeared() {
        // viewScope is not cancelled, so the refreshQuestions launched next still runs.
        model.onRefresh()
        refreshScope.coroutineContext.cancelChildren()
        questionsScope.coroutineContext.cancelChildren()
        viewScope.launch { model.refreshQuestions() }
    }

    /**
     * Failures are logged and swallowed, so a failed reload does not end the state collector that
     * calls it after Sent.
     */
    internal suspend fun reloadData() {
        try {
            model.fetchQuestions()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            Logger2.info("SessionQuestions", "Unable to reload questions: ${t.message}")
        }
    }

    /**
     * Loading is both the idle value and the value restored after each handled outcome.
     */
    internal sealed class SessionState {
        object Loading : SessionState()
        object Sending : SessionState()
        object Sent : SessionState()
        data class Failed(val throwable: Throwable) : SessionState()
    }

    companion object
}
