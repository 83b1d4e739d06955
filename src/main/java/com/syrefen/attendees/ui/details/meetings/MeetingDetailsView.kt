/*
 * A row view that shows a meeting's date and time, location and subject, inflated from
 * AttendeeRowBinding into itself. Two formatters built once per view print the date and the time
 * in GMT. The two Changed setters mark a field as changed by activating its label and an icon and
 * switching the label to another font family. setSubject hides the subject row when there is no
 * text.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.text.TimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ui.binding.AttendeeRowBinding

class MeetingDetailsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: AttendeeRowBinding = AttendeeRowBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * The pattern comes from a string resource. Because the zone is fixed to GMT, a Date at 23:30
     * UTC prints that day and 23:30, even on a device at UTC+2 whose local clock reads 01:30 the
     * next day.
     */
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

    private val regularTypeface = Typeface.SANS_SERIF
    /**
     * Font family named by a string resource, created in the NORMAL style.
     */
    private val boldTypeface = context.getString(AttendeeMeetingStrings.meetingChangedFontFamily).let {
        Typeface.create(it, Typeface.NORMAL)
    }

    fun setDate(date: Date) {
        binding.firstLabel.text = context.getString(
            AttendeeMeetingStrings.meetingDateTimeFormat,
            dateFormat.format(date),
            timeFormat.format(date)
        )
    }

    /**
     * Activates secondIcon together with firstLabel. The false branch reverses each thing the true
     * branch sets, so a call with false undoes an earlier call with true.
     */
    fun setDateChanged(changed: Boolean) {
        binding.apply {
            if (changed) {
                binding.secondIcon.isActivated = true
                binding.firstLabel.isActivated = true
                binding.firstLabel.typeface = boldTypeface
            } else {
                binding.secondIcon.isActivated = false
                binding.firstLabel.isActivated = false
                binding.firstLabel.typeface = regularTypeface
            }
        }
    }

    fun setLocation(location: String) {
        binding.secondLabel.text = location
    }

    fun setLocationChanged(changed: Boolean) {
        binding.apply {
            if (changed) {
                binding.thirdIcon.isActivated = true
                binding.secondLabel.isActivated = true
                binding.secondLabel.typeface = boldTypeface
            } else {
                binding.thirdIcon.isActivated = false
                binding.secondLabel.isActivated = false
                binding.secondLabel.typeface = regularTypeface
            }
        }
    }

    fun setSubject(subject: String?) {
        binding.thirdLabel.text = subject

        // The text is set before this check, so a null or empty subject still lands in the label
        // while the label and fourthIcon are hidden.
        if (subject.isNullOrEmpty()) {
            binding.fourthIcon.visibility = View.GONE
            binding.thirdLabel.visibility = View.GONE
        } else {
            binding.fourthIcon.visibility = View.VISIBLE
            binding.thirdLabel.visibility = View.VISIBLE
        }
    }

}
