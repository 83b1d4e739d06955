/*
 * Builds the events search screen and its presenter, and can be saved to and restored from a
 * Parcel. createView colours the new view with the configured app colour. It wires the presenter
 * to a model and to a click handler that opens the details screen of the chosen event. Parceling
 * carries no real state: one int is written and read back only to keep the two methods in step.
 */
package com.syrefen.multievent.ui.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.config.AppConfig
import com.syrefen.flow.ViewKey
import com.syrefen.multievent.ui.details.EventKey
import com.syrefen.multievent.ui.list.EventItem
import flow.ClassKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Key for events searching screen.
 */
class EventsSearchKey() : ClassKey(), ViewKey, Parcelable, KoinComponent {

    override fun createView(context: Context): android.view.View {
        return EventsSearchView(context).apply {
            setBackgroundColor(get<AppConfig>().appColor)
            // Each presenter gets its own model and click handler, both bound to this view's
            // context.
            presenter = EventsSearchPresenter(EventsSearchModel(context), EventClickHandler(context))
        }
    }

    override fun toString() = "EventsSearch"

    override val isRetained get() = true

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * A click handler for an event in a list of events.
     */
    private class EventClickHandler(private val context: Context) : EventSelectionListener {

        override fun onEventSelected(event: EventItem) {
            // The Flow is looked up from the stored context, so selection navigates within
            // whichever screen stack that context belongs to.
            Flow.get(context).set(EventKey(event.id, event.dominantColor, event.theme))
        }
    }

    companion object CREATOR : Parcelable.Creator<EventsSearchKey> {
        override fun createFromParcel(parcel: Parcel): EventsSearchKey {
            // The value is discarded, but it must still be read because writeToParcel wrote
            // exactly one int.
            parcel.readInt()
            return EventsSearchKey()
        }

        override fun newArray(size: Int): Array<EventsSearchKey?> {
            return arrayOfNulls(size)
        }
    }
}
