/*
 * Abstract TabSource base holding pager and component ids, with its analytics tracker injected
 * lazily through Koin.
 */
package com.syrefen.pager

import com.syrefen.analytics.AnalyticsTracker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class PagerModel(
    val pagerId: Long,
    val componentId: String,
) : TabSource, KoinComponent {
    override val analytics: AnalyticsTracker by inject()
}
