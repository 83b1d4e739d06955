/*
 * Puts one themed button in the meetings list while there is no meeting yet; a tap runs the given
 * action with no item.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.google.android.material.button.MaterialButton
import com.minyushov.adapter.AdapterModule
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.Styles

/**
 * The tab with no meeting yet: a button that invites the attendee.
 */
class DeleteAdapterModule(private val clickAction: () -> Unit) :
    AdapterModule<BoundViewHolder<MaterialButton>, EmptyMeetingItem>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MaterialButton> {
        // Wraps the parent's context in the meeting button overlay, so the button is styled
        // without a layout.
        val button = MaterialButton(ContextThemeWrapper(parent.context, Styles.meetingButtonTheme))
        button.setText(AttendeeMeetingStrings.meetingsButtonText)
        // Set once at creation: the marker item carries no data, so every binding would attach the
        // same listener.
        button.setOnClickListener { clickAction() }
        return BoundViewHolder(button)
    }

    /**
     * EmptyMeetingItem is a single object with no fields, so binding has nothing to change.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<MaterialButton>, item: EmptyMeetingItem) = Unit
}
