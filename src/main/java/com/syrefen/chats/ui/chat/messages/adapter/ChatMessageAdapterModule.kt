/*
 * Diffs and binds chat message rows for a list adapter. areItemsTheSame pairs old and new items,
 * areContentsTheSame decides whether a pair changed, and getChangePayload turns each changed field
 * group into a bit so that bindMessagePayloads redraws only those parts, while a full bind goes
 * through bindMessage. Two nested modules, one for incoming group messages and one for outgoing
 * messages, add their own views and fields on top of the shared bind. The module holds one
 * MessageActions instance and lends it to each view only while that view is attached to the
 * window.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.ViewGroup

import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem.IncomingMessage
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem.OutgoingMessage
import com.minyushov.adapter.AdapterModule

import app.recycler.BoundViewHolder

// Bits of the change payload, one per group of message fields to rebind.
private const val FLAG_DATE = 1
private const val FLAG_TEXT = 2
private const val FLAG_STATUS = 4
private const val FLAG_AUTHOR = 8
private const val FLAG_AVATAR = 16
private const val FLAG_REPLY = 32
private const val FLAG_ID = 64
private const val FLAG_DELETABLE = 128
private const val FLAG_ORGANIZER = 256
private const val FLAG_URL = 512
private const val FLAG_ATTACHMENT = 1024
/**
 * Set for a change in either likesCount or likedByMe, since setLikeState redraws both together.
 */
private const val FLAG_LIKE = 2048

/**
 * V is the row view and T the item type; the same actions instance goes to every bound and
 * attached view.
 */
