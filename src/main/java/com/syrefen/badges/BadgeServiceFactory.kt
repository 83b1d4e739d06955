/*
 * Builds the DefaultBadgeService that Koin supplies for BadgeService, taking the Android context
 * and three collaborators from the resolving scope.
 */
package com.syrefen.badges

import com.syrefen.events.EventComponentsSource
import com.allenex.syrefen.services.app.CurrentEventStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BadgeServiceFactory : (Scope, ParametersHolder) -> BadgeService {

  override fun invoke(s: Scope, i: ParametersHolder): DefaultBadgeService {
    // Null qualifiers and parameters resolve each dependency by type alone, so a missing
    // definition makes creation fail.
    return DefaultBadgeService(
      s.androidContext(),
      s.get<CurrentEventStore>(null, null),
      s.get<EventComponentsSource>(null, null),
      s.get<BadgeSourceRegistry>(null, null)
    )
  }
}
