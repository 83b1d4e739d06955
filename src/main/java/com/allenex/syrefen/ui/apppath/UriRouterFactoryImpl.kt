/*
 * Creates a fresh UriDispatcher, with its own handler instances, for each context passed in.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import com.allenex.syrefen.services.app.AppEventHandlerFactory

class UriRouterFactoryImpl : AppEventHandlerFactory {
    override fun createHandler(context: Context): UriDispatcher {
        return UriDispatcher(context)
    }
}
