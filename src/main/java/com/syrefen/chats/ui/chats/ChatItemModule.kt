/*
 * Builds direct-chat rows for the modular adapter and keeps them current with as little rebinding
 * as possible. The diff callbacks decide whether two items are the same row, and getChangePayload
 * packs the fields that changed into an Int bit mask. The payload overload of onBindViewHolder
 * reads each mask and calls only the matching ChatItemView setters, while the plain overload sets
 * everything. Swipes reported through SwipeActionListener are passed to swipeAction.
 */
package com.syrefen.chats.ui.chats

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import app.swipe.SwipeActionListener
import com.minyushov.adapter.AdapterModule

/** @param clickAction Executed on clicking the item. */
class ChatItemModule(
    clickAction: (item: ChatItem.DirectChatItem, position: Int) -> Unit,
    private val swipeAction: (item: ChatItem) -> Unit
) : AdapterModule<BoundViewHolder<ChatItemView>, ChatItem.DirectChatItem>(clickAction),
    SwipeActionListener<ChatItem.DirectChatItem> {

    /**
     * Fixed view type id that this module reports to the adapter.
     */
    override fun getViewType(): Int = 12

    override fun getItemClass(): Class<ChatItem.DirectChatItem> = ChatItem.DirectChatItem::class.java

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<ChatItemView> =
        BoundViewHolder(ChatItemView(parent.context))

    /**
     * Rows match only when both the event id and the user id match, so the same event with a
     * different attendee is a different row.
     */
    override fun areItemsTheSame(oldItem: ChatItem.DirectChatItem, newItem: ChatItem.DirectChatItem): Boolean =
        oldItem.eventId == newItem.eventId && oldItem.user.id == newItem.user.id

    /**
     * Uses full equality, so any field change makes the contents count as changed.
     */
    override fun areContentsTheSame(oldItem: ChatItem.DirectChatItem, newItem: ChatItem.DirectChatItem): Boolean =
        oldItem == newItem

    /**
     * Bit 1 is the title, 2 the last message, 8 the update time, 16 unread or pending, and 32
     * notifications; for example, a title change plus a new unread state gives 1 or 16 = 17. A
     * change confined to other fields yields 0.
     */
    override fun getChangePayload(oldItem: ChatItem.DirectChatItem, newItem: ChatItem.DirectChatItem): Int {
        var diff = 0
        diff = diff or (if (oldItem.title != newItem.title) 1 else 0)
        diff = diff or (if (oldItem.lastMessage != newItem.lastMessage) 2 else 0)
        diff = diff or (if (oldItem.lastUpdateTime != newItem.lastUpdateTime) 8 else 0)
        diff = diff or (if (oldItem.unread != newItem.unread || oldItem.pending != newItem.pending) 16 else 0)
        diff = diff or (if (oldItem.notificationsEnabled != newItem.notificationsEnabled) 32 else 0)
        return diff
    }

    /**
     * Sets every part of the row; the unread marker shows when the item is either unread or
     * pending.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<ChatItemView>, item: ChatItem.DirectChatItem) {
        with(holder.view) {
            setPhoto(item.user.photoUrl)
            setName(item.title)
            setMessage(item.lastMessage)
            setDate(item.lastUpdateTimeText)
            setUnread(item.unread || item.pending)
            setNotificationsEnabled(item.notificationsEnabled)
        }
    }

    /**
     * Each payload is read as an Int mask from getChangePayload, so any other payload type fails
     * with ClassCastException on unboxing. Queued payloads are applied one after another, so a
     * setter may run more than once.
     */
    override fun onBindViewHolder(
        holder: BoundViewHolder<ChatItemView>,
        item: ChatItem.DirectChatItem,
        payloads: List<Any>
    ) {
        with(holder.view) {
            for (diff in payloads as List<Int>) {
                if (diff and 1 == 1) {
                    setName(item.title)
                }

                if (diff and 2 == 2) {
                    setMessage(item.lastMessage)
                }

                if (diff and 4 == 4) {
                    setPhoto(item.user.photoUrl)
                }

                if (diff and 8 == 8) {
                    setDate(item.lastUpdateTimeText)
                }

                if (diff and 16 == 16) {
                    setUnread(item.unread || item.pending)
                }

                if (diff and 32 == 32) {
                    setNotificationsEnabled(item.notificationsEnabled)
                }
            }
        }
    }

    /**
     * Only the item is forwarded; both positions are dropped.
     */
    override fun onSwiped(item: ChatItem.DirectChatItem, adapterPosition: Int, modulePosition: Int) {
        swipeAction(item)
    }
}
