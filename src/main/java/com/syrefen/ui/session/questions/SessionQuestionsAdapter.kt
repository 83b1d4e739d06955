/*
 * Shows SessionQuestionItem rows in a RecyclerView through ListAdapter, with one code-built
 * SessionQuestionView per row. DiffUtil matches rows by serverId. When their contents differ, it
 * builds an Int bitmask of the changed fields, and the payload bind overload updates only those
 * parts; a bind without payloads sets every field. The like, delete and attendee callbacks are
 * handed to each view when it attaches to the window, not when it is bound.
 */
package com.syrefen.ui.session.questions

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.recycler.BoundViewHolder

internal class SessionQuestionsAdapter(
        private val likeAction: suspend (Long, Boolean) -> Unit,
        private val deleteAction: (Long) -> Unit,
        private val attendeeAction: (AttendeeInfo) -> Unit
) : ListAdapter<SessionQuestionItem, BoundViewHolder<SessionQuestionView>>(diffCallback) {

    /**
     * Each flag is a distinct power of two, so several can be ORed into one payload Int and tested
     * separately; for example, a change to both the likes count and the liked state gives 1 or 2 =
     * 3.
     */
    companion object {
        // Payload bits describing which parts of a question changed
        private const val FLAG_LIKES_COUNT = 1
        private const val FLAG_IS_LIKED = 2
        private const val FLAG_TEXT = 4
        private const val FLAG_AVATAR = 8
        private const val FLAG_ATTENDEE_NAME = 16
        private const val FLAG_REMOVE_ENABLED = 32
        private const val FLAG_ANONYMOUS = 64
        private const val FLAG_TIME = 128
        private const val FLAG_LIKE_ENABLED = 256

        private val diffCallback = object: DiffUtil.ItemCallback<SessionQuestionItem>() {
            // Compares the displayed fields plus attendeeId. serverId is already equal from
            // areItemsTheSame, and eventId and sessionId are not compared.
            override fun areContentsTheSame(oldItem: SessionQuestionItem, newItem: SessionQuestionItem): Boolean {
                return oldItem.likesCount == newItem.likesCount
                    && oldItem.isLikedByMe == newItem.isLikedByMe
                    && oldItem.canLike == newItem.canLike
                    && oldItem.text == newItem.text
                    && oldItem.attendeeId == newItem.attendeeId
                    && oldItem.attendeeImage == newItem.attendeeImage
                    && oldItem.attendeeName == newItem.attendeeName
                    && oldItem.isRemovable == newItem.isRemovable
                    && oldItem.isAnonymous == newItem.isAnonymous
                    && oldItem.createdAt == newItem.createdAt
            }

            // DiffUtil calls this for items that match by id but differ in contents, and each
            // differing field sets its flag. For example, new text and a new time give 4 or 128 =
            // 132. A change only to attendeeId yields 0, yet the payload bind still updates it,
            // since it sets the ids on every call.
            override fun getChangePayload(old: SessionQuestionItem, new: SessionQuestionItem): Any {
                var mask = 0
                if (old.likesCount != new.likesCount) mask = mask or FLAG_LIKES_COUNT
                if (old.isLikedByMe != new.isLikedByMe) mask = mask or FLAG_IS_LIKED
                if (old.canLike != new.canLike) mask = mask or FLAG_LIKE_ENABLED
                if (old.text != new.text) mask = mask or FLAG_TEXT
                if (old.attendeeImage != new.attendeeImage) mask = mask or FLAG_AVATAR
                if (old.attendeeName != new.attendeeName) mask = mask or FLAG_ATTENDEE_NAME
                if (old.isRemovable != new.isRemovable) mask = mask or FLAG_REMOVE_ENABLED
                if (old.isAnonymous != new.isAnonymous) mask = mask or FLAG_ANONYMOUS
                if (old.createdAt != new.createdAt) mask = mask or FLAG_TIME
                return mask
            }

            // Identity is the server id alone, so an edited question keeps its row and gets a
            // change payload instead of being removed and reinserted.
            override fun areItemsTheSame(oldItem: SessionQuestionItem, newItem: SessionQuestionItem): Boolean {
                return oldItem.serverId == newItem.serverId
            }
        }
    }

    /**
     * Full bind that sets every field from the item.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<SessionQuestionView>, position: Int) {
        val item = getItem(position) ?: return
        with (holder.view) {
            setAttendeeId(item.attendeeId)
            setQuestionId(item.serverId)
            setEventId(item.eventId)
            setCanLike(item.canLike)
            setAttendeeName(item.attendeeName)
            setText(item.text)
            setLikedByMe(item.isLikedByMe)
            setLikesCount(item.likesCount)
            setRemovable(item.isRemovable)
            // The photo is passed only for named questions, and setAnonymous is applied after it.
            if (!item.isAnonymous) {
                setAttendeePhoto(item.attendeeImage)
            }
            setAnonymous(item.isAnonymous)
            setTime(item.createdAt)
        }
    }

    /**
     * Callbacks are assigned every time a holder attaches, so both new and recycled views carry
     * this adapter's actions.
     */
    override fun onViewAttachedToWindow(holder: BoundViewHolder<SessionQuestionView>) {
        with (holder.view) {
            this.likeAction = this@SessionQuestionsAdapter.likeAction
            this.deleteAction = this@SessionQuestionsAdapter.deleteAction
            this.attendeeClickAction = this@SessionQuestionsAdapter.attendeeAction
        }
    }

    /**
     * Every row is the same kind of view, so viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoundViewHolder<SessionQuestionView> {
        val context = parent.context
        val view = SessionQuestionView(context)
        return BoundViewHolder(view)
    }

    /**
     * Partial bind. An empty payload list means a full rebind is needed, so it falls back to the
     * two-argument bind.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<SessionQuestionView>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        with (holder.view) {
            val item = getItem(position) ?: return
            // The ids and the like permission are set on every partial bind regardless of the
            // flags, which also covers the like-enabled flag that has no branch below.
            setAttendeeId(item.attendeeId)
            setQuestionId(item.serverId)
            setEventId(item.eventId)
            setCanLike(item.canLike)
            // Several payloads can queue up before one bind, and each mask is applied in turn; for
            // example, payloads [1, 4] update the likes count and then the text.
            payloads.forEach { payload ->
                payload as Int
                if ((payload and FLAG_LIKES_COUNT) == FLAG_LIKES_COUNT) {
                    setLikesCount(item.likesCount)
                }
                if ((payload and FLAG_IS_LIKED) == FLAG_IS_LIKED) {
                    setLikedByMe(item.isLikedByMe)
                }
                if ((payload and FLAG_TEXT) == FLAG_TEXT) {
                    setText(item.text)
                }
                if ((payload and FLAG_AVATAR) == FLAG_AVATAR) {
                    setAttendeePhoto(item.attendeeImage)
                }
                if ((payload and FLAG_ATTENDEE_NAME) == FLAG_ATTENDEE_NAME) {
                    setAttendeeName(item.attendeeName)
                }
                if ((payload and FLAG_REMOVE_ENABLED) == FLAG_REMOVE_ENABLED) {
                    setRemovable(item.isRemovable)
                }
                // Follows the same order as the full bind. For example, a question switched from
                // anonymous to named gets its photo set before setAnonymous(false).
                if ((payload and FLAG_ANONYMOUS) == FLAG_ANONYMOUS) {
                    if (!item.isAnonymous) {
                        setAttendeePhoto(item.attendeeImage)
                    }
                    setAnonymous(item.isAnonymous)
                }
                if ((payload and FLAG_TIME) == FLAG_TIME) {
                    setTime(item.createdAt)
                }
            }
        }
    }
}
