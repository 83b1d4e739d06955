/*
 * Exposes event, app, locale and installation data to a WebView's JavaScript as strings. On
 * construction it starts a flow on an IO scope that follows the current event id, then that
 * event's selected locale, then the event's settings for that locale. Each result is cached in a
 * state flow, and the JavaScript getters only read that cache. Until the first emission, those
 * getters return empty or null results. dispose cancels the scope and is what stops the
 * observation.
 */
package com.syrefen.web.js

import android.content.Context
import android.webkit.JavascriptInterface
import com.syrefen.ColorUtils
import com.syrefen.CoroutineScopes
import com.syrefen.Theme
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.apiToken
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.google.gson.JsonObject
import com.allenex.syrefen.services.app.CurrentEventStore
import app.contextutil.DeviceId2
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.locale.LocaleProvider
import app.log.Logger2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.theme.getColor

class JsDataProvider(
  private val context: Context
) : JsModule, KoinComponent {
  private val currentEventStore: CurrentEventStore by inject()
  private val localization: LocaleProvider by inject()
  private val locales: LocaleStore by inject()
  private val eventRepository: EventSettingsRepository by inject()
  private val installationStore: DeviceId2 by inject()

  private data class EventData(
    val eventId: Long,
    val locale: String,
    val settings: EventSettings
  )

  override val name: String = "JsDataProvider"

  /**
   * Construction throws if the "app.id" property is missing or is not a number.
   */
  private val applicationId = requireNotNull(getKoin().getProperty<String>("app.id")?.toLongOrNull())
  private val applicationPublicId = requireNotNull(getKoin().getProperty<String>("app.publicId"))

  private val currentEvent = MutableStateFlow<EventData?>(null)
  private val scope = CoroutineScopes.createIoScope()

  init {
    // Each flatMapLatest drops the inner observation when the event id or locale changes, so
    // settings for a previous event or locale are never written. catch completes the whole flow
    // after the first error, and currentEvent then keeps its last value.
    currentEventStore.currentEventIdFlow()
      .flatMapLatest { eventId ->
        locales.observeSelectedLocale(eventId)
          .flatMapLatest { locale ->
            eventRepository
              .observe(eventId, locale)
              .map { EventData(eventId, locale, it) }
          }
      }
      .catch { Logger2.info("WebView", "Unable to update event data: ${it.message}") }
      .onEach { currentEvent.value = it }
      .launchIn(scope)
  }

  override fun dispose() {
    scope.coroutineContext.cancel()
  }

  @JavascriptInterface
  fun getSdkVersion(): String = "3.0"

  @JavascriptInterface
  @Suppress("unused")
  fun getCurrentEventId() = currentEvent.value?.eventId?.toString()

  @JavascriptInterface
  @Suppress("unused")
  fun getEventSettings(): String {
    val json = JsonObject()

    // With no event data yet, the result is just "{}".
    currentEvent.value?.let { eventData ->
      json.addProperty("id", eventData.eventId)
      json.addProperty("locale", eventData.locale)

      val apiToken = eventData.settings.apiToken()

      // The apiToken key is left out entirely when the token is null or empty.
      if (!apiToken.isNullOrEmpty()) {
        json.addProperty("apiToken", apiToken)
      }

      eventData.settings.branding?.let { branding ->
        json.addProperty("accentColor", ColorUtils.formatColor(branding.accentColor))
        json.addProperty("title", branding.title)
        json.addProperty("menuBackground", branding.menuBackground)
        // The menu color is computed from the theme using the context, not read from a stored
        // branding color.
        json.addProperty("menuColor", ColorUtils.formatColor(branding.theme.getColor(context)))

        // This when is exhaustive, so adding a Theme value requires a new branch here.
        val themeValue = when(branding.theme) {
          Theme.LIGHT -> "light"
          Theme.DARK -> "dark"
        }

        json.addProperty("theme", themeValue)
      }
    }

    return json.toString()
  }

  @JavascriptInterface
  fun getAppSettings(): String {
    val json = JsonObject()
    json.addProperty("id", applicationId)
    json.addProperty("publicId", applicationPublicId)

    return json.toString()
  }

  @JavascriptInterface
  fun getLocale() = localization.currentLocale.code

  @JavascriptInterface
  fun getInstallationId() = installationStore.value
}
