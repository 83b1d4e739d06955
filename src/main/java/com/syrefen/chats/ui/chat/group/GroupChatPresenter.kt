/*
 * Binds a group chat view to its model and runs the notification toggle as a small state machine.
 * attachView starts collectors in bindScope that push the title, the notification flag and each
 * State to the view. It also does a one-off load of event colors and then either the members or a
 * hidden progress. onNotificationsToggled writes states into stateFlow from notificationScope, and
 * the stateFlow collector turns each state into view calls. Success, Dismissed and Error are each
 * reset to Idle after being handled, so state changes reach the view only while attachView's
 * collectors are running.
 */
package com.syrefen.chats.ui.chat.group

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import app.log.Logger2 as Logger

class GroupChatPresenter(
    private val context: Context,
    private val model: GroupChatViewModel,
    private val router: GroupChatScreen
) : GroupChatPresenter2 {

    /**
     * bindScope only has its children cancelled, so it stays usable for the next attachView;
     * notificationScope is cancelled outright in onViewDestroyed.
     */
    private val bindScope = CoroutineScopes.createIoScope()
    private val notificationScope = CoroutineScopes.createIoScope()

    private var view: GroupChatView2? = null
    /**
     * A StateFlow skips a value equal to the current one, so setting Idle while already Idle emits
     * nothing.
     */
    private val stateFlow = MutableStateFlow<State>(State.Idle)

    override fun attachView(view: GroupChatView2) {
        this.view = view

        model.title.onEach {
            view.setTitle(it)
        }.launchIn(bindScope)

        // take(1) means only the first connection value installs the invite listener, and then
        // this collector ends.
        model.observeConnected()
            .take(1)
            .onEach {
                view.setOnInviteListener { router.close() }
            }
            .launchIn(bindScope)

        model.observeNotificationsEnabled()
            .onEach {
                view.setNotificationsEnabled(it)
            }
            .launchIn(bindScope)

        stateFlow.onEach { state ->
            when (state) {
                is State.Idle -> {
                    view.setNotificationsButtonsEnabled(true)
                }

                is State.Loading -> {
                    view.leaveChat()

                    view.setNotificationsButtonsEnabled(false)
                }

                is State.Success -> {
                    view.loadChatInfo()

                    // Going back to Idle re-enables the notification buttons through the Idle
                    // branch.
                    stateFlow.value = State.Idle
                }

                is State.Dismissed -> {
                    view.showProgress()

                    stateFlow.value = State.Idle
                }

                is State.Error -> {
                    view.showProgress()

                    view.showError(message = state.throwable.getErrorMessage(context))

                    stateFlow.value = State.Idle
                }
            }
        }.launchIn(bindScope)

        // This runs once per attach; when getColor returns null no colors are set, and the admin
        // flag decides between hiding progress and showing getChatInfo's members.
        bindScope.launch {
            model.getColor()?.let { view.setEventColors(it) }

            if (!model.isAdmin) {
                view.hideProgress()
            } else {
                view.showMembers(model.getChatInfo())
            }
        }
    }

    /** The view went away: its collectors stop. */
    override fun onViewCreated() {
        view = null
        // cancelChildren stops the collectors but leaves the scope's job active, so later launches
        // into bindScope still run.
        bindScope.coroutineContext.cancelChildren()
    }

    override fun onViewDestroyed() {
        // Cancelling the context's job means later launches in notificationScope do not run.
        notificationScope.coroutineContext.cancel()
    }

    override fun onNotificationsToggled(enabled: Boolean) {
        notificationScope.launch {
            stateFlow.value = State.Loading

            try {
                model.run {
                    // For example, enabled false always updates directly, while enabled true with
                    // checkAdmin() true waits for the dialog.
                    if (!enabled || !checkAdmin()) {
                        updateNotifications(enabled)

                        stateFlow.value = State.Success
                    } else {
                        // The change is applied only after the view confirms it
                        view?.setDialogCallbacks(
                            {
                                // This work runs in GlobalScope, so cancelling notificationScope
                                // does not stop the update and clearHistory.
                                GlobalScope.launch(Dispatchers.IO) {
                                    try {
                                        updateNotifications(enabled)
                                        clearHistory()

                                        stateFlow.value = State.Success
                                    } catch (e: Throwable) {
                                        stateFlow.value = State.Error(e)

                                        Logger.info("GroupChat", "Unable to change notification settings: ${e.message}")
                                    }
                                }
                            },
                            {
                                stateFlow.value = State.Dismissed
                            }
                        )
                    }
                }
            } catch (e: Throwable) {
                // Failures from checkAdmin or the direct update land here; the collector shows the
                // message and then resets to Idle.
                stateFlow.value = State.Error(e)

                Logger.info("GroupChat", "Unable to change notification settings: ${e.message}")
            }
        }
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object Success : State()
        object Dismissed : State()

        data class Error(val throwable: Throwable) : State()
    }
}
