/*
 * A summary card that shows a meeting's date and time, location and subject, with an options menu
 * whose presenter is assigned from outside. It formats dates like the row view, using resource
 * patterns with the zone fixed to GMT. A missing date or subject hides its icon and label, while
 * setLocation only replaces the text.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.text.TimeFormat
import com.allenex.syrefen.ui.common.options.OptionsPresenter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ui.binding.AttendeeListOptionsBinding

class MeetingSummaryView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: AttendeeListOptionsBinding = AttendeeListOptionsBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private val dateFormat: SimpleDateFormat = context.getString(
        AttendeeMeetingStrings.meetingDateFormat
    ).let {
        SimpleDateFormat(it, Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private val timeFormat: TimeFormat = TimeFormat(
        context,
        AttendeeMeetingStrings.meetingTimeFormat,
        AttendeeMeetingStrings.meetingTimeFormatAlternative
    ).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Only a non-null value reaches the menu. Assigning null clears the field but makes no call on
     * the menu.
     */
    var optionsMenuPresenter: OptionsPresenter? = null
        set(value) {
            field = value
            value?.let {
                binding.optionsMenu.setPresenter(it)
            }
        }

    fun setDate(date: Date?) {
        // A null date hides the icon and label but leaves the earlier text in the label.
        if (date != null) {
            binding.firstIcon.visibility = View.VISIBLE
            binding.firstLabel.visibility = View.VISIBLE
            binding.firstLabel.text = context.getString(
                AttendeeMeetingStrings.meetingDateTimeFormat,
                dateFormat.format(date),
                timeFormat.format(date)
            )
        } else {
            binding.firstIcon.visibility = View.GONE
            binding.firstLabel.visibility = View.GONE
        }

    }

    fun setLocation(location: String) {
        binding.secondLabel.text = location
    }

    fun setSubject(subject: String?) {
        binding.thirdLabel.text = subject

        // Uses thirdIcon for the subject, where the row view uses fourthIcon.
        if (subject.isNullOrEmpty()) {
            binding.thirdIcon.visibility = View.GONE
            binding.thirdLabel.visibility = View.GONE
        } else {
            binding.thirdIcon.visibility = View.VISIBLE
            binding.thirdLabel.visibility = View.VISIBLE
        }
    }

}
