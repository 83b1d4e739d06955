package com.syrefen.view

import android.content.Context

/**
 * Example: 420 dpi maps to XXHDPI, while 360 maps to XHDPI.
 */
fun Context.resolveDensity(): Density {
    // Maps the display's dpi to a density bucket; unknown values fall back to XHDPI
    return when (resources.displayMetrics.densityDpi) {
        120,
        140,
        160,
        180,
        200 -> Density.MDPI

        213,
        220,
        240,
        260 -> Density.HDPI

        280,
        300,
        320,
        340,
        360 -> Density.XHDPI

        400,
        420,
        440,
        450,
        480,
        560 -> Density.XXHDPI

        600, 640 -> Density.XXXHDPI

        else -> Density.XHDPI
    }
}
