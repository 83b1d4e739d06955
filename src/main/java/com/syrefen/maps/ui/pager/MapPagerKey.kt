/*
 * Describes a map pager screen by its pager id and component id, and builds the view for it on
 * request. createView makes one MapRouter and hands it to both the MapPagerModel and the
 * PagerPresenter, inside a context themed with the maps style. Equality, hashing and parceling all
 * use the same two values, so a key read back from a parcel equals the one that was written.
 */
package com.syrefen.maps.ui.pager

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import com.syrefen.maps.MapsStyleIds
import com.syrefen.maps.ui.common.MapRouter
import com.syrefen.pager.PagerPresenter
import org.koin.core.component.KoinComponent

class MapPagerKey(private val pagerId: Long,
                  private val componentId: String
) : ViewKey, Named, Parcelable, KoinComponent {

    override val name: String get() = componentId

    override fun createView(context: Context): View {
        // This one router instance serves both the model's tabs and the presenter, and it is tied
        // to this pager id.
        val router = MapRouter(context, pagerId)
        return MapPagerView(ContextThemeWrapper(context, MapsStyleIds.mapsStyleId)).apply {
            setSwipeEnabled(false)
            presenter = PagerPresenter(
                context,
                MapPagerModel(pagerId, name, router),
                router
            )
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = this === other ||
            other is MapPagerKey
            && pagerId == other.pagerId
            && name == other.name

    override fun hashCode(): Int {
        var result = pagerId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString() = "Map"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(pagerId)
        out.writeString(componentId)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<MapPagerKey> =
            object : Parcelable.Creator<MapPagerKey> {
                // Reads in the same order writeToParcel writes, long then string; a null string
                // here throws.
                override fun createFromParcel(parcel: Parcel) =
                    MapPagerKey(parcel.readLong(), parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<MapPagerKey>(size)
            }
    }
}
