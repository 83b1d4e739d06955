/*
 * Shows one hint row, made of a text and a tinted icon, chosen by the interval status. It reuses
 * the attendee item layout and renders it through a holder with two fixed presentations, full and
 * empty. All hint items count as one item, and a change in status alone makes diffing rebind the
 * row.
 */
package app.ui.intervals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.AttendeeItemBinding
import com.syrefen.meetings.MeetingsColors
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.syrefen.meetings.ui.intervals.MeetingsIntervalsSettings
import com.minyushov.adapter.AdapterModule
import java.util.NoSuchElementException

class StatusIconAdapter : AdapterModule<StatusIconAdapter.IconViewHolder, IntervalsListItem.HintItem>() {

  override fun areItemsTheSame(oldItem: IntervalsListItem.HintItem,
                               newItem: IntervalsListItem.HintItem): Boolean {
    return true
  }

  override fun areContentsTheSame(oldItem: IntervalsListItem.HintItem,
                                  newItem: IntervalsListItem.HintItem): Boolean {
    return oldItem.status == newItem.status
  }

  /**
   * Only EMPTY and DEFAULT_FULL change the row. Any other status leaves the holder showing
   * whatever text and tint it was last bound with.
   */
  override fun onBindViewHolder(viewHolder: IconViewHolder, item: IntervalsListItem.HintItem) {
    when(item.status) {
      MeetingsIntervalsSettings.Status.EMPTY -> viewHolder
          .showEmptyHint()

      MeetingsIntervalsSettings.Status.DEFAULT_FULL -> viewHolder
          .showFullHint()

      else -> {
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): IconViewHolder {
    return AttendeeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        .let(::IconViewHolder)
  }

  /**
   * Holds the view binding so the two hint methods can set the text and icon tint directly.
   */
  class IconViewHolder(private val binding: AttendeeItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun showFullHint() {
      binding.nameText.setText(MeetingsStrings.intervalsHintFull)
      val colorId = MeetingsColors.intervalHintFullTint
      // getColorStateList may return null. A null result here is turned into
      // NoSuchElementException carrying the colour id, so the row is never left with a missing
      // tint.
      val tint = ContextCompat.getColorStateList(itemView.context, colorId)
          ?: throw NoSuchElementException("ColorStateList for id = $colorId not found")
      ImageViewCompat.setImageTintList(binding.iconImage, tint)
    }

    fun showEmptyHint() {
      binding.nameText.setText(MeetingsStrings.intervalsHintEmpty)
      val colorId = MeetingsColors.intervalHintEmptyTint
      // Same lookup as the full hint, with the empty-hint colour.
      val tint = ContextCompat.getColorStateList(itemView.context, colorId)
          ?: throw NoSuchElementException("ColorStateList for id = $colorId not found")
      ImageViewCompat.setImageTintList(binding.iconImage, tint)
    }
  }
}
