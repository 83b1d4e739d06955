/*
 * Builds SentryService eagerly when Koin starts, taking context, preferences and profiles from the
 * graph.
 */
package com.allenex.syrefen.services

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleSentry = module {
  single(createdAtStart = true) {
    SentryService(
      context = androidContext(),
      preferences = get(),
      profiles = get(),
    )
  }
}
