/*
 * Builds group-chat rows for the modular adapter, identifying each row by roomId. getChangePayload
 * records changed fields as bits of an Int, and the payload overload of onBindViewHolder refreshes
 * only those parts of GroupChatItemView; the plain overload sets all of them. Unlike the
 * direct-chat module, it takes no swipe action.
 */
package com.syrefen.chats.ui.chats

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

/** @param clickAction Executed on clicking the item. */
class GroupChatItemModule(
    clickAction: (item: ChatItem.GroupChatItem, position: Int) -> Unit
) : AdapterModule<BoundViewHolder<GroupChatItemView>, ChatItem.GroupChatItem>(clickAction) {

    /**
     * Class of the items this module binds.
     */
    override fun getItemClass(): Class<ChatItem.GroupChatItem> = ChatItem.GroupChatItem::class.java

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<GroupChatItemView> =
        BoundViewHolder(GroupChatItemView(parent.context))

    /**
     * Items are compared by roomId only.
     */
    override fun areItemsTheSame(oldItem: ChatItem.GroupChatItem, newItem: ChatItem.GroupChatItem): Boolean =
        oldItem.roomId == newItem.roomId

    /**
     * Full equality, so any field change makes the contents count as changed.
     */
    override fun areContentsTheSame(oldItem: ChatItem.GroupChatItem, newItem: ChatItem.GroupChatItem): Boolean =
        oldItem == newItem

    /**
     * Bit 1 is the title, 2 the author, 4 the message, 8 the image url or placeholder, 16 the
     * time, 32 unread or pending, and 64 notifications. For example, a new message from a
     * different author that also moves the time gives 2 or 4 or 16 = 22. These bit values differ
     * from ChatItemModule's, so masks from one module cannot be read by the other.
     */
    override fun getChangePayload(oldItem: ChatItem.GroupChatItem, newItem: ChatItem.GroupChatItem): Int {
        var diff = 0
        diff = diff or (if (oldItem.title != newItem.title) 1 else 0)
        diff = diff or (if (oldItem.lastMessageAuthor != newItem.lastMessageAuthor) 2 else 0)
        diff = diff or (if (oldItem.lastMessage != newItem.lastMessage) 4 else 0)
        diff = diff or (if (oldItem.imageUrl != newItem.imageUrl || oldItem.placeholder != newItem.placeholder) 8 else 0)
        diff = diff or (if (oldItem.lastUpdateTime != newItem.lastUpdateTime) 16 else 0)
        diff = diff or (if (oldItem.unread != newItem.unread || oldItem.pending != newItem.pending) 32 else 0)
        diff = diff or (if (oldItem.notificationsEnabled != newItem.notificationsEnabled) 64 else 0)
        return diff
    }

    /**
     * Full bind; the image is loaded first, then the texts and indicators.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<GroupChatItemView>, item: ChatItem.GroupChatItem) {
        with(holder.view) {
            loadImage(item.imageUrl, item.placeholder)
            setTitle(item.title)
            setMessageAuthor(item.lastMessageAuthor)
            setMessage(item.lastMessage)
            setDate(item.lastUpdateTimeText)
            setUnread(item.unread || item.pending)
            setNotificationsEnabled(item.notificationsEnabled)
        }
    }

    /**
     * Reads every payload as an Int mask; a payload of any other type throws on unboxing. Several
     * queued masks are applied in order.
     */
    override fun onBindViewHolder(
        holder: BoundViewHolder<GroupChatItemView>,
        item: ChatItem.GroupChatItem,
        payloads: List<Any>
    ) {
        with(holder.view) {
            for (diff in payloads as List<Int>) {
                if (diff and 1 == 1) {
                    setTitle(item.title)
                }

                if (diff and 2 == 2) {
                    setMessageAuthor(item.lastMessageAuthor)
                }

                if (diff and 4 == 4) {
                    setMessage(item.lastMessage)
                }

                if (diff and 8 == 8) {
                    // Reloads the image when either the url or the placeholder color changed,
                    // because both feed loadImage.
                    loadImage(item.imageUrl, item.placeholder)
                }

                if (diff and 16 == 16) {
                    setDate(item.lastUpdateTimeText)
                }

                if (diff and 32 == 32) {
                    setUnread(item.unread || item.pending)
                }

                if (diff and 64 == 64) {
                    setNotificationsEnabled(item.notificationsEnabled)
                }
            }
        }
    }
}
