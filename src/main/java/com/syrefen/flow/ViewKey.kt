/*
 * Parcelable key that creates its view for a context. By default it reports a LEFT origin and is
 * not retained.
 */
package com.syrefen.flow

import android.content.Context
import android.os.Parcelable
import android.view.View

interface ViewKey : Parcelable {

    val origin: Origin
        get() = Origin.LEFT

    val isRetained: Boolean
        get() = false

    enum class Origin {

        LEFT, RIGHT
    }

    fun createView(context: Context): View
}
