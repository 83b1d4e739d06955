/*
 * Identifies and builds the endless schedule screen. createView puts together a
 * RegularScheduleView with a presenter, a model and navigators, all keyed by the same schedule id
 * and component name. Two keys are equal when both the id and the name match. The key is parceled
 * as a long followed by a string, and CREATOR reads them back in that order.
 */
package com.syrefen.ui.schedule.endless

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.flow.Named
import com.syrefen.ui.schedule.common.DefaultScheduleRouter
import com.syrefen.ui.schedule.common.pager.SchedulePagerRouter
import com.syrefen.ui.schedule.regular.RegularScheduleView
import com.syrefen.ui.schedule.tags.button.ScheduleTagsNavigator
import org.koin.core.component.KoinComponent

class EndlessScheduleViewKey(private val scheduleId: Long, componentId: String) :
    ViewKey, Named, Parcelable, KoinComponent {

    /**
     * The component id serves as the key's name; it is passed to the model and the tags navigator,
     * and equals compares it.
     */
    override val name: String = componentId

    override fun createView(context: Context): RegularScheduleView =
        RegularScheduleView(context).apply {
            presenter = (
                EndlessSchedulePagerPresenter(
                    context,
                    EndlessSchedulePagerModel(
                        scheduleId,
                        name,
                        DefaultScheduleRouter(context, scheduleId),
                        ScheduleTagsNavigator(context, scheduleId, name)
                    ),
                    SchedulePagerRouter(context, scheduleId)
                )
            )

            setSwipeEnabled(false)
        }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndlessScheduleViewKey) return false

        if (scheduleId != other.scheduleId) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal keys get equal hashes.
     */
    override fun hashCode(): Int {
        var result = scheduleId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    /**
     * Every instance returns the same text, so toString does not tell keys apart.
     */
    override fun toString() = "EndlessSchedule"

    /**
     * The write order must match createFromParcel: the id first, then the name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(scheduleId)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EndlessScheduleViewKey> = object : Parcelable.Creator<EndlessScheduleViewKey> {
            override fun createFromParcel(parcel: Parcel) =
                EndlessScheduleViewKey(parcel.readLong(), parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<EndlessScheduleViewKey>(size)
        }
    }
}
