/*
 * Presents a chat room's message list. It turns interactor flows (accent color, chat and app
 * state, loading state, messages, unread count) into calls on the attached view, and turns view
 * callbacks into interactor and router calls. attachView and detachView hold the view.
 * onViewAppeared starts all collectors in scope, and onViewDisappeared cancels them, so collectors
 * run only between those two calls. Room state, input text and picked media are kept in state
 * flows, while the reply target, scroll position and a parked attachment are plain fields shared
 * by the send, scroll and attachment paths. Work that must finish after the view leaves runs in
 * GlobalScope instead of scope.
 */
package com.syrefen.chats.ui.chat.messages

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.syrefen.CoroutineScopes
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.chats.R
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.service.getErrorMessage
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.downloader.FileDownloader
import com.syrefen.mediapicker.MediaPicker
import app.contextutil.startChooser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2
import kotlin.math.sign

/**
 * The router receives image URLs through onMessageEdited, other URLs through onMessageRemoved, and
 * a chosen user through onMessageAdded.
 */
internal class ChatMessagesPresenter(
    internal val context: Context,
    internal val interactor: ChatMessagesInteractor,
    private val router: MessageListener,
    internal val authNavigator: AuthNavigator
) : ChatMessagesPresenter2 {

    /**
     * Null until attachView and after detachView; every view call goes through a null check or an
     * early return, so callbacks that arrive while no view is attached do nothing.
     */
    internal var view: ChatMessagesView2? = null

    /**
     * Holds the view-bound collectors; onViewDisappeared cancels only its children, so the same
     * scope is reused on the next appearance.
     */
    internal val scope: CoroutineScope = CoroutineScopes.createIoScope()

    /**
     * Latest messages state from interactor.messages(); it stays null until the first emission,
     * and scrollTo and dismissDialog wait for it.
     */
    private val roomState: MutableStateFlow<Messages?> = MutableStateFlow(null)

    /**
     * Trimmed input from showMessage; null before the first call, and treated as empty by the
     * send-button rule.
     */
    private val inputText: MutableStateFlow<String?> = MutableStateFlow(null)

    internal val pickedMedia: MutableStateFlow<MediaPicker.Media?> = MutableStateFlow(null)

    /**
     * Reply target set by showTitle and read by setInputText; it is cleared after a send, after a
     * successful resend and by scrollToBottom.
     */
    private var replyToMessageId: String? = null

    /**
     * Last position passed to scrollTo, where 0 is the list's first item; it gates read receipts,
     * unread scrolling, release and paging events.
     */
    internal var firstVisibleItem: Int = 0

    internal var firstLoad: Boolean = true

    internal var sendPending: Boolean = false

    /**
     * Attachment parked while the storage permission is pending; setInputEnabled consumes it once.
     */
    private var pendingAttachment: ChatMessages.Attachment? = null

    override fun attachView(view: ChatMessagesView2) {
        this.view = view
    }

    /**
     * Each call launches a fresh set of collectors, so it has to pair with one onViewDisappeared;
     * two calls in a row would collect every flow twice.
     */
    override fun onViewAppeared() {
        scope.launch {
            interactor.updateOrganizers()
            interactor.clearNotifications()
        }

        interactor.accentColor()
            .onEach { tint -> view?.setTint(tint) }
            .launchIn(scope)

        StartedStateFlow(interactor.chatState())
            .onEach {
                // The update and the read receipt sit in separate try blocks, so a failed update
                // still sends the receipt, and neither failure ends the collector.
                try {
                    interactor.updateMessages()
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to update messages", e)
                }
                try {
                    interactor.readMessages()
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to send read receipt: ${e.message}")
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)

        // flatMapLatest follows the session state only while the app is in the foreground; the
        // state flow is dropped when the app state changes.
        interactor.getAppState()
            .flatMapLatest { appState -> flow { AppStateFlow(this@ChatMessagesPresenter).collect(this, appState) } }
            .flowOn(Dispatchers.IO)
            .onEach { state ->
                // The refresh indicator shows while the chat is not connected.
                if (state == ChatSession.State.STOPPED) {
                    view?.showTypingIndicator()
                } else {
                    view?.hideTypingIndicator()
                }
            }
            .launchIn(scope)

        interactor.loadingState()
            .onEach { state ->
                if (state == ChatSession.LoadingState.LOADING) {
                    view?.showProgress()
                } else {
                    view?.hideProgress()
                }
            }
            .launchIn(scope)

        interactor.messages()
            .onStart {
                // Before the first emission, a missing or empty list shows the loading error; each
                // emission then replaces roomState, which feeds the rendering started by
                // dismissDialog.
                if (roomState.value?.items.isNullOrEmpty()) {
                    view?.showLoadingError()
                }
            }
            .onEach { messagesState -> roomState.value = messagesState }
            .launchIn(scope)

        // With 3 unread and the list scrolled away from the first item, the view scrolls to
        // position 3; with no unread, or at the first item, the media preview is hidden instead.
        interactor.unreadMessagesCount()
            .onEach { unread ->
                if (unread > 0 && firstVisibleItem != 0) {
                    view?.scrollToPosition(unread)
                } else {
                    view?.hideMediaPreview()
                }
            }
            .launchIn(scope)

        // Text "hi" without media enables send even while the session is STOPPED, while media with
        // state STOPPED disables it whatever the text; empty text with no media always disables
        // it.
        combine(inputText, pickedMedia, interactor.chatState()) { input, media, state ->
            SendInputSnapshot().snapshot(input.orEmpty(), media, state)
        }
            .onEach { (input, media, state) ->
                view?.setSendButtonEnabled(
                    (media == null || state == ChatSession.State.STARTED) &&
                        (media != null || !input.isNullOrEmpty())
                )
            }
            .launchIn(scope)

        // GlobalScope keeps the unhide running even if onViewDisappeared cancels scope's children
        // first.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                interactor.unhideChat()
            } catch (e: Throwable) {
                Logger2.info(TAG, "Unable to unhide chat: ${e.message}")
            }
        }
    }

    override fun onViewDisappeared() {
        // Cancels every collector started in onViewAppeared, while the scope itself stays usable.
        scope.coroutineContext.cancelChildren()

        // Messages count as read only when the first item is visible; the receipt runs in
        // GlobalScope so it outlives the cancellation above.
        if (firstVisibleItem == 0) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    interactor.readMessages()
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to send read receipt: ${e.message}")
                }
            }
        }
    }

    override fun onViewDestroyed() {
        // Runs outside scope so the cancellation request still completes after the screen is gone.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                interactor.cancelMessagesRequests()
            } catch (e: Throwable) {
                Logger2.info(TAG, "Unable to cancel message requests: ${e.message}")
            }
        }
    }

    /** The view is ready: each room state is shown in it. */
    override fun dismissDialog() {
        // Nothing starts without a view, and the captured view, not the field, receives every
        // later state, so detachView alone does not stop this collector; only cancelling scope
        // does.
        val view = this.view ?: return

        roomState.filterNotNull()
            .flowOn(Dispatchers.IO)
            .onEach { state -> ViewReadyHandler(view, this).handle(state) }
            .launchIn(scope)
    }

    /** Picked media within the server's size limit is copied for sending and previewed. */
    override fun showMediaPreview(media: MediaPicker.Media) {
        // Runs in scope, so leaving the screen cancels a pick that is still being handled.
        scope.launch {
            ChatMessagesPresenterOnMediaPicked1(media, this@ChatMessagesPresenter).run()
        }
    }

    override fun showTitle(messageId: String) {
        scope.launch {
            // An unknown message id leaves both the reply bar and the reply target unchanged.
            val repliedMessage = interactor.getRepliedMessage(messageId) ?: return@launch
            view?.showReplyBar(repliedMessage)
            replyToMessageId = repliedMessage.messageId
        }
    }

    override fun openLink(messageId: String) {
        scope.launch {
            // Unauthorized users go to the helper instead of resending, and the reply target is
            // cleared only after a resend succeeds.
            if (!interactor.authorized()) {
                ChatMessagesPresenterOnResendMessage11(this@ChatMessagesPresenter).invoke()
                return@launch
            }
            try {
                interactor.resendMessage(messageId)
                replyToMessageId = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info(TAG, "Unable to resend message $messageId: ${e.message}")
                reportError(e)
            }
        }
    }

    override fun copyText(messageId: String) {
        val view = this.view ?: return

        // The delete runs only after the user confirms, in GlobalScope; a failure is reported on
        // the main thread because it touches the view.
        view.showClearConfirmation {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    interactor.deleteMessage(messageId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to delete message $messageId: ${e.message}")
                    withContext(Dispatchers.Main) {
                        reportError(e)
                    }
                }
            }
        }
    }

    override fun copyToClipboard(messageId: String) {
        // An empty id is ignored; otherwise the fixed :thumbsup: reaction goes to updateReaction,
        // whose failure log treats the call as either adding or removing it.
        if (messageId.isEmpty()) return

        GlobalScope.launch(Dispatchers.IO) {
            try {
                interactor.updateReaction(messageId, ":thumbsup:")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info(TAG, "Unable to add or remove message reaction: ${e.message}")
                withContext(Dispatchers.Main) {
                    reportError(e)
                }
            }
        }
    }

    override fun showDocument(attachmentUrl: String) {
        scope.launch {
            interactor.cancelDownloadAttachment(attachmentUrl)
        }
    }

    override fun showPicker() {
        scope.launch {
            // The picked file is deleted through the interactor before the preview and the state
            // are cleared.
            pickedMedia.value?.let {
                interactor.deletePickedMedia(it)
            }
            view?.setPickedMedia(null)
            pickedMedia.value = null
        }
    }

    override fun openUrl(url: ChatMessageItem.Url) {
        if (url.type == ChatMessageItem.Url.Type.IMAGE) {
            router.onMessageEdited(url.url)
        } else {
            router.onMessageRemoved(url.url)
        }
    }

    override fun detachView() {
        view = null
    }

    override fun setInputText(message: CharSequence) {
        val view = this.view ?: return

        val text = message.trim()
        // Whitespace-only text counts as empty, and when no media is picked either, nothing is
        // sent.
        if (text.isEmpty() && pickedMedia.value == null) return

        scope.launch {
            if (!interactor.authorized()) {
                ChatMessagesPresenterOnSendMessage11(this@ChatMessagesPresenter).invoke()
                return@launch
            }
            // The reply id and media are read before the fields are cleared below, so the send
            // uses the values the user had on screen.
            val replyId = replyToMessageId
            val media = pickedMedia.value
            if (replyId != null) {
                // A reply to a message that no longer exists shows the reply error and keeps the
                // input; a failed existence check reports the error and also sends nothing.
                val messageExists = try {
                    interactor.messageExists(replyId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    withContext(Dispatchers.Main) {
                        reportError(e)
                    }
                    return@launch
                }
                if (!messageExists) {
                    view.showError(
                        context.getString(R.string.chat_reply_error_title),
                        context.getString(R.string.chat_reply_error_message)
                    )
                    return@launch
                }
            }
            // The UI and state are reset before the send starts, so a second tap cannot reuse the
            // same reply or media.
            view.scrollToEnd()
            view.setPickedMedia(null)
            view.showKeyboard()
            replyToMessageId = null
            pickedMedia.value = null
            sendPending = true

            // The send runs in GlobalScope so that leaving the screen does not cancel it.
            GlobalScope.launch(Dispatchers.IO) {
                SendMessageCoroutine(this@ChatMessagesPresenter, text, replyId, media).run()
            }
        }
    }

    override fun scrollToBottom() {
        replyToMessageId = null
        view?.showKeyboard()
    }

    override fun observeDownload(attachmentUrl: String): Flow<FileDownloader.Status> {
        return interactor.observeDownloadStatus(attachmentUrl)
    }

    override fun openAttachment(attachment: ChatMessages.Attachment) {
        when (attachment.type) {
            ChatMessages.Attachment.Type.FILE -> scope.launch {
                // An already downloaded file opens in a chooser at once, with no permission check.
                val file = interactor.getDownloadedAttachment(attachment.url)
                if (file != null) {
                    context.startChooser(file.uri, file.mimeType)
                    return@launch
                }
                // Before Android 10 the download needs the storage permission
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The attachment is parked for setInputEnabled, which calls openAttachment
                    // again when invoked with true.
                    pendingAttachment = attachment
                    view?.closeScreen()
                    return@launch
                }
                try {
                    interactor.downloadAttachment(attachment.url, attachment.name.toString())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Logger2.warn(TAG, "Unable to open attachment", e)
                    reportError(e)
                }
            }
            // Types other than FILE and IMAGE are ignored.
            ChatMessages.Attachment.Type.IMAGE -> {
                router.onMessageEdited(attachment.url)
            }
            else -> Unit
        }
    }

    override fun setInputEnabled(enabled: Boolean) {
        // Does nothing unless an attachment is parked, and clears it first so a repeated call
        // cannot open it twice. false shows the storage permission error, and true retries
        // openAttachment, which checks the permission again.
        val attachment = pendingAttachment ?: return
        pendingAttachment = null

        if (!enabled) {
            view?.let {
                it.showError(message = context.getString(R.string.media_picker_error_storage_permission))
            }
        } else {
            openAttachment(attachment)
        }
    }

    override fun showMessage(input: String) {
        // Trimming here makes "  " count as empty for the send button.
        inputText.value = input.trim()
    }

    override fun showFailure(throwable: Throwable) {
        val view = this.view ?: return
        view.showError(
            context.getString(R.string.media_picker_error_title),
            context.getString(MediaPicker.getErrorString(throwable))
        )
    }

    override fun showReply(repliedMessage: ChatMessageItem.RepliedMessage) {
        scope.launch {
            val repliedTo = interactor.getFullRepliedMessage(repliedMessage) ?: return@launch
            view?.showReplyPreview(repliedTo)
        }
    }

    override fun showMessageMenu(user: ChatMessageItem.ChatUser) {
        router.onMessageAdded(user.attendeeId, user.name)
    }

    override fun showImage(query: String) {
        scope.launch {
            // An empty candidate list hides the mentions rather than showing an empty set.
            val suggestions = interactor.getMentionCandidates(query)
            if (suggestions.isEmpty()) {
                view?.hideMentions()
            } else {
                view?.showMentions(suggestions)
            }
        }
    }

    override fun showEmptyState() {
        view?.clearInputField()
        view?.hideMediaPreview()
        view?.hideAttachmentPicker()
    }

    override fun scrollTo(position: Int, total: Int) {
        // While the previous position was 0, a new position of 0 calls release, and a positive one
        // updates the last visible message date.
        if (firstVisibleItem == 0) {
            if (position == 0) {
                interactor.release()
            } else if (position > 0) {
                scope.launch {
                    interactor.updateLastVisibleMessageDate()
                }
            }
        }
        // Only a move between 0 and a non-zero position reacts here: going from 0 to 4 shows the
        // retry button, and going from 4 back to 0 hides the attachment picker and cancels pending
        // message requests.
        if (firstVisibleItem.sign != position.sign) {
            if (position > 0) {
                view?.showRetryButton()
            } else {
                view?.hideAttachmentPicker()
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        interactor.cancelMessagesRequests()
                    } catch (e: Throwable) {
                        Logger2.verbose(TAG, e)
                    }
                }
            }
        }
        // Stored only after the comparisons above, which need the old value.
        firstVisibleItem = position

        val messages = roomState.value ?: return
        val date = messages.lastMessageDate

        // With 50 loaded items and a total of 45, the gap of 5 is under 10, so messages before
        // lastMessageDate are requested; a null date means no request.
        if (date != null && messages.items.size - total < 10) {
            scope.launch {
                try {
                    interactor.requestMessages(date)
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to request messages before $date: ${e.message}")
                }
            }
        }
    }

    internal fun reportError(throwable: Throwable) {
        // Errors are dropped when no view is attached.
        val view = this.view ?: return

        view.showError(message = throwable.getErrorMessage(context))
    }

    private companion object {
        private const val TAG = "ChatMessages"
    }

}
