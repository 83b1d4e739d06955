/*
 * Drives an invitation view for one room and user. While a view is attached, the room's pending
 * state enables or disables its buttons, and accept or decline clicks join or leave the room.
 * Errors are shown only while a view is attached. Click work runs on GlobalScope on the main
 * dispatcher, so detachView does not cancel it. The action set through setOnAction runs only after
 * joinRoom succeeds.
 */
package com.syrefen.chats.ui.chat.direct

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.chats.service.getErrorMessage
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.sessionFlow
import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationPresenter
import com.syrefen.chats.ui.chat.messages.invitation.InvitationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DirectChatInvitationPresenter(
	private val context: Context,
	private val roomId: Long,
	private val userId: Long
) : ChatInvitationPresenter, KoinComponent {

	private var view: InvitationView? = null
	private var acceptAction: (() -> Unit)? = null
	private var pendingJob: Job? = null

	private val sessionManager: ChatService by inject()
	private val scope = CoroutineScopes.createIoScope()

	override fun setOnAction(action: () -> Unit) {
		acceptAction = action
	}

	override fun attachView(view: InvitationView) {
		this.view = view
		// Cancelling the earlier job stops a repeated attachView from leaving two collectors
		// running.
		pendingJob?.cancel()
		// Null sessions are skipped, and flatMapLatest switches to the pending flow of the newest
		// session.
		pendingJob = sessionManager.sessionFlow(roomId).filterNotNull()
			.flatMapLatest { it.observeRoomPending(userId) }
			.onEach { pending ->
				if (pending) {
					// This uses the captured view parameter, not the field, so it updates this
					// view until the job is cancelled.
					view.disableButtons()
				} else {
					view.enableButtons()
				}
			}
			.launchIn(scope)
	}

	override fun detachView() {
		// The collection started in attachView is cancelled so it no longer updates the view.
		pendingJob?.cancel()
		pendingJob = null
		view = null
	}

	override fun onDeclineClick() {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				sessionManager.leaveRoom(roomId, userId)
			} catch (error: Throwable) {
				view?.showError(error.getErrorMessage(context))
			}
		}
	}

	override fun onAcceptClick() {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				sessionManager.joinRoom(roomId, userId)
			} catch (error: Throwable) {
				view?.showError(error.getErrorMessage(context))
				// Returning here skips the accept action when joining fails.
				return@launch
			}
			try {
				// Errors thrown by the accept action are shown the same way as join errors.
				acceptAction?.invoke()
			} catch (error: Throwable) {
				view?.showError(error.getErrorMessage(context))
			}
		}
	}
}
