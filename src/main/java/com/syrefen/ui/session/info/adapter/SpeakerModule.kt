/*
 * Shows each session speaker as an attendee row. Every holder gets a new AttendeeItemView, which
 * is then filled with the speaker's names, company, position, meeting status, photo and authorized
 * flag.
 */
package com.syrefen.ui.session.info.adapter

import android.view.ViewGroup
import com.allenex.syrefen.ui.common.widget.AttendeeItemView
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class SpeakerModule(
  onItemClick: (item: SpeakerItem, layoutPosition: Int) -> Unit
) : AdapterModule<BoundViewHolder<AttendeeItemView>, SpeakerItem>(onItemClick) {

  override fun areContentsTheSame(oldItem: SpeakerItem, newItem: SpeakerItem) = oldItem == newItem

  /**
   * Rows are matched by speaker id. A status or name change for the same speaker therefore updates
   * the existing row in place instead of replacing it.
   */
  override fun areItemsTheSame(oldItem: SpeakerItem, newItem: SpeakerItem) =
    oldItem.speaker.id == newItem.speaker.id

  override fun onBindViewHolder(holder: BoundViewHolder<AttendeeItemView>, item: SpeakerItem) {
    with(holder.view) {
      bind(
          firstName = item.speaker.firstName,
          lastName = item.speaker.lastName,
          company = item.speaker.company,
          position = item.speaker.position,
          status = item.meetingStatus
      )

      setPhoto(item.speaker.thumbnail)
      setAuthorized(item.speaker.authorized)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<AttendeeItemView> {
    return BoundViewHolder(
        AttendeeItemView(parent.context).apply {
          // The favorite control is hidden once, when the view is created. Binding never touches
          // it, so recycled holders keep it hidden.
          setFavoriteVisible(false)
        }
    )
  }
}
