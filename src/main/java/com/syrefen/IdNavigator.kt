/*
 * Declares opening a screen for an optional numeric id.
 */
package com.syrefen

import android.content.Context

/** Opens a screen for an id; a null id opens its default content. */
interface IdNavigator {
    fun openWithId(context: Context, id: Int?)
}
