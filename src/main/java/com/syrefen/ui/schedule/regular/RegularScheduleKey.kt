/*
 * Key for the regular schedule screen of one event and component name. It builds the pager view
 * with its presenter, model and routers, and parcels itself as eventId then name. Equality and
 * hashing cover both fields.
 */
package com.syrefen.ui.schedule.regular

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import com.syrefen.ui.schedule.common.DefaultScheduleRouter
import com.syrefen.ui.schedule.common.pager.SchedulePagerRouter
import com.syrefen.ui.schedule.tags.button.ScheduleTagsNavigator
import org.koin.core.component.KoinComponent

internal class RegularScheduleKey(
    private val eventId: Long,
    override val name: String
) : ViewKey, Named, Parcelable, KoinComponent {

    override fun createView(context: Context) = RegularScheduleView(context).also {
        // The model gets the session router and the tags navigator for its pages, while the
        // presenter gets the pager router.
        it.presenter = RegularSchedulePagerPresenter(context, RegularSchedulePagerModel(eventId, name, DefaultScheduleRouter(context, eventId), ScheduleTagsNavigator(context, eventId, name)), SchedulePagerRouter(context, eventId))
        // Swiping between pages is turned off, so only explicit tab selection changes the page.
        it.setSwipeEnabled(false)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegularScheduleKey) return false

        if (eventId != other.eventId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    /**
     * The string is constant, so distinct keys print alike even though equals tells them apart.
     */
    override fun toString() = "RegularSchedule"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RegularScheduleKey> = object : Parcelable.Creator<RegularScheduleKey> {

            // Reads in write order, and a null name throws through the non-null assertion.
            override fun createFromParcel(source: Parcel) = RegularScheduleKey(source.readLong(), source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<RegularScheduleKey>(size)
        }
    }

}
