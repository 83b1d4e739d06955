/*
 * Row widget for one poll that inflates the schedule item layout into itself. It shows the poll
 * name as the title and its status as a tinted subtitle badge. SessionPollsAdapterModule calls
 * setName and setStatus on every bind, so each call must fully overwrite the state left by an
 * earlier item when the row is recycled.
 */
package com.syrefen.ui.session.polls

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import binding2.ScheduleItemBinding
import com.syrefen.polls.data.PollStatus
import com.syrefen.withAlpha
import res.ColorIds
import res.StringIds

class SessionPollItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ScheduleItemBinding

    init {

        val inflater = LayoutInflater.from(context)
        binding = ScheduleItemBinding.inflate(inflater, this)
    }

    private fun setStatusColor(color: Int) {
        binding.subtitle.setTextColor(color)
        // The text gets the full colour, and the badge background is tinted with the same colour
        // passed through withAlpha(0.1f), so both stay in one hue.
        ViewCompat.setBackgroundTintList(binding.subtitle, ColorStateList.valueOf(color.withAlpha(0.1f)))
    }

    fun setName(name: String) {
        binding.title.text = name
    }

    /**
     * Every branch sets visibility explicitly, because a recycled row that last showed a STARTED
     * poll would otherwise keep the subtitle hidden.
     */
    fun setStatus(status: PollStatus) {
        when (status) {
            PollStatus.FINISHED -> {
                with(binding.subtitle) {
                    visibility = View.VISIBLE
                    setText(StringIds.poll_status_finished)
                }

                setStatusColor(ContextCompat.getColor(context, ColorIds.poll_status_finished))
            }
            // Started polls show no badge, and GONE removes the subtitle's space from the layout.
            // The colour is left as it was, since the text is not visible.
            PollStatus.STARTED -> {
                with(binding.subtitle) {
                    visibility = View.GONE
                }
            }
            else -> {
                with(binding.subtitle) {
                    visibility = View.VISIBLE
                    setText(StringIds.poll_status_pending)
                }

                setStatusColor(ContextCompat.getColor(context, ColorIds.poll_status_pending))
            }
        }
    }
}