abstract class ChatMessageAdapterModule<V, T>(private val actions: MessageActions) :
    AdapterModule<BoundViewHolder<V>, T>()
        where V : ChatMessageView,
              T : ChatMessageItem {

    // Whether both items show the same content.
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        // Compares messageHash rather than the message itself; the author fields are checked only
        // where a subclass overrides this.
        return oldItem.id == newItem.id &&
                oldItem.date == newItem.date &&
                oldItem.messageHash == newItem.messageHash &&
                oldItem.status == newItem.status &&
                oldItem.repliedMessage == newItem.repliedMessage &&
                oldItem.deletable == newItem.deletable &&
                oldItem.url == newItem.url &&
                oldItem.attachment == newItem.attachment &&
                oldItem.likesCount == newItem.likesCount &&
                oldItem.likedByMe == newItem.likedByMe
    }

    // Whether both items stand for the same message.
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        // Items with different ids still pair up when both carry the same non-null localId; two
        // null localIds never match, so such items pair only by id.
        return oldItem.id == newItem.id
                || oldItem.localId != null && newItem.localId != null && oldItem.localId == newItem.localId
    }

    // Change payload: the bits of the changed field groups.
    override fun getChangePayload(oldItem: T, newItem: T): Int {
        // Worked example: new text plus one more like gives FLAG_TEXT or FLAG_LIKE = 2 or 2048 =
        // 2050; a pair that differs only in id gives 64.
        var diff = 0
        // Differing ids can only reach here through the localId match in areItemsTheSame.
        if (oldItem.id != newItem.id) diff = diff or FLAG_ID
        if (oldItem.date != newItem.date) diff = diff or FLAG_DATE
        if (oldItem.messageHash != newItem.messageHash) diff = diff or FLAG_TEXT
        if (oldItem.status != newItem.status) diff = diff or FLAG_STATUS
        if (oldItem.repliedMessage != newItem.repliedMessage) diff = diff or FLAG_REPLY
        if (oldItem.deletable != newItem.deletable) diff = diff or FLAG_DELETABLE
        if (oldItem.url != newItem.url) diff = diff or FLAG_URL
        if (oldItem.attachment != newItem.attachment) diff = diff or FLAG_ATTACHMENT
        if (oldItem.likesCount != newItem.likesCount) diff = diff or FLAG_LIKE
        if (oldItem.likedByMe != newItem.likedByMe) diff = diff or FLAG_LIKE
        return diff
    }

    /**
     * Full bind of the fields shared by both row kinds; each subclass calls it first and then
     * binds its own fields.
     */
    open fun bindMessage(holder: BoundViewHolder<V>, item: T) {
        with(holder.view) {
            // A row is bound before it is attached, and setAttachment asks the actions for the
            // download status.
            actions = this@ChatMessageAdapterModule.actions
            messageId = item.id

            setPreviewUrl(item.url)
            setMessage(item.message)
            setDate(item.date)
            setRepliedMessage(item.repliedMessage)
            setCanDelete(item.deletable)

            updateStatus(item.status, item.likesVisible, item.canReply)

            setAttachment(item.attachment)

            setLikeState(item.likesCount, item.likedByMe)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun bindMessagePayloads(holder: BoundViewHolder<V>, item: T, payloads: List<Any>) {
        with(holder.view) {
            // The list can hold several Ints from getChangePayload, and each is tested against
            // every flag, so a field flagged in two elements is set twice; a non-Int element fails
            // when unboxed.
            for (payload in payloads as List<Int>) {
                // In Kotlin, `and` binds tighter than `==`, so each test masks the payload first:
                // with 2050, only the text and like tests pass, so only setMessage and
                // setLikeState run.
                if (payload and FLAG_ID == FLAG_ID) messageId = item.id
                if (payload and FLAG_DATE == FLAG_DATE) setDate(item.date)
                if (payload and FLAG_TEXT == FLAG_TEXT) setMessage(item.message)
                if (payload and FLAG_REPLY == FLAG_REPLY) setRepliedMessage(item.repliedMessage)
                if (payload and FLAG_DELETABLE == FLAG_DELETABLE) setCanDelete(item.deletable)
                if (payload and FLAG_URL == FLAG_URL) setPreviewUrl(item.url)
                if (payload and FLAG_ATTACHMENT == FLAG_ATTACHMENT) setAttachment(item.attachment)
                // Status also pulls in likesVisible and canReply, so this redraws all three with the same
                // call as a full bind.
                if (payload and FLAG_STATUS == FLAG_STATUS) updateStatus(item.status, item.likesVisible, item.canReply)
                if (payload and FLAG_LIKE == FLAG_LIKE) setLikeState(item.likesCount, item.likedByMe)
            }
        }
    }

    // View attached: hand the actions to it.
    override fun onViewAttachedToWindow(holder: BoundViewHolder<V>) {
        // A detached view drops its actions, so clicks on a detached, recycled view find null.
        holder.view.actions = actions
    }

    // View detached: drop its actions.
    override fun onViewDetachedFromWindow(holder: BoundViewHolder<V>) {
        holder.view.actions = null
    }

    /**
     * Incoming rows in group chats, also bound with the author's name, avatar, organizer label and
     * event color.
     */
    class GroupMessageAdapterModule(actions: MessageActions) :
        ChatMessageAdapterModule<GroupChatMessageView, IncomingMessage>(actions) {

        override fun getItemClass() = IncomingMessage::class.java

        /**
         * Adds the author's name, image URL and organizer flag to the shared checks, so a change
         * in those alone still counts as changed content.
         */
        override fun areContentsTheSame(oldItem: IncomingMessage, newItem: IncomingMessage) =
            super.areContentsTheSame(oldItem, newItem)
                    && oldItem.user.name == newItem.user.name
                    && oldItem.user.imageUrl == newItem.user.imageUrl
                    && oldItem.user.isOrganizer == newItem.user.isOrganizer

        /**
         * Adds the author bits to the shared ones; for example, a new name and a new organizer
         * flag give 8 or 256 = 264.
         */
        override fun getChangePayload(oldItem: IncomingMessage, newItem: IncomingMessage): Int {
            var diff = super.getChangePayload(oldItem, newItem)
            if (oldItem.user.name != newItem.user.name) diff = diff or FLAG_AUTHOR
            if (oldItem.user.imageUrl != newItem.user.imageUrl) diff = diff or FLAG_AVATAR
            if (oldItem.user.isOrganizer != newItem.user.isOrganizer) diff = diff or FLAG_ORGANIZER
            return diff
        }

        override fun onBindViewHolder(holder: BoundViewHolder<GroupChatMessageView>, item: IncomingMessage) {
            super.bindMessage(holder, item)
            with(item.user) {
                with(holder.view) {
                    setAuthor(name)
                    setAvatar(item.user)
                    setOrganizerVisibility(isOrganizer)
                    // Event colors are set only on a full bind; no payload flag covers them.
                    setEventColors(item.eventColor)
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(
            holder: BoundViewHolder<GroupChatMessageView>,
            item: IncomingMessage,
            payloads: List<Any>
        ) {
            // The base call handles the shared flags; this loop checks the same list again only
            // for the three author flags.
            super.bindMessagePayloads(holder, item, payloads)
            with(holder.view) {
                with(item.user) {
                    for (payload in payloads as List<Int>) {
                        if (payload and FLAG_AUTHOR == FLAG_AUTHOR) setAuthor(name)
                        if (payload and FLAG_AVATAR == FLAG_AVATAR) setAvatar(this)
                        if (payload and FLAG_ORGANIZER == FLAG_ORGANIZER) setOrganizerVisibility(isOrganizer)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<GroupChatMessageView> {
            // The view is built in code from the parent's context; no layout params are set here.
            return BoundViewHolder<GroupChatMessageView>(GroupChatMessageView(parent.context))
        }
    }

    /**
     * Rows for outgoing messages; besides the shared bind they show a sending status.
     */
    class OwnMessageAdapterModule(actions: MessageActions) :
        ChatMessageAdapterModule<ChatMessageBindingView, OutgoingMessage>(actions) {

        override fun getItemClass() = OutgoingMessage::class.java

        override fun onBindViewHolder(holder: BoundViewHolder<ChatMessageBindingView>, item: OutgoingMessage) {
            super.bindMessage(holder, item)
            // The sending status follows item.status, so FLAG_STATUS redraws it too, after the
            // shared updateStatus.
            holder.view.setSendingStatus(item.status)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(
            holder: BoundViewHolder<ChatMessageBindingView>,
            item: OutgoingMessage,
            payloads: List<Any>
        ) {
            super.bindMessagePayloads(holder, item, payloads)
            for (payload in payloads as List<Int>) {
                if (payload and FLAG_STATUS == FLAG_STATUS) holder.view.setSendingStatus(item.status)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<ChatMessageBindingView> {
            return BoundViewHolder<ChatMessageBindingView>(ChatMessageBindingView(parent.context))
        }
    }

}
