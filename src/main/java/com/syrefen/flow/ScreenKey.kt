/*
 * Converts Flow keys to and from parcelables by plain casts, so each key must already be
 * Parcelable.
 */
package com.syrefen.flow

import android.os.Parcelable
import flow.KeyParceler

class ScreenKey : KeyParceler {
    override fun toParcelable(key: Any): Parcelable =
        key as Parcelable
    override fun toKey(parcelable: Parcelable): Parcelable =
        parcelable
}
