package com.syrefen

import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Registered as a single, so every lookup of ScheduleNavigator shares this one
 * ScheduleNavigatorImpl.
 */
object ScheduleBean1 : Function2<Scope, ParametersHolder, ScheduleNavigator> {
  override fun invoke(scope: Scope, context: ParametersHolder): ScheduleNavigator {
    return ScheduleNavigatorImpl()
  }
}
