/*
 * Supplies ScheduleStore as a SessionIdTracker with no dependencies; the module registers it as a
 * single, so every lookup shares one tracker.
 */
package com.syrefen

import com.syrefen.data.SessionIdTracker
import com.syrefen.schedule.ScheduleStore
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean2 : Function2<Scope, ParametersHolder, ScheduleStore> {
  override fun invoke(scope: Scope, context: ParametersHolder): ScheduleStore {
    return SessionIdTracker()
  }
}
