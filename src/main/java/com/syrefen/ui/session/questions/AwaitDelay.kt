/*
 * Suspends the collector's coroutine for 1750 milliseconds without emitting anything.
 */
package com.syrefen.ui.session.questions

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.awaitDelay() = delay(1750L)
