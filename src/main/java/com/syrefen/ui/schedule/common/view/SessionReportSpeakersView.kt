/*
 * Shows a session's speakers in one of two layouts. A single speaker gets an avatar, a name title
 * and an optional company subtitle. Two or more speakers are listed by name in the footer next to
 * an icon, and with none the whole view is hidden. Each call first cancels any pending Picasso
 * load into the avatar and clears the image, so a rebound view does not show an earlier speaker's
 * picture. The one-speaker and many-speaker branches each set the visibility of every child,
 * because the same view may be rebound with a different speaker count.
 */
package com.syrefen.ui.schedule.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.ReviewBinding
import com.syrefen.attendees.joinNames
import com.syrefen.db.ScheduleSpeaker
import com.allenex.syrefen.ui.common.widget.load
import com.squareup.picasso.Picasso
import res.DrawableIds

/**
 * Shows the speakers of a session's report.
 */
class SessionReportSpeakersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ReviewBinding.inflate(LayoutInflater.from(context), this)

    fun setSpeakers(speakers: List<ScheduleSpeaker>) {
        binding.avatar.apply {
            Picasso.get().cancelRequest(this)
            setImageDrawable(null)
        }

        if (speakers.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE

            if (speakers.size == 1) {
                binding.icon.visibility = View.GONE
                binding.footer.visibility = View.GONE

                val speaker = speakers.single()

                binding.title.apply {
                    setText(joinNames(speaker.firstName, speaker.lastName))
                    visibility = View.VISIBLE
                }

                // With no company, the subtitle text is also cleared and the title may wrap to two
                // lines in the freed space. With a company, the title is held to one line.
                if (speaker.company.isNullOrEmpty()) {
                    binding.subtitle.visibility = View.GONE
                    binding.subtitle.text = null
                    binding.title.isSingleLine = false
                    binding.title.maxLines = 2
                } else {
                    binding.subtitle.apply {
                        visibility = View.VISIBLE
                        text = speaker.company
                    }
                    binding.title.isSingleLine = true
                    binding.title.maxLines = 1
                }

                binding.avatar.apply {
                    visibility = View.VISIBLE
                    load(speaker.thumbnail, DrawableIds.placeholder_speaker)
                }
            } else {
                binding.avatar.visibility = View.GONE
                binding.title.visibility = View.GONE
                binding.subtitle.visibility = View.GONE

                binding.icon.visibility = View.VISIBLE

                binding.footer.apply {
                    // The footer has no line limit, so every name is shown. Each speaker's first
                    // and last name are joined, and the speakers are separated by ", ".
                    maxLines = Int.MAX_VALUE
                    text = speakers.joinToString { joinNames(it.firstName, it.lastName) }
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
