/*
 * Picks the event's background image URL for the device's screen density. It uses the Android
 * background when one exists and the default background otherwise.
 */
package com.syrefen.events

import android.content.Context
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.androidBackground
import com.syrefen.api.content.entities.defaultBackgroundUrl
import com.syrefen.view.Density
import com.syrefen.view.resolveDensity

fun EventSettings.backgroundUrl(context: Context): String? {
    val background = androidBackground(this)

    if (background != null) {
        // A missing image for the density falls back to the default background
        return when (context.resolveDensity()) {
            Density.MDPI -> background.mdpi
            Density.HDPI -> background.hdpi
            Density.XHDPI -> background.xhdpi
            Density.XXHDPI -> background.xxhdpi
            Density.XXXHDPI -> background.xxxhdpi
            else -> background.mdpi
        } ?: defaultBackgroundUrl(this)
    }

    // With no Android background, only the default URL is offered.
    return defaultBackgroundUrl(this)
}
