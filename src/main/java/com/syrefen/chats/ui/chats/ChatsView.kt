/*
 * A full-screen LinearLayout that shows the chat list and forwards user actions to a
 * ChatsPresenter2, which in turn drives the view through the ChatsView2 methods. The presenter
 * must be supplied through setPresenter before the view is attached, because attaching
 * dereferences the lateinit field. One ScrollState is shared by the long-click handler, the
 * snackbar undo action and setChats. A long-click saves the list position, undo marks it for
 * restoring, and the next item update puts it back.
 */
package com.syrefen.chats.ui.chats

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.chats.ChatColors
import com.syrefen.chats.ChatIds
import com.syrefen.chats.ChatStringIds
import com.syrefen.chats.ChatStrings
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.hide
import com.google.android.material.snackbar.Snackbar
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.createAdapter
import app.ui.binding.ListScreenBinding
import app.recycler.items.SpaceModule

class ChatsView constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    ChatsView2, ViewLifecycle, ScreenNamed {

    /**
     * Inflates the layout directly into this view rather than into a separate root.
     */
    private val binding = ListScreenBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = ItemAdapter<AdapterItem>()

    private val scrollState = ScrollState()

    private lateinit var presenter: ChatsPresenter2

    override val screenName = "Chat: Contact list"

    init {
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        fitsSystemWindows = true
        binding.refreshLayout.setColorSchemeResources(ChatColors.accent)
        // Pull-to-refresh is disabled, so the spinner appears only through the setRefreshing calls
        // below.
        binding.refreshLayout.isEnabled = false
        binding.toolbar.inflateMenu(ChatStringIds.chats)
        binding.toolbar.setNavigationOnClickListener { presenter.onStart() }
        binding.toolbar.setOnMenuItemClickListener {
            // Returns true only for the retry item, leaving other menu items unhandled.
            if (it.getItemId() == ChatIds.retry) {
                presenter.onRetry()
                true
            } else {
                false
            }
        }
        binding.retryButton.setOnClickListener { presenter.onRetry() }
        binding.itemsList.setLayoutManager(createLinearLayoutManager(context))
        val chatsAdapter = createAdapter(
            adapter, arrayOf(
                SpaceModule(),
                ChatItemModule(
                    { it, _ -> presenter.onItemClick(it) },
                    {
                        // Saved before the presenter reacts, so the position is captured while the
                        // list is still unchanged.
                        scrollState.saveState(binding.itemsList.layoutManager)
                        presenter.onItemLongClick(it)
                    }),
                GroupChatItemModule { it, _ -> presenter.onItemClick(it) }
            )
        )
        binding.itemsList.setAdapter(chatsAdapter)
        // Swipe handling is given the wrapped adapter, not the raw item adapter.
        ItemTouchHelper(HiddenSwipeDecoration(context, chatsAdapter)).attachToRecyclerView(binding.itemsList)
    }

    override fun showLoading() {
        binding.loadingIndicator.hide()
    }

    override fun hideLoading() {
        // Cancels any running fade first so it cannot fight the new one; the list becomes visible
        // when the animation starts and fades up from the zero alpha set in showEmpty.
        binding.itemsList.animate().cancel()
        binding.itemsList.animate()
            .withStartAction { binding.itemsList.setVisibility(VISIBLE) }
            .alpha(1f)
    }

    override fun openChat(chat: ChatItem) {
        val text = context.getString(ChatStrings.chatRemoved, chat.title)
        // The undo action arms the scroll restore before handing the chat back to the presenter,
        // so the list update it triggers restores the position.
        Snackbar.make(binding.coordinator, text, Snackbar.LENGTH_LONG)
            .setAction(ChatStrings.undo) {
                scrollState.markRestorePending()
                presenter.onItemSwiped(chat)
            }.show()
    }

    override fun showEmpty() {
        binding.itemsList.setAlpha(0f)
        binding.itemsList.setVisibility(INVISIBLE)
    }

    override fun showError() {
        binding.refreshLayout.setRefreshing(false)
    }

    override fun showSwipeHint() {
        // Turning refreshing off then on restarts the spinner even if it was already showing.
        binding.refreshLayout.setRefreshing(false)
        binding.refreshLayout.setRefreshing(true)
    }

    override fun showDeleteDialog() {
        // Same cancel-then-fade pattern as hideLoading, applied to the empty text.
        binding.emptyText.animate().cancel()
        binding.emptyText.animate()
            .withStartAction { binding.emptyText.setVisibility(VISIBLE) }
            .alpha(1f)
    }

    override fun hideKeyboard() {
        binding.emptyText.setAlpha(0f)
        binding.emptyText.setVisibility(INVISIBLE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onSearch()
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()
    }

    override fun setChats(items: List<AdapterItem>) {
        // The restore runs in the callback after the new items are applied, so the saved position
        // matches the updated list.
        adapter.setItems(items) {
            scrollState.restoreState(binding.itemsList.layoutManager)
        }
    }

    override fun setTitle(title: String) {
        binding.toolbar.setTitle(title)
    }

    /**
     * Must be called before attachment; onAttachedToWindow throws if the field is still unset.
     */
    fun setPresenter(presenter: ChatsPresenter2) {
        this.presenter = presenter
    }

    // Keeps the list position so it can be restored once an undone chat is back in the list.
    private class ScrollState {

        /**
         * Null when there was no layout manager or nothing has been saved yet.
         */
        private var savedState: Parcelable? = null
        private var restorePending: Boolean = false

        fun saveState(layoutManager: RecyclerView.LayoutManager?) {
            savedState = layoutManager?.onSaveInstanceState()
        }

        /**
         * Acts only when a state is saved and a restore is pending. Both are then cleared, so
         * later updates keep their own scroll. For example, a long-click followed by an item
         * update without undo leaves the state saved but unapplied.
         */
        fun restoreState(layoutManager: RecyclerView.LayoutManager?) {
            savedState?.let {
                if (restorePending) {
                    layoutManager?.onRestoreInstanceState(it)
                    savedState = null
                    restorePending = false
                }
            }
        }

        fun markRestorePending() {
            restorePending = true
        }
    }
}
