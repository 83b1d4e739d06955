/*
 * Binds paged attendee records to AttendeeItemView rows and keeps each rebind small. The paging
 * differ matches the same attendee by id plus eventId. When that attendee's contents change,
 * getChangePayload packs the changed field groups into an Int bit mask, and the payload overload
 * of onBindViewHolder redraws only those groups. An empty payload list falls back to the full
 * bind, which also attaches the click and favorite listeners. filteredLoadStates exposes the
 * adapter's load-state stream to observers.
 */
package com.syrefen.attendees.ui.pager

import android.view.ViewGroup
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.recycler.BoundViewHolder
import com.syrefen.attendees.data.AttendeeItem
import com.allenex.syrefen.ui.common.widget.AttendeeItemView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNot

class AttendeesAdapter(
    private val onClick: (AttendeeItem) -> Unit,
    private val onCheck: (AttendeeItem, Boolean) -> Unit
) : PagingDataAdapter<AttendeeItem, BoundViewHolder<AttendeeItemView>>(diffCallback) {

    override fun onBindViewHolder(holder: BoundViewHolder<AttendeeItemView>, position: Int) {
        val view = holder.view
        // A null item, as paging gives for a placeholder, leaves the row as it was.
        val item = getItem(position) ?: return

        view.bind(item.firstName, item.lastName, item.company, item.position, item.meeting)

        view.setPhoto(item.thumbnail)
        view.setAuthorized(item.authorized)
        view.setFavorite(item.favorite)
        // Listeners are reattached on each full bind so the callbacks receive the item now in this
        // row, not the one from a recycled position.
        view.setOnClickListener { onClick(item) }
        view.setOnFavoriteChangedListener { _, isFavorite -> onCheck(item, isFavorite) }
    }

    override fun onBindViewHolder(
        holder: BoundViewHolder<AttendeeItemView>,
        position: Int,
        payloads: List<Any>
    ) {
        // Without payloads there is nothing to narrow, so every field is rebound.
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)

        val view = holder.view
        val item = getItem(position) ?: return

        // RecyclerView can merge several pending changes into one bind, so each mask is applied in
        // turn. For example, a changed photo and favorite give 2 or 8 = 10, so only setPhoto and
        // setFavorite run.
        for (mask in payloads as List<Int>) {
            if (mask and MASK_INFO == MASK_INFO) view.bind(
                item.firstName,
                item.lastName,
                item.company,
                item.position,
                item.meeting
            )
            if (mask and MASK_PHOTO == MASK_PHOTO) view.setPhoto(item.thumbnail)
            if (mask and MASK_AUTHORIZATION == MASK_AUTHORIZATION) view.setAuthorized(
                item.authorized
            )
            if (mask and MASK_FAVORITE == MASK_FAVORITE) view.setFavorite(item.favorite)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BoundViewHolder<AttendeeItemView> =
        BoundViewHolder(AttendeeItemView(parent.context))

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<AttendeeItem>() {
            // Identity needs both id and eventId to match, so an equal id under another event
            // counts as a different row.
            override fun areItemsTheSame(oldItem: AttendeeItem, newItem: AttendeeItem) =
                oldItem.id == newItem.id && oldItem.eventId == newItem.eventId

            // This relies on AttendeeItem's equals, and only when it returns false is
            // getChangePayload asked.
            override fun areContentsTheSame(oldItem: AttendeeItem, newItem: AttendeeItem) =
                oldItem == newItem

            override fun getChangePayload(
                oldItem: AttendeeItem,
                newItem: AttendeeItem
            ): Int {
                return (if (!hasSameContent(oldItem, newItem)) MASK_INFO else 0) or
                        (if (oldItem.thumbnail != newItem.thumbnail) MASK_PHOTO else 0) or
                        (if (oldItem.authorized != newItem.authorized) MASK_AUTHORIZATION else 0) or
                        (if (oldItem.favorite != newItem.favorite) MASK_FAVORITE else 0)
            }

            // This checks exactly the five fields passed to view.bind, so MASK_INFO triggers that
            // one call.
            private fun hasSameContent(oldItem: AttendeeItem, newItem: AttendeeItem): Boolean =
                with(oldItem) {
                    firstName == newItem.firstName &&
                            lastName == newItem.lastName &&
                            company == newItem.company &&
                            position == newItem.position &&
                            meeting == newItem.meeting
                }
        }

        // Each mask is a separate bit (1, 2, 4, 8), so masks combine with or and are tested with
        // and without disturbing each other.
        private const val MASK_INFO = 1

        private const val MASK_PHOTO = 1 shl 1
        private const val MASK_AUTHORIZATION = 1 shl 2
        private const val MASK_FAVORITE = 1 shl 3
    }

    // Drops updates in which the mediator or the source reports the given state
    val filteredLoadStates: Flow<CombinedLoadStates>
        get() = loadStateFlow.filterNot { it.mediator?.refresh is LoadState.Loading }
            .filterNot { it.source.refresh is LoadState.Loading }
            .filterNot { it.mediator?.append is LoadState.Loading }
            .filterNot { it.source.append is LoadState.Loading }
}
