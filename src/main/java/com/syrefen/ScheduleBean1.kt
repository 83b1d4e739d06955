package com.syrefen

import kotlin.jvm.functions.Function2
import n8.a_2
import org.koin.core.scope.Scope

/**
 * Registered as a single, so every lookup of ScheduleViewState shares this one
 * ScheduleNavigatorImpl.
 */
object ScheduleBean1 : Function2<Scope, a_2, ScheduleViewState> {
  override fun invoke(scope: Scope, context: a_2): ScheduleViewState {
    return ScheduleNavigatorImpl()
  }
}
