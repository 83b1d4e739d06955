/*
 * Renders poll-rating rows for the list adapter. Each subclass supplies a layout and the item
 * class it handles. The shared base inflates that layout into a holder and passes row clicks to
 * the callback it was given. The shown bind step writes nothing, so a row's look comes from its
 * layout alone.
 */
package com.syrefen.ui.session.info.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import res.Layouts

sealed class PollRatingModule<T : PollRatingItem>(
  @LayoutRes private val layoutRes: Int,
  onItemClick: (item: T, layoutPosition: Int) -> Unit
) : AdapterModule<BoundViewHolder<View>, T>(onItemClick) {

  override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
  /**
   * Items are matched by full equality. A Rated row and a NotRated row for the same poll therefore
   * count as different items, so the row is replaced rather than updated.
   */
  override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
    return BoundViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
  }

  override fun onBindViewHolder(holder: BoundViewHolder<View>, item: T) { }

  class RatedModule(onItemClick: (item: PollRatingItem.Rated, layoutPosition: Int) -> Unit):
    PollRatingModule<PollRatingItem.Rated>(Layouts.pollRated, onItemClick) {

    override fun getItemClass() = PollRatingItem.Rated::class.java
  }

  class NotRatedModule(onItemClick: (item: PollRatingItem.NotRated, layoutPosition: Int) -> Unit) :
    PollRatingModule<PollRatingItem.NotRated>(Layouts.pollNotRated, onItemClick) {

    override fun getItemClass() = PollRatingItem.NotRated::class.java
  }
}
