/*
 * Renders one session question as a card with the attendee photo and name, the question text, the
 * time, a like counter and an optional delete icon. The host fills it through setters, which
 * either store ids and flags or write straight into the inflated binding, and it supplies
 * callbacks for liking, deleting and tapping the attendee. Tapping the counter flips its selected
 * state, and when liking is allowed it also adjusts the shown count at once. It then runs the
 * suspend like callback through a ControlledRunner on a background coroutine, and if that callback
 * throws, the count is reverted on the main thread. Count changes are relative to the value last
 * passed to setLikesCount.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.ExpandedCardBinding
import com.syrefen.ControlledRunner
import com.syrefen.view.expandTouchArea
import com.allenex.syrefen.ui.common.widget.load
import com.squareup.picasso.Picasso
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2
import res.Drawables

internal class SessionQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        private const val TAG = "SessionQuestionView"
    }

    private val binding = ExpandedCardBinding.inflate(LayoutInflater.from(context), this)

    /**
     * setRemovable attaches this listener to the delete icon; it reads questionId at click time,
     * so it reports the id that was set most recently.
     */
    private val deleteClickListener = OnClickListener {
        deleteAction?.invoke(questionId)
    }

    /**
     * Stays 0 until setQuestionId is called; the like and delete callbacks receive this value.
     */
    private var questionId: Long = 0
    private var eventId: Long? = null
    private var canLike = false
    private var likesCount = 0

    private var attendeeId: Long? = null
    var likeAction: (suspend (questionId: Long, like: Boolean) -> Unit)? = null
    var dislikeAction: ((String) -> Unit)? = null
    var deleteAction: ((questionId: Long) -> Unit)? = null
    var attendeeClickAction: ((attendeeInfo: AttendeeInfo) -> Unit)? = null

    private val likeRunner = ControlledRunner<Unit>()
    private val likeClickListener = OnClickListener {
        // The requested state is the opposite of the current selection, so tapping a selected
        // counter sends an unlike (false).
        val like = !binding.count.isSelected
        if (canLike) {
            setLike(like)
        }
        // The work is launched on GlobalScope, so it is not cancelled when this view is detached.
        GlobalScope.launch {
            likeRunner.runExclusive {
                try {
                    likeAction?.invoke(questionId, like)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Logger2.info(TAG, "Unable to add or delete like a question: ${e.message}")
                    // setLike(!like) undoes both the selection and the one-step count change made
                    // before the launch.
                    if (isAttachedToWindow) {
                        // Roll back the optimistic like state on the main thread
                        withContext(Dispatchers.Main) {
                            setLike(!like)
                        }
                    }
                }
            }
        }
    }

    init {
        binding.also {
            it.photo.setOnClickListener {
                // The properties are copied into locals so the null checks smart-cast them for the
                // AttendeeInfo constructor.
                val eventId = eventId
                val attendeeId = attendeeId
                if (attendeeId != null && eventId != null) {
                    attendeeClickAction?.invoke(
                        AttendeeInfo(
                            eventId = eventId,
                            attendeeId = attendeeId,
                            attendeeName = binding.name.text.toString()
                        )
                    )
                }
            }

            with(binding.count) {
                setOnClickListener(likeClickListener)
            }

            it.icon.setOnClickListener {
                deleteAction?.invoke(questionId)
            }
        }
    }

    /**
     * For example, with likesCount 4, like=true selects the counter and shows "5", and a later
     * false brings it back to 4.
     */
    private fun setLike(like: Boolean) {
        binding.count.let {
            it.isSelected = like
            setLikesCount(likesCount + if (like) 1 else -1)
        }
    }

    fun setTime(time: String) {
        binding.time.text = time
        binding.time.visibility = VISIBLE
        // INVISIBLE rather than GONE keeps the location's layout space.
        binding.location.visibility = INVISIBLE
    }

    fun setQuestionId(questionId: Long) {
        this.questionId = questionId
    }

    fun setEventId(eventId: Long?) {
        this.eventId = eventId
    }

    fun setCanLike(canLike: Boolean) {
        this.canLike = canLike
    }

    fun setAttendeeId(attendeeId: Long?) {
        this.attendeeId = attendeeId
    }

    /**
     * Turning anonymity off does not reload the photo, so setAttendeePhoto must be called for
     * that. The name visibility set here is overwritten by any later setAttendeeName call.
     */
    fun setAnonymous(anonymous: Boolean) {
        binding.also {
            it.photo.isClickable = !anonymous
            it.name.visibility = if (!anonymous) VISIBLE else GONE
        }

        if (anonymous) {
            val picasso = Picasso.get()
            // Any pending Picasso load into the photo is cancelled first, so a late result cannot
            // replace the anonymous image.
            picasso.cancelRequest(binding.photo)
            binding.photo.setImageResource(Drawables.anonymousPhoto)
        }
    }

    fun setAttendeeName(name: String?) {
        binding.name.let {
            it.text = name
            // A null or empty name hides the view.
            it.visibility = if (name?.isNotEmpty() == true) VISIBLE else GONE
        }
    }

    fun setAttendeePhoto(attendeePhoto: String?) {
        binding.photo.load(attendeePhoto, Drawables.photoPlaceholder)
    }

    fun setLikedByMe(value: Boolean) {
        // Only the selection changes here; the shown count is left alone.
        binding.count.isSelected = value
    }

    fun setLikesCount(count: Int) {
        likesCount = count
        binding.count.let {
            // Zero or negative counts show empty text, so 0 renders as "" and 3 renders as "3".
            it.text = if (count > 0) count.toString() else ""
        }
    }

    fun setRemovable(value: Boolean) {
        val parent = binding.icon.parent as View
        // An earlier touch delegate on the icon's parent is cleared, so a removed icon does not
        // keep an enlarged hit area.
        parent.touchDelegate = null

        if (value) {
            with(binding.icon) {
                setOnClickListener(deleteClickListener)
                visibility = VISIBLE
            }
            // 16dp is converted to pixels using the system display density, so a density of 2.0
            // gives 32px.
            val touchPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt()
            expandTouchArea(touchPadding, binding.count, binding.icon)
        } else {
            with(binding.icon) {
                setOnClickListener(null)
                visibility = GONE
            }
        }
    }

    fun setText(text: String?) {
        binding.description.text = text
    }
}
