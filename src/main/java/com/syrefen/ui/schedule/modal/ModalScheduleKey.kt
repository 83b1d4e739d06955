/*
 * Identifies a modal schedule screen by event, entity and type, builds its view, and lets itself
 * be restored from a Parcel. createView picks a model by type and pairs it with a router whose
 * close pops the Flow back stack. Equality and hashing use all three fields, and writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.schedule.ModalScheduleType
import com.syrefen.ui.schedule.common.DefaultScheduleRouter
import flow.Flow

internal class ModalScheduleKey(
    private val eventId: Long,
    private val entityId: Long,
    private val type: ModalScheduleType
) : ViewKey, Parcelable {

    /**
     * Adds close to the default schedule navigation, and close steps back once in the Flow history
     * of the given context.
     */
    private class ModalScheduleRouterImpl(private val context: Context, eventId: Long) : DefaultScheduleRouter(context, eventId), ModalScheduleRouter {

        override fun close() {
            Flow.get(context).goBack()
        }
    }

    override fun createView(context: Context) = ModalScheduleView(context).also { view ->
        when (type) {
            ModalScheduleType.LOCATION -> {
                view.screenName = "Schedule modal: Location"
                view.presenter = ModalSchedulePresenter(ModalScheduleModelLocation(context, eventId, entityId), ModalScheduleRouterImpl(context, eventId))
            }
            ModalScheduleType.TAG -> {
                view.screenName = "Schedule modal: Tag"
                view.presenter = ModalSchedulePresenter(ModalScheduleModelTag(context, eventId, entityId), ModalScheduleRouterImpl(context, eventId))
            }
        }
    }

    /**
     * The string leaves out eventId, so keys that differ only in event print the same.
     */
    override fun toString() = "ModalSchedule[entity=$entityId, type=$type]"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModalScheduleKey) return false

        if (eventId != other.eventId) return false
        if (entityId != other.entityId) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Folds the three fields with the usual 31 multiplier, so keys that are equal have equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + entityId.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * Fields are written as eventId, entityId, then type name, and createFromParcel reads them
     * back in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeLong(entityId)
        // The enum is stored by name, and valueOf throws if the name no longer matches a constant.
        out.writeString(type.name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ModalScheduleKey> = object : Parcelable.Creator<ModalScheduleKey> {

            override fun createFromParcel(source: Parcel) = ModalScheduleKey(
                source.readLong(),
                source.readLong(),
                ModalScheduleType.valueOf(source.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<ModalScheduleKey>(size)
        }
    }
}
