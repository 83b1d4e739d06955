/*
 * Declares what a menu item source must provide: a flow of adapter items, refresh and selection
 * requests, event context, and authorization handling.
 */
package com.syrefen.menu

import com.syrefen.analytics.AnalyticsTracker
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

interface MenuDataSource {

  fun refresh()

  suspend fun selectItem(id: String)

  val items: Flow<List<AdapterItem>>
  val isEmpty: Boolean
  val eventId: Long
  val analytics: AnalyticsTracker

  suspend fun hasAuthorization(): Boolean
  suspend fun handleAuthReturn(page: Menu.AuthReturnView)
}
