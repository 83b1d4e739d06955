/*
 * Reads event settings and their component list for the rest of the app. It offers typed lookups
 * of the first component of a kind, flags built on those lookups, and filtering to the components
 * the app can open. It also gives the event's token, colour, theme and backgrounds, with fallbacks
 * for missing data.
 */
package com.syrefen.api.content.entities

import com.syrefen.CryptoUtils
import com.syrefen.Theme
import java.security.GeneralSecurityException

/**
 * The first component of type T, or null.
 */
inline fun <reified T : EventComponent> List<EventComponent>.findComponent(): T? =
    firstOrNull { it is T } as T?

fun List<EventComponent>.findProfileComponent() = findComponent<ProfileComponent>()

/**
 * Like the finders around it, this returns the first match only, and later components of the same
 * kind are ignored.
 */
fun List<EventComponent>.findScheduleComponent() = findComponent<ScheduleComponent>()

fun List<EventComponent>.findMapComponent() = findComponent<MapComponent>()

fun List<EventComponent>.findChatComponent() = findComponent<ChatComponent>()

fun List<EventComponent>.findMeetingsComponent() = findComponent<MeetingsComponent>()

/**
 * True when any meetings component is present, whatever its settings.
 */
fun List<EventComponent>.hasMeetingsComponent() = findMeetingsComponent() != null

fun List<EventComponent>.hasChatComponent() = findChatComponent() != null

/**
 * True only when a map component enables its global (or, below, indoor) map.
 */
fun List<EventComponent>.hasGlobalMap() = findMapComponent()?.settings?.globalMap?.isEnabled == true

fun List<EventComponent>.hasIndoorMap() = findMapComponent()?.settings?.indoorMap?.isEnabled == true

/**
 * The components this app can open: a React Native one only with an Android bundle for the
 * app's React Native version.
 */
fun List<EventComponent>.toComponents(rnVersion: String) = filter { component ->
    component !is ReactNativeComponent ||
        component.settings?.versions?.any { it.id == rnVersion && it.android != null } == true
}

/**
 * The event's API token (X-API-Token): the settings' encrypted token, decrypted with the event id;
 * null when there is none or it can't be decrypted.
 */
fun EventSettings.apiToken(): String? = settings?.authorizationToken?.let {
    try {
        // The key comes from the event id in decimal, so a token encrypted for one event fails to
        // decrypt for another.
        CryptoUtils.decryptString(it, eventId = id.toString())
    } catch (e: GeneralSecurityException) {
        // Any security failure, from bad Base64 to wrong padding, ends as no token.
        null
    }
}

/**
 * The event's accent colour; without settings or branding the default accent colour.
 */
fun EventSettings?.eventColor(): Int = (this?.branding ?: EventSettings.Branding()).accentColor

/**
 * The event's theme; without settings or branding the light one.
 */
fun EventSettings?.eventTheme(): Theme = this?.branding?.theme ?: Theme.LIGHT

/**
 * Null when the branding, its background or the android entry is missing.
 */
fun androidBackground(settings: EventSettings) = settings.branding?.background?.android

fun defaultBackgroundUrl(settings: EventSettings) = settings.branding?.menuBackground
