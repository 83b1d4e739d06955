/*
 * Navigation key that builds either an indoor map view or a Google map view from its event, title,
 * map and pin. Each view is wired to a model, a MapRouter and a presenter. The key is parcelable
 * and compares by value over all four properties, so equals, hashCode and the parcel order must
 * change together.
 */
package com.syrefen.maps.ui.location

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import com.syrefen.flow.ViewKey
import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin
import com.syrefen.maps.MapsStyleIds
import com.syrefen.maps.ui.common.MapRouter
import com.syrefen.maps.ui.global.GlobalMapPresenter
import com.syrefen.maps.ui.indoor.IndoorMapPresenter

/**
 * Defines the behavior of the map screen.
 *
 * @property eventId The event identifier.
 * @property title The screen title.
 * @property mapId The indoor map identifier.
 * @property pinId The pin to show, on an indoor or a global map.
 */
internal class LocationMapKey(
    private val eventId: Long,
    private val title: String,
    private val mapId: LocationMapId?,
    private val pinId: LocationPin?
) : ViewKey, Parcelable {

    override fun createView(context: Context): View {
        // Both branches share this themed context, so the view, router and presenter all resolve
        // the maps style.
        val mapContext = ContextThemeWrapper(context, MapsStyleIds.mapsStyleId)

        when {
            // An explicit map id takes the indoor branch whatever the pin is. With mapId null, pin
            // type 0 also lands here and pin type 1 falls through to the global branch. Anything
            // else, including both null, throws IllegalStateException.
            mapId != null || pinId?.type == 0 -> {
                val view = IndoorLocationMapView(mapContext).apply {
                    setTitle(this@LocationMapKey.title)
                }

                // The image model wins whenever mapId is set, even if a pin is also given.
                val model = if (mapId != null) {
                    LocationIndoorMapImageModel(eventId, mapId.mapId, title)
                } else {
                    // The !! holds: with mapId null, this branch matched only because pinId?.type
                    // == 0, so pinId is non-null.
                    LocationIndoorMapPinModel(eventId, pinId!!.id, title)
                }

                val router = MapRouter(mapContext, eventId)

                view.setPresenter(
                    IndoorMapPresenter(mapContext, model, router)
                )

                return view
            }
            // A null pin gives a null type, which is not 1, so pinId is smart-cast to non-null
            // inside this branch.
            pinId?.type == 1 -> {
                val view = GlobalLocationMapView(mapContext).apply {
                    setTitle(this@LocationMapKey.title)
                }

                val model = LocationGlobalMapModel(
                    eventId = eventId,
                    locationId = pinId.id
                )

                val router = MapRouter(mapContext, eventId)

                view.setPresenter(
                    GlobalMapPresenter(mapContext, model, router)
                )

                return view
            }
            else -> error("Unsupported location map configuration")
        }
    }

    /**
     * Only the map and pin ids appear here; the event id and title are left out.
     */
    override fun toString() = "LocationMap[map=${mapId?.mapId}, pin=${pinId?.id}]"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationMapKey) return false

        if (eventId != other.eventId) return false
        if (title != other.title) return false
        if (mapId != other.mapId) return false
        if (pinId != other.pinId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, using 0 for a null id, so equal keys
        // always hash equally.
        var result = eventId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (mapId?.hashCode() ?: 0)
        result = 31 * result + (pinId?.hashCode() ?: 0)

        return result
    }

    /**
     * The write order must match the read order in createFromParcel: long, string, then map id and
     * pin id, either of which may be written as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeString(title)
        out.writeParcelable(mapId, flags)
        out.writeParcelable(pinId, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LocationMapKey> = object : Parcelable.Creator<LocationMapKey> {

            override fun createFromParcel(parcel: Parcel): LocationMapKey {
                // readString()!! relies on title having been written non-null. A map id or pin id
                // written as null reads back as null.
                return LocationMapKey(
                    eventId = parcel.readLong(),
                    title = parcel.readString()!!,
                    mapId = parcel.readParcelable(LocationMapKey::class.java.classLoader),
                    pinId = parcel.readParcelable(LocationMapKey::class.java.classLoader)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<LocationMapKey>(size)
        }
    }
}
