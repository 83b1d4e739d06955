/*
 * Resolves a ProfileRepository from Koin whenever it is invoked, with the stored qualifier and
 * parameters.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.profile.data.ProfileRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectProfileRepository(
	private val thisInject: KoinComponent,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
): () -> ProfileRepository {
	override fun invoke(): ProfileRepository {

		// A component that owns a scope resolves from it; otherwise the lookup goes to the root
		// scope of its Koin instance.
		val scope = if (thisInject is KoinScopeComponent) {
			thisInject.scope
		}
		else {
			thisInject.getKoin().scopeRegistry.rootScope
		}

		return scope.get(ProfileRepository::class, qualifier, parameters)
	}
}
