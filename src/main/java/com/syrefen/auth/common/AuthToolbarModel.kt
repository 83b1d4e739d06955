/*
 * Computes the auth toolbar's state for one event on the IO dispatcher. It loads the event's
 * settings in its default locale, checks whether the profile component marks auth as required, and
 * combines that with the AuthInfo context and mode and the app type to choose menu and navigation
 * icons, with -1 meaning none.
 */
package com.syrefen.auth.common

import android.content.Context
import com.syrefen.AppType
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.eventColor
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.MenuIcons
import com.syrefen.auth.NavigationIcons
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class AuthToolbarModel(
  private val context: Context,
  private val eventId: Long,
  private val authInfo: AuthInfo,
) : ToolbarStateProvider, KoinComponent {
  
  private val locales: LocaleStore by inject()
  private val settingsRepository: EventSettingsRepository by inject()
  private val appType = get<AppConfig>().appType
  
  override suspend fun getToolbarState(): AuthToolbarState = withContext(Dispatchers.IO) {
    
    val locale = locales.defaultLocale(eventId)
    val settings = settingsRepository.load(eventId, locale)
    // False when there is no ProfileComponent or its settings are null; only the first match is
    // checked.
    val isRequiredAuth = settings.components
      .find { it is ProfileComponent }
      ?.let { it as ProfileComponent }
      ?.settings
      ?.isRequired == true
    
    val toolbarColor = settings.eventColor()
    
    // For example, MENU context with optional auth shows the menu icons, while DEFAULT context
    // shows them only in REGULAR mode, whatever the auth requirement.
    val actionsMenu = when(authInfo.context) {
      AuthInfo.Context.MENU -> if (!isRequiredAuth) MenuIcons.menuContext else -1
      AuthInfo.Context.DEFAULT -> if (authInfo.mode == AuthInfo.Mode.REGULAR) MenuIcons.defaultContext else -1
    }
    
    // For example, required auth in INITIAL mode on a non-branded app gets the initial-mode icon;
    // required auth in any other case gets none.
    val navigationIcon = when {
      !isRequiredAuth -> when(authInfo.context) {
        AuthInfo.Context.MENU -> -1
        AuthInfo.Context.DEFAULT -> NavigationIcons.defaultContext
      }
      authInfo.mode == AuthInfo.Mode.INITIAL && appType != AppType.BRANDED -> NavigationIcons.initialMode
      else -> -1
    }
    
    // hasNavigation follows the menu, not the navigation icon; the toolbar is visible if either
    // one exists.
    val hasNavigation = actionsMenu != -1
    val isToolbarVisible = hasNavigation || navigationIcon != -1
    
    AuthToolbarState(
      
      isToolbarVisible = isToolbarVisible,
      hasNavigation = hasNavigation,
      actionsMenu = actionsMenu,
      navigationIcon = navigationIcon,
      toolbarColor = toolbarColor
    )
  }
}
