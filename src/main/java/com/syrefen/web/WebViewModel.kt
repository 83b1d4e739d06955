/*
 * Data a web screen reads: the resource to show, its event id and view mode, flows of app and
 * resolver state, and a finish callback.
 */
package com.syrefen.web

import com.syrefen.ViewMode
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.flow.Flow

interface WebViewModel {

    fun shouldOpenInApp(): Boolean

    fun observeAppState(): Flow<AppState>

    fun observeResources(): Flow<WebResourceResolver.ResolverState>

    val viewMode: ViewMode?

    val resource: WebResource

    val eventId: Long

    fun onFinish()
}
