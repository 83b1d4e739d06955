/*
 * Supplies a stream of tab lists with an analytics tracker.
 */
package com.syrefen.pager

import com.syrefen.analytics.AnalyticsTracker
import kotlinx.coroutines.flow.Flow

interface TabSource {

  val tabs: Flow<List<PagerTab>>

  val analytics: AnalyticsTracker
}
