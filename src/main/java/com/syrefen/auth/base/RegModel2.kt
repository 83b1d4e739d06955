/*
 * Model contract for registration presenters: analytics, suspending queries about confirmation
 * types, premoderation and profile completeness, and clearing the session.
 */
package com.syrefen.auth.base

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.ProfileComponent

interface RegModel2 {
  
  val analytics: AnalyticsTracker
  
  suspend fun getConfirmationTypes(): Set<ProfileComponent.ConfirmationType>
  
  suspend fun isPremoderated(): Boolean
  
  suspend fun isProfileComplete(): Boolean
  
  fun clearSession()
}
