package com.syrefen.flow

import android.os.Parcelable
import flow.o_2

class ScreenKey : o_2 {
    /**
     * Keys must be Parcelable, otherwise this cast throws ClassCastException.
     */
    override fun a(key: Any): Parcelable =
        key as Parcelable
    override fun b(parcelable: Parcelable): Parcelable =
        parcelable
}
