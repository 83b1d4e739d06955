/*
 * Supplies the view for a key during a traversal; TransitionManager implements it with a cache.
 */
package com.syrefen.flow

import android.content.Context
import android.view.View
import flow.Traversal

interface ViewFactory {
    fun getView(
        context: Context,
        traversal: Traversal,
        key: ViewKey
    ): View
}
