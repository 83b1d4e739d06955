/*
 * Supplies one themed MaterialButton as a list row for ButtonItem. Clicks go to the clickAction
 * handed to the AdapterModule base, and the row has no per-item data to bind.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.Button
import app.recycler.BoundViewHolder
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.Styles
import com.google.android.material.button.MaterialButton
import com.minyushov.adapter.AdapterModule

class ButtonAdapterModule(
    clickAction: (ButtonItem, Int) -> Unit
) : AdapterModule<BoundViewHolder<out Button>, ButtonItem>(clickAction) {
    /**
     * Binding does nothing because the label is set once at creation and ButtonItem carries no
     * data.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<out Button>, item: ButtonItem) {}
    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MaterialButton> {
        val button = MaterialButton(
            ContextThemeWrapper(parent.context, Styles.meetingButtonTheme)
        )
        button.setText(AttendeeMeetingStrings.meetingsButtonText)
        return BoundViewHolder(button)
    }

    /**
     * Both comparisons return true because ButtonItem is a single object, so any two entries count
     * as identical.
     */
    override fun areContentsTheSame(oldItem: ButtonItem, newItem: ButtonItem): Boolean {
        return true
    }

    override fun areItemsTheSame(oldItem: ButtonItem, newItem: ButtonItem): Boolean {
        return true
    }
}
