/*
 * Resolves an AnalyticsTracker from Koin on every call, passing along the stored qualifier and
 * parameters.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.analytics.AnalyticsTracker
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectAnalyticsTracker(
	private val thisInject: KoinComponent,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
): () -> AnalyticsTracker {

	override fun invoke(): AnalyticsTracker {

		// A component with its own scope resolves from that scope; any other component falls back
		// to its Koin root scope.
		val scope = if (thisInject is KoinScopeComponent) {
			thisInject.scope
		}
		else {
			thisInject.getKoin().scopeRegistry.rootScope
		}

		return scope.get(AnalyticsTracker::class, qualifier, parameters)
	}
}
