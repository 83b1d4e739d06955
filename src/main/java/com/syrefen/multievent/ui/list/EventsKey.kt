/*
 * Navigation key for the events screen. It is retained, creates an EventsView filled with the app
 * color from the Koin-provided AppConfig, and writes itself to a parcel as one int.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ScopeName
import com.syrefen.flow.ViewKey
import app.config.AppConfig
import flow.ClassKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@ScopeName(name = "scope.events")
internal class EventsKey : ClassKey(), ViewKey, Parcelable, KoinComponent {

    override val isRetained: Boolean
        get() = true

    override fun createView(context: Context) = EventsView(context).apply {
        setBackgroundColor(get<AppConfig>().appColor)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

    override fun toString() = "Events"

    internal companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventsKey> {

            override fun createFromParcel(
                parcel: Parcel
            ): EventsKey {
                // The key has no state, so the int is read only to keep the parcel in step, and a
                // fresh key is returned.
                parcel.readInt()

                return EventsKey()
            }

            override fun newArray(size: Int) = arrayOfNulls<EventsKey>(size)
        }
    }
}
