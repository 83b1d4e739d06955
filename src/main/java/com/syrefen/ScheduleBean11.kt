/*
 * Builds the GroupIdsSource by wrapping the ProfileRepository that the scope resolves in a
 * DefaultGetProfileGroupsUseCase; lookup parameters are ignored, and resolution fails if
 * ProfileRepository has no definition.
 */
package com.syrefen

import com.syrefen.domain.DefaultGetProfileGroupsUseCase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.profile.data.ProfileRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean11 : Function2<Scope, ParametersHolder, GroupIdsSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): GroupIdsSource {
    return DefaultGetProfileGroupsUseCase(scope.get<ProfileRepository>())
  }
}
