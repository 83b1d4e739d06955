/*
 * Model for session details: suspend calls change state, and the two flows emit content and
 * favourite status.
 */
package com.syrefen.ui.session

import kotlinx.coroutines.flow.Flow

interface SessionDetailsModelContract {

  suspend fun refresh()
  suspend fun setFavorite(isFavorite: Boolean)
  suspend fun selectTab(tab: SessionDetailsTab)

  fun contentFlow(): Flow<SessionDetailsContent>
  fun favoriteFlow(): Flow<Boolean>
}
