/*
 * Extension functions that turn an event theme into an ARGB content colour. Every variant ends in
 * color, so the light theme always yields 0xDE000000 and the dark one opaque white.
 */
package com.syrefen.ui.dynamic

import android.content.Context
import com.syrefen.Theme

/**
 * The colour content takes on an event's theme: dark on the light theme, white on the dark one.
 */
fun Theme.color(context: Context): Int = when (this) {
    Theme.LIGHT -> 0xDE000000.toInt()
    Theme.DARK -> 0xFFFFFFFF.toInt()
}

/**
 * The colour of the other theme, for content drawn over the theme's own colour.
 */
fun Theme.invertedColor(context: Context): Int = when (this) {
    // Swaps to the other theme before looking up its colour. Example: LIGHT becomes DARK and so
    // returns 0xFFFFFFFF.
    Theme.LIGHT -> Theme.DARK
    Theme.DARK -> Theme.LIGHT
}.color(context)

fun Theme.textColor(context: Context): Int = color(context)

fun Theme.headerTextColor(context: Context): Int = color(context)

fun colorFor(theme: Theme, context: Context): Int = theme.color(context)
