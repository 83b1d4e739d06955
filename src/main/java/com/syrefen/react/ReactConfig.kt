/*
 * Carries the settings for opening a React native screen and makes them Parcelable so they can be
 * stored in a Bundle or a navigation key. Equality and hashing compare path, module name, bundle
 * type and properties, and leave out title and mode. Properties are also left out when the module
 * is social_feed. writeToParcel and createFromParcel must keep the same field order: five strings,
 * then a presence flag, a count and the key/value pairs of the properties.
 */
package com.syrefen.react

import android.os.Parcel
import android.os.Parcelable
import com.syrefen.ViewMode
import java.util.LinkedHashMap

/**
 * Parameters to initialize react native env.
 * moduleName is needed to select application module.
 * properties can be used to pass initial data from native app.
 * */
data class ReactConfig(
        val title: String,
        val path: String,
        val moduleName: String,
        val bundleType: ReactBundleType,
        val mode: ViewMode,
        val properties: Map<String, Any?>?
) : Parcelable {
    override fun describeContents(): Int = 0

    // Title and mode are ignored; properties are ignored for the social feed module.
    override fun equals(other: Any?): Boolean =
            this === other ||
            javaClass == other?.javaClass &&
            path == (other as ReactConfig).path &&
            moduleName == other.moduleName &&
            bundleType == other.bundleType &&
            ((moduleName == "social_feed") || properties == other.properties)

    /**
     * Mirrors equals: properties add 0 for social_feed, so two configs that are equal also hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + moduleName.hashCode()
        result = 31 * result + bundleType.hashCode()
        result = 31 * result + (if (moduleName == "social_feed") 0 else properties?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(path)
        out.writeString(moduleName)
        // Enums are stored by name and restored with valueOf, which throws if the name is not a
        // constant of the enum.
        out.writeString(bundleType.name)
        out.writeString(mode.name)

        // Writes 0 for a null map, or 1 followed by the size, so the reader can tell null apart
        // from an empty map.
        if (properties == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(properties.size)
            properties.forEach { (k, v) ->
                out.writeString(k)
                out.writeValue(v)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReactConfig> {
            override fun createFromParcel(parcel: Parcel): ReactConfig = with (parcel) {
                ReactConfig(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        ReactBundleType.valueOf(readString()!!),
                        ViewMode.valueOf(readString()!!),
                        if (readInt() == 0) {
                            null
                        } else {
                            val size = readInt()
                            // LinkedHashMap keeps the entries in the order they were written.
                            val props = LinkedHashMap<String, Any?>(size)
                            for (i in 0 until size) {
                                // The ReactConfig class loader lets readValue resolve Parcelable
                                // values of this app's classes.
                                props[readString()!!] = readValue(ReactConfig::class.java.classLoader)
                            }
                            props
                        }
                )
            }

            override fun newArray(size: Int): Array<ReactConfig?> = arrayOfNulls(size)
        }
    }
}
