/*
 * FrameLayout screen for a direct chat that inflates the chat-messages layout into itself and acts
 * as the ChatView for its presenter. The creating key must call setPresenter before the view
 * appears, because onViewAppeared binds that presenter and onViewDisappeared unbinds it. Both
 * methods also forward the appear and disappear events to the embedded messages view. Chat data
 * sets the toolbar title, while event data themes the toolbar and fills the header.
 */
package com.syrefen.chats.ui.chat.direct

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.syrefen.chats.ChatResources
import com.syrefen.chats.ui.chat.messages.ChatMessagesPresenter2
import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationPresenter
import com.syrefen.flow.BackHandler
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.lifecycle.bindLifecycle
import com.syrefen.toolbar.tintToolbar
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.view.showWithCallback
import com.allenex.syrefen.ui.common.widget.load
import app.ui.binding.ChatMessagesBinding
import events.EventData
import app.theme.getColor

class DirectChatView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ChatView, ViewLifecycle, BackHandler, LifecycleOwner {

    /**
     * lateinit: onViewAppeared throws UninitializedPropertyAccessException if setPresenter was not
     * called first.
     */
    private lateinit var presenter: ChatPresenter

    private val lifecycleOwner = FlowLifecycleOwner()

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    private val binding = ChatMessagesBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.messagesView.setMentionsEnabled(false)
        binding.footerContainer.applySystemBarsPadding()
        // Ties the messages view to this view's FlowLifecycleOwner lifecycle.
        lifecycle.bindLifecycle(binding.messagesView)
    }

    override fun onViewAppeared() {
        presenter.bind(this)
        binding.messagesView.onViewAppeared()
        // Reloads the messages each time the view appears again.
        binding.messagesView.refreshMessages()
    }

    override fun onViewDisappeared() {
        presenter.unbind()
        binding.messagesView.onViewDisappeared()
    }

    override fun setChatData(chatData: ChatData) {
        binding.toolbar.title = chatData.attendeeName
    }

    fun setChatInvitationPresenter(presenter: ChatInvitationPresenter) {
        binding.messagesView.setInvitationPresenter(presenter)
    }

    fun setChatMessagesPresenter(presenter: ChatMessagesPresenter2) {
        binding.messagesView.setPresenter(presenter)
    }

    override fun setEventData(eventData: EventData) {
        with(binding) {
            // The event theme is resolved to one color, which is applied as the toolbar tint.
            toolbar.tintToolbar(ColorStateList.valueOf(eventData.theme.getColor(context)))
            toolbar.showWithCallback()

            // INVISIBLE keeps the image's layout space while it loads; the image is made visible
            // only in the load's onSuccess callback.
            backgroundImage.visibility = View.INVISIBLE
            backgroundImage.load(
                eventData.background,
                onSuccess = { it.showWithCallback() }
            )

            avatarImage.visibility = View.INVISIBLE
            avatarImage.load(
                eventData.icon,
                ChatResources.placeholderIcon,
                onSuccess = { it.showWithCallback() }
            )

            statusText.text = eventData.title
            headerContainer.visibility = View.VISIBLE
        }
    }

    fun setPresenter(presenter: ChatPresenter) {
        this.presenter = presenter
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
