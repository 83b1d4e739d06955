/*
 * Binds DayItem values to DayView rows for a list adapter module. Each row shows the day number as
 * its title and, as its subtitle, either the month name or the uppercased weekday. For diffing,
 * two items are the same row when their dates match, and unchanged only when every field matches,
 * so toggling selection rebinds the existing row.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class DayAdapter(context: Context, clickAction: (DayItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<DayView>, DayItem>(clickAction) {

    /**
     * The three formatters are built once from string resource patterns and fixed to GMT, so the
     * day number and weekday are computed in GMT rather than in the device zone.
     */
    private val dayNumberFormat = SimpleDateFormat(
        context.getString(d2.StringIds.day_number_format),
        Locale.getDefault()
    ).apply { timeZone = TimeZone.getTimeZone("GMT") }

    private val weekdayFormat = SimpleDateFormat(
        context.getString(d2.StringIds.day_of_week_format),
        Locale.getDefault()
    ).apply { timeZone = TimeZone.getTimeZone("GMT") }

    private val weekdayShortFormat = SimpleDateFormat(
        context.getString(d2.StringIds.day_of_week_short_format),
        Locale.getDefault()
    ).apply { timeZone = TimeZone.getTimeZone("GMT") }

    /**
     * This one Calendar is reused for every month lookup, and it keeps the default time zone,
     * unlike the formatters.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun areContentsTheSame(oldItem: DayItem, newItem: DayItem) = oldItem == newItem

    override fun areItemsTheSame(oldItem: DayItem, newItem: DayItem) = oldItem.date == newItem.date

    override fun onBindViewHolder(holder: BoundViewHolder<DayView>, item: DayItem) {
        with(holder.view) {
            isSelected = item.isSelected
            binding.titleText.text = dayNumberFormat.format(item.date)

            if (item.displayMonths) {
                calendar.time = item.date
                binding.subtitleText.text = calendar.getDisplayName(
                    Calendar.MONTH,
                    if (item.useShortFormat) Calendar.SHORT else Calendar.LONG,
                    Locale.getDefault()
                )
            } else {
                // Uppercasing with Locale.US keeps the casing rule the same whatever the device
                // locale is.
                binding.subtitleText.text = (if (item.useShortFormat) weekdayShortFormat else weekdayFormat)
                    .format(item.date)
                    .uppercase(Locale.US)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(
        DayView(
            parent.context
        )
    )
}
