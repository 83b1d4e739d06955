package com.syrefen.flow

import android.content.Context
import android.view.View
import flow.x_2

/**
 * May return a cached view for an equal key instead of a new one.
 */
interface ViewFactory {
    fun getView(
        context: Context,
        traversal: x_2,
        key: ViewKey
    ): View
}
