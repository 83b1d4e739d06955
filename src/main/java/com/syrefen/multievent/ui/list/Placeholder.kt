package com.syrefen.multievent.ui.list

import com.minyushov.adapter.g_2

/**
 * A single instance, so any two Placeholder references are equal.
 */
internal object Placeholder : g_2
