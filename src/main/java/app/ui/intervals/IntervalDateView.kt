/*
 * A compact day cell that shows the short weekday name and the day of month. It takes one of two
 * backgrounds depending on the interval status and dims its divider while selected. The adapter
 * calls the three setters independently, so each one touches only its own child views.
 */
package app.ui.intervals

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.binding.InfoPanelBinding
import com.syrefen.meetings.MeetingsColors
import com.syrefen.meetings.ui.intervals.MeetingsIntervalsSettings.Status
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class IntervalDateView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Inflates the panel layout with this view as its parent, so the bound children live directly
   * inside this ConstraintLayout.
   */
  private val binding: InfoPanelBinding = InfoPanelBinding.inflate(LayoutInflater.from(context), this)

  init {
    layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  fun setDate(date: Date) {
    // The calendar uses GMT, so a date is shown by its UTC day whatever the device zone is. For
    // example, 23:00 UTC on the 14th shows 14 even where it is already the 15th locally. The
    // weekday name follows the default locale.
    with(Calendar.getInstance(TimeZone.getTimeZone("GMT"))) {
      time = date
      binding.valueText.text = getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
      binding.titleText.text = get(Calendar.DAY_OF_MONTH).toString()
    }
  }

  override fun setSelected(selected: Boolean) {
    // Calling super keeps the framework's selected state, which also reaches the child views,
    // while the divider alpha drops to 0.3 for a selected day.
    super.setSelected(selected)

    binding.divider.alpha = if (selected) 0.3f else 1f
  }

  fun setStatus(status: Status) {
    ViewCompat.setBackground(
        binding.container,
        AppCompatResources.getDrawable(
            context,
            when (status) {
              // Only EMPTY gets its own background. Every other status shares the regular day
              // background.
              Status.EMPTY -> MeetingsColors.intervalDayEmptyBackground
              else -> MeetingsColors.intervalDayBackground
            }
        )
    )
  }
}
