/*
 * Exposes app, device and event data to React Native JavaScript as a native module. initialize()
 * starts two flows in a main-thread scope that push event settings and badge totals to JavaScript
 * as app events. onCatalystInstanceDestroy() cancels that scope, which ends the streams and any
 * pending queries. The promise-based methods answer one-shot queries, some directly and some by
 * launching coroutines in the same scope. Both the settings stream and the one-shot settings query
 * build their payload with the same toNativeMap extension.
 */
package com.syrefen.react

import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import app.contextutil.DeviceId2
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.ViewMode
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.apiToken
import com.syrefen.api.content.entities.eventTheme
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.badges.BadgeService
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.facebook.react.bridge.NativeMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import app.theme.getColor
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import network.NetworkTypeResolver
import app.locale.LocaleProvider

/**
 * An eventId of -1 means there is no current event. onApplicationLoadedAction runs on the main
 * thread whenever JavaScript calls onApplicationLoaded.
 */
internal class ReactModuleApp(
    context: ReactApplicationContext,
    private val eventId: Long,
    private val mode: ViewMode,
    private val onApplicationLoadedAction: () -> Unit
) : ReactContextBaseJavaModule(context), KoinComponent {

    companion object {
        /**
         * Rejection code shared by getCurrentEventId and every failure of getCurrentEventSettings.
         */
        private const val ERROR_NO_EVENT = "ev_app_no_current_event"
    }

    private val deviceId: DeviceId2 by inject()

    private val appLocales: LocaleProvider by inject()

    private val eventLocales: LocaleStore by inject()

    private val eventSettings: EventSettingsRepository by inject()

    private val badges: BadgeService by inject()

    /**
     * Every flow and every launched query in this class runs in this scope, so cancelling it stops
     * all of them together.
     */
    private val scope = CoroutineScopes.createMainScope()

    private val installationId get() = deviceId.value

    override fun getName(): String {
        return "Application"
    }

    override fun initialize() {
        super.initialize()

        // flatMapLatest drops the old settings observation when the selected locale changes and
        // observes again with the new locale. Pairing the locale with the settings lets
        // distinctUntilChanged skip an update only when both are unchanged. The catch handles
        // failures from the locale, the settings or the mapping, and the stream then ends. It sits
        // upstream of onEach, so errors thrown while emitting are not handled here.
        eventLocales.observeSelectedLocale(eventId)
            .flatMapLatest { locale ->
                eventSettings.observe(eventId, locale).map { locale to it }
            }
            .distinctUntilChanged()
            .map { (locale, settings) ->
                settings.toNativeMap(locale)
            }
            .catch { Logger2.info("React", "Unable to emit event settings update: ${it.message}") }
            .onEach {
                reactApplicationContext
                    .getJSModule(RCTNativeAppEventEmitter::class.java)
                    .emit("syrefen.event-settings", it)
            }
            .launchIn(scope)

        // Sends each badge total as "syrefen.badge-value"; a failure in badges.total ends this
        // stream after logging.
        badges.total
            .catch { Logger2.info("React", "Unable to emit badge value update: ${it.message}") }
            .onEach {
                reactApplicationContext
                    .getJSModule(RCTNativeAppEventEmitter::class.java)
                    .emit("syrefen.badge-value", it)
            }
            .launchIn(scope)
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Any query still waiting is cancelled too; its CancellationException is rethrown, so that
        // promise is neither resolved nor rejected.
        scope.coroutineContext.cancel()
    }

    @ReactMethod
    fun onApplicationLoaded() {
        // Dispatchers.Main moves the action off the thread that invoked the React method and onto
        // the main thread.
        scope.launch(Dispatchers.Main) {
            onApplicationLoadedAction()
        }
    }

    @ReactMethod
    fun getInstallationId(promise: Promise) {
        promise.resolve(installationId)
    }

    @ReactMethod
    fun getLocale(promise: Promise) {
        val locale = appLocales.currentLocale
        promise.resolve(locale.code)
    }

    @ReactMethod
    fun getCurrentEventId(promise: Promise) {
        // The id is narrowed to Int before it goes to JavaScript; ids above Int.MAX_VALUE wrap
        // around.
        if (eventId != -1L) promise.resolve(eventId.toInt())
        else promise.reject(ERROR_NO_EVENT, "No current event")
    }

    @ReactMethod
    fun getEnvironment(promise: Promise) {
        // JavaScript gets the enum ordinal, so reordering the ViewMode constants changes the
        // numbers it sees.
        promise.resolve(mode.ordinal)
    }

    @ReactMethod
    fun getBadgeValue(promise: Promise) {
        scope.launch {
            try {
                // Takes only the current total. Cancellation is rethrown so the scope can stop;
                // any other failure rejects the promise.
                promise.resolve(badges.total.first())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun getNetworkConnectionType(promise: Promise) {
        val connectivity = ContextCompat.getSystemService(reactApplicationContext, ConnectivityManager::class.java)
        val connectionType = NetworkTypeResolver.resolve(connectivity)
        promise.resolve(connectionType.value)
    }

    @ReactMethod
    fun getCurrentEventSettings(promise: Promise) {
        scope.launch {
            try {
                // This one-shot call uses the currently selected locale, the same one that the
                // emitted stream follows.
                val locale = eventLocales.observeSelectedLocale(eventId).first()
                val settings = eventSettings.load(eventId, locale)
                promise.resolve(settings.toNativeMap(locale))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Every non-cancellation failure, including a settings load error, is reported as
                // the no-event error, with the cause attached.
                promise.reject(ERROR_NO_EVENT, "No current event", e)
            }
        }
    }

    /**
     * Optional values are left out rather than sent as null. title and menuBackground are added
     * only when non-empty. accentColor is added whenever branding exists, and apiToken only when
     * it is non-empty. menuColor, theme, isProfileEnabled and locale are always present.
     */
    private fun EventSettings.toNativeMap(locale: String): NativeMap {
        val settings = this

        val eventSettings = WritableNativeMap()

        with(settings) {
            branding?.also {
                if (!it.title.isNullOrEmpty()) eventSettings.putString("title", it.title)
                if (!it.menuBackground.isNullOrEmpty()) eventSettings.putString("menuBackground", it.menuBackground)
                eventSettings.putString("accentColor", it.accentColor.toReactColor())
            }

            apiToken()?.takeIf { it.isNotEmpty() }?.also {
                eventSettings.putString("apiToken", it)
            }

            val theme = eventTheme()
            val menuBgColor = theme.getColor(reactApplicationContext)
            eventSettings.putString("menuColor", menuBgColor.toReactColor())
            // Locale.US keeps the lowercased theme name the same whatever the device locale.
            eventSettings.putString("theme", eventTheme().name.lowercase(Locale.US))

            eventSettings.putBoolean("isProfileEnabled", components.findProfileComponent() != null)

            eventSettings.putString("locale", locale)
        }

        return eventSettings
    }

    // Moves the alpha byte from the front (ARGB) to the end (RGBA).
    private fun Int.toReactColor(): String {
        // ushr keeps alpha in 0..255 even when the top bit is set. For 0x80FF0000, alpha is 0x80
        // and this shl 8 is 0xFF000000; OR-ing them gives 0xFF000080, which formats as
        // "#FF000080".
        val alpha = (this and 0xFF000000.toInt()) ushr 24
        val rgba = alpha or (this shl 8)
        return String.format(Locale.US, "#%08X", rgba)
    }
}
