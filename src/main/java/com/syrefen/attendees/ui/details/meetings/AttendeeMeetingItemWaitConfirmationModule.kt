/*
 * Binds meeting list items into MeetingSummaryView rows and passes their options-menu choices to
 * abstract handlers that a subclass supplies. Rows count as the same item when their ids match,
 * and as unchanged when the items are equal. Each bind installs a new OptionsMenuPresenter built
 * on optionsMenuModel, so that field must be assigned before any row binds. The callback given to
 * the superclass looks up a visible row by its adapter position and refreshes that row's menu.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.attendees.ui.details.meetings.AttendeeMeeting.AttendeeOption
import com.minyushov.adapter.AdapterModule
import com.allenex.syrefen.ui.common.options.MenuOption
import com.allenex.syrefen.ui.common.options.OptionsMenuPresenter
import com.allenex.syrefen.ui.common.options.OptionsSource
import app.recycler.BoundViewHolder

object AttendeeMeetingItemWaitConfirmation {

    abstract class Module(
            recyclerView: RecyclerView
    ) : AdapterModule<BoundViewHolder<MeetingSummaryView>, MeetingListItem>({ _, i ->
        // Refreshes the options menu of the item shown at the given position
        val holder = recyclerView.findViewHolderForAdapterPosition(i)
        /**
         * The holder is null when no row is laid out at that position, so off-screen items get no
         * refresh.
         */
        val view = holder?.itemView

        if (view is MeetingSummaryView) {
            view.optionsMenuPresenter?.refresh()
        }
    }) {

        lateinit var optionsMenuModel: OptionsSource

        override fun areItemsTheSame(oldItem: MeetingListItem, newItem: MeetingListItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: MeetingListItem, newItem: MeetingListItem): Boolean {
            return oldItem == newItem
        }

        override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MeetingSummaryView> {
            return BoundViewHolder(MeetingSummaryView(parent.context))
        }

        override fun onBindViewHolder(holder: BoundViewHolder<MeetingSummaryView>, item: MeetingListItem) {
            with(holder.view) {
                setSubject(item.subject)
                setDate(item.date)
                setLocation(item.location)
                // The presenter captures item, so a selection acts on the meeting bound at that
                // moment, and each rebind replaces the presenter.
                optionsMenuPresenter = object : OptionsMenuPresenter(optionsMenuModel) {

                    override fun onOptionSelected(option: MenuOption) {
                        with(option.id) {
                            when (this) {
                                // These ids are AttendeeOption ordinals, and any other id matches
                                // no branch and is ignored.
                                AttendeeOption.CHAT_MESSAGE.id -> onChatMessage(item)
                                AttendeeOption.CANCEL_MEETING.id -> onCancelMeeting(item)
                            }
                        }
                    }
                }
            }
        }

        abstract fun onChatMessage(item: MeetingListItem)

        abstract fun onCancelMeeting(item: MeetingListItem)
    }
}
