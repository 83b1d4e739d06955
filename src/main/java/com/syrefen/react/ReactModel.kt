/*
 * Produces the React app for an event on the IO dispatcher. LINK configs pass the configured path
 * straight through, while ZIP configs download the event archive, unpack it and point the app at
 * the index.bundle inside. The app gets the config's properties as its initial bundle. Debug mode,
 * read from the Koin property app.debug, gates the overlay-permission check, and with LINK it
 * enables developer support.
 */
package com.syrefen.react

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.bundles.toBundle
import com.syrefen.auth.service.AuthNavigator
import com.allenex.syrefen.services.app.AppEventHandler
import com.allenex.syrefen.services.web.EventZipFile
import com.allenex.syrefen.services.web.EventZipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

/**
 * [ReactModel2] implementation.
 *
 * @param context Context.
 * @param eventId Event identifier.
 * @param bundleConfig Bundle configuration.
 * @param authNavigator Authorization behaviour.
 * @param pathHandler AppEvent deep link handler.
 */
internal class ReactModel(
    private val context: Context,
    private val eventId: Long,
    private val bundleConfig: ReactConfig,
    private val authNavigator: AuthNavigator,
    private val pathHandler: AppEventHandler
) : ReactModel2, KoinComponent {
    /**
     * Throws when the property is absent; any value other than "true", ignoring case, means false.
     */
    private val debugMode: Boolean = requireNotNull(getKoin().getProperty<String>("app.debug")).toBoolean()
    private val webService: EventZipRepository by inject()

    /**
     * For example, module "catalogs" with title "Spring" gives "Catalog Spring", and a module
     * missing from the map gives an empty string.
     */
    override val screenName: String get() =
        screenNames[bundleConfig.moduleName]?.format(bundleConfig.title) ?: ""

    /**
     * Outside debug mode this is always true; in debug on API 23 or higher it requires the overlay
     * permission, and below 23 no check applies.
     */
    override fun isBundleAvailable(): Boolean =
        !debugMode ||
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        Settings.canDrawOverlays(context)

    override suspend fun loadApp() = withContext(Dispatchers.IO) {
        when (bundleConfig.bundleType) {
            ReactBundleType.LINK -> createApp(bundleConfig)
            ReactBundleType.ZIP -> {
                // The archive is downloaded first when missing or outdated, so the bundle is unpacked
                // from current content.
                webService.download(eventId, bundleConfig.path)

                // Refers to the same event and path just downloaded, so unpacking reads that
                // archive.
                val packageZip = EventZipFile.fromUrl(context,eventId,bundleConfig.path)
                val unpackDir = packageZip.getUnpackedDir(context)
                // The bundle path is fixed before unpacking, and unpack is given this file as its
                // target.
                val bundleFile =  File(unpackDir,"index.bundle")
                val bundlePath = bundleFile.absolutePath
                webService.unpack(packageZip,unpackDir,bundleFile)

                createApp(bundleConfig, bundlePath)
            }
            else -> throw IllegalArgumentException("Unsupported ReactNativeComponent type: ${bundleConfig.bundleType}")
        }
    }

    /**
     * bundlePath defaults to the configured path, which is what the LINK branch relies on.
     */
    private fun createApp(
        config: ReactConfig,
        bundlePath: String = config.path
    ): ReactApp = DefaultReactApp(
        context,
        eventId,
        authNavigator,
        pathHandler,
        debugMode,
        config,
        bundlePath,
        config.properties.toBundle()
    )

    companion object {
        // Format templates keyed by module name, where %s takes the config's title.
        private val screenNames = mapOf(
            "social_feed" to "Activity feed %s",
            "catalogs" to "Catalog %s"
        )
    }
}

interface ReactModel2 {

    val screenName: String

    /**
     * Suspends, and may throw for a bundle type it does not support.
     */
    suspend fun loadApp(): ReactApp

    fun isBundleAvailable(): Boolean
}
