/*
 * Resolves an AttendeeRepository from Koin each time it is invoked, using the stored qualifier and
 * parameters, so the lookup happens at call time rather than at construction.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.attendees.data.AttendeeRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectAttendeeRepository(
	private val thisInject: KoinComponent,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
): () -> AttendeeRepository {

	override fun invoke(): AttendeeRepository {

		// Components with their own Koin scope resolve there; all others resolve from the root
		// scope.
		val scope = if (thisInject is KoinScopeComponent) {
			thisInject.scope
		}
		else {
			thisInject.getKoin().scopeRegistry.rootScope
		}

		return scope.get(AttendeeRepository::class, qualifier, parameters)
	}
}
