/*
 * Creates an AppEventHandler from an Android Context.
 */
package com.allenex.syrefen.services.app

import android.content.Context

interface AppEventHandlerFactory {

    fun createHandler(context: Context): AppEventHandler
}
