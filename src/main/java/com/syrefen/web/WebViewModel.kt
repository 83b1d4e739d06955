package com.syrefen.web

import com.syrefen.ViewMode
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.flow.d_2

interface WebViewModel {

    fun shouldOpenInApp(): Boolean

    fun observeAppState(): d_2<AppState>

    fun observeResources(): d_2<WebResourceResolver.ResolverState>

    fun getViewMode(): ViewMode?

    fun getResource(): WebResource?

    fun getEventId(): Long

    fun onFinish()
}
