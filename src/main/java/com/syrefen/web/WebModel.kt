/*
 * Supplies the web presenter's data side. It turns the key's resource into a resolver for loading,
 * logs a screen event on finish, decides from the resource type and network state whether to open
 * in the app, and exposes app state changes.
 */
package com.syrefen.web

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.ViewMode
import com.syrefen.analytics.AnalyticsTracker
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.web.EventZipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import network.NetworkTypeResolver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WebModel(
    private val context: Context,
    override val eventId: Long,
    override val resource: WebResource,
    private val mode: ViewMode
) : WebViewModel, KoinComponent {

    /**
     * All three dependencies are injected lazily from Koin.
     */
    private val analytics by inject<AnalyticsTracker>()
    private val webService by inject<EventZipRepository>()
    private val appService by inject<AppStateSource>()

    override val viewMode get() = mode

    /**
     * Each call builds a new resolver from the constructor's resource and eventId.
     */
    override fun observeResources() = createResolver(resource, eventId).resolve()

    override fun onFinish() {
        // A resource without a title logs no screen event.
        resource.title?.let { analytics.startScreen("Web-view $it") }
    }

    // External resources are always opened; others only with an active connection
    override fun shouldOpenInApp(): Boolean = resource.isExternal ||
        !resource.isExternal &&
        NetworkTypeResolver.isNetworkAvailable(ContextCompat.getSystemService(context, ConnectivityManager::class.java))

    /**
     * flowOn moves only the upstream collection of states onto the main dispatcher; the collector
     * keeps its own context.
     */
    override fun observeAppState(): Flow<AppState> = appService.states().flowOn(Dispatchers.Main)

    private fun createResolver(resource: WebResource, eventId: Long): WebResourceResolver {
        // Page resources resolve by URL, external resources through the zip repository for this
        // event, and any other subtype to an empty resolver.
        return when (resource) {
            is WebResource.PageResource -> WebResourceResolver.Url(resource)
            is WebResource.ExternalResource ->
                WebResourceResolver.Zip(context, webService, eventId, resource)
            else -> WebResourceResolver.Empty()
        }
    }
}
