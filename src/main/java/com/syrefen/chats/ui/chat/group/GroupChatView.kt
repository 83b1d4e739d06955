/*
 * Shows a group chat screen by inflating the shared chat messages layout and a toolbar menu with
 * enable and disable notification items. User actions and lifecycle events go to a
 * GroupChatPresenter2, and results are shown as alert dialogs and a themed header. setPresenter
 * must run before any menu click or lifecycle callback, because the lateinit field throws when
 * read unset. The view is its own LifecycleOwner, backed by FlowLifecycleOwner, and that lifecycle
 * is bound to the messages view. Messages and invitation presenters are passed straight to the
 * messages view.
 */
package com.syrefen.chats.ui.chat.group

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.syrefen.chats.R
import com.syrefen.chats.ui.chat.messages.ChatMessagesPresenter2
import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationPresenter
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.lifecycle.bindLifecycle
import com.syrefen.toolbar.tintToolbar
import com.syrefen.view.applySystemBarsPadding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.load
import app.ui.binding.ChatMessagesBinding
import events.EventData
import app.theme.getColor
import com.syrefen.view.showWithCallback

class GroupChatView(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), GroupChatView2, ViewLifecycle, LifecycleOwner {

    /**
     * Set only through setPresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: GroupChatPresenter2

    private val lifecycleOwner = FlowLifecycleOwner()

    override val lifecycle get() = lifecycleOwner.lifecycle

    private val binding = ChatMessagesBinding.inflate(LayoutInflater.from(context), this)

    init {

        binding.footerContainer.applySystemBarsPadding()

        // Binds the messages view to this view's lifecycle, so it follows the same lifecycle
        // states.
        lifecycle.bindLifecycle(binding.messagesView)

        binding.toolbar.inflateMenu(R.menu.group_chat)
        binding.toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            // The two notification items return true to mark the click handled, and any other id
            // returns false so the toolbar can pass it on.
            override fun onMenuItemClick(item: MenuItem) = when (item.itemId) {

                R.id.enable_notifications -> {
                    presenter.onNotificationsToggled(true)
                    true
                }

                R.id.disable_notifications -> {
                    presenter.onNotificationsToggled(false)
                    true
                }

                else -> false
            }
        })

        binding.messagesView.setMentionsEnabled(false)
    }

    override fun showError(title: CharSequence?, message: CharSequence) {

        // A null title shows the dialog without one, and the OK button only dismisses it.
        MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
    }

    override fun hideProgress() {
        binding.headerContainer.isVisible = false
    }

    override suspend fun loadChatInfo() {
        binding.loadingView.finish()
    }

    override suspend fun leaveChat() {
        binding.loadingView.start()
    }

    override fun setOnInviteListener(onConfirm: () -> Unit) {

        // The dialog can't be cancelled, so the only way out is OK, which runs onConfirm.
        MaterialAlertDialogBuilder(context)
                .setTitle(R.string.group_chat_alert_title)
                .setMessage(R.string.group_chat_alert_message)
                .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }
                .setCancelable(false)
                .create()
                .show()
    }

    override fun setDialogCallbacks(
            onConfirm: () -> Unit,
            onCancel: () -> Unit
    ) {
        // Back presses and outside taps don't dismiss this dialog, so closing it takes a button,
        // which runs onConfirm or onCancel.
        MaterialAlertDialogBuilder(context)
                .setTitle(R.string.group_chat_confirm_title)
                .setMessage(R.string.group_chat_confirm_message)
                .setPositiveButton(R.string.group_chat_confirm_button) { _, _ -> onConfirm() }
                .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
                .setCancelable(false)
                .create()
                .show()
    }

    override fun onViewAppeared() {
        super.onViewAppeared()
        // The view is attached to the presenter before the messages refresh, so presenter calls
        // from then on can reach this view.
        presenter.attachView(this)
        binding.messagesView.onViewAppeared()
        binding.messagesView.refreshMessages()
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        presenter.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        super.onViewDisappeared()
        presenter.onViewCreated()
        binding.messagesView.onViewDisappeared()
    }

    override fun onViewWillDisappear() {
        super.onViewWillDisappear()
    }

    fun setChatInvitationPresenter(presenter: ChatInvitationPresenter) {
        binding.messagesView.setInvitationPresenter(presenter)
    }

    fun setChatMessagesPresenter(presenter: ChatMessagesPresenter2) {
        binding.messagesView.setPresenter(presenter)
    }

    override fun setEventColors(color: Int) {
        binding.messagesView.setEventColor(color)
    }

    fun setModal(isModal: Boolean) {

        // The modal branch only sets the close icon and leaves the toolbar's alpha and visibility
        // as they were. The other branch forces the toolbar fully opaque and visible with a back
        // icon.
        if (isModal) binding.toolbar.setNavigationIcon(R.drawable.ic_close)
        else {
            binding.toolbar.alpha = 1f
            binding.toolbar.isVisible = true
            binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        }
    }

    override fun setNotificationsButtonsEnabled(enabled: Boolean) {

        // findItem returns null for an id the menu lacks, which would throw here; the menu
        // inflated in init supplies both items.
        binding.toolbar.menu.findItem(R.id.enable_notifications)
                .setEnabled(enabled)

        binding.toolbar.menu.findItem(R.id.disable_notifications)
                .setEnabled(enabled)
    }

    override fun setNotificationsEnabled(notificationsEnabled: Boolean) {

        val menu = binding.toolbar.menu
        // Exactly one item is visible: with notifications on, only the disable item shows, and
        // with them off, only the enable item.
        menu.findItem(R.id.enable_notifications).isVisible = !notificationsEnabled
        menu.findItem(R.id.disable_notifications).isVisible = notificationsEnabled
    }

    fun setPresenter(presenter: GroupChatPresenter2) {
        this.presenter = presenter
    }

    override fun setTitle(title: CharSequence) {
        binding.toolbar.title = title
    }

    override fun showProgress() {
        binding.loadingView.dismiss()
    }

    override fun showMembers(data: EventData) {

        // The event's theme color becomes a single-color tint list for the toolbar.
        val backgroundTint = ColorStateList.valueOf(
                data.theme.getColor(context)
        )
        binding.toolbar.tintToolbar(backgroundTint)
        binding.toolbar.showWithCallback()

        // Each image is hidden first and shown only in its onSuccess callback, so a failed or
        // empty load leaves it hidden.
        binding.backgroundImage.isVisible = false
        binding.backgroundImage.load(
                data.background,
                onSuccess = { it.isVisible = true }
        )

        binding.avatarImage.isVisible = false
        binding.avatarImage.load(
                data.icon, R.drawable.ic_event_placeholder,
                onSuccess = { it.isVisible = true }
        )

        binding.statusText.text = data.title
        // The header is shown after its contents are filled, and hideProgress hides it again.
        binding.headerContainer.isVisible = true
    }
}
