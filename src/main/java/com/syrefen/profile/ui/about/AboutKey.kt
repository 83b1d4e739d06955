/*
 * Navigation key for the About screen that builds the screen's view wired to a presenter and
 * model. It holds no state, so it parcels itself as a single placeholder int.
 */
package com.syrefen.profile.ui.about

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey

internal class AboutKey : flow.ClassKey(), ViewKey, Parcelable {

    /**
     * Each call builds a fresh presenter and model bound to the given context.
     */
    override fun createView(context: Context) = AboutView2(context).apply {
        presenter = AboutPresenter(AboutModel(context))
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The key has no fields, so this placeholder is the only thing put in the parcel.
        dest.writeInt(1)
    }

    override fun toString() = "About"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AboutKey> {
            override fun createFromParcel(source: Parcel): AboutKey {
                // Consumes the marker written by writeToParcel
                source.readInt()
                return AboutKey()
            }

            override fun newArray(size: Int) = arrayOfNulls<AboutKey?>(size)
        }
    }
}
