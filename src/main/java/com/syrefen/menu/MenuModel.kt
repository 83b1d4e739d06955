/*
 * Builds the current event's menu as a flow of adapter items and carries out the menu's actions.
 * The items flow follows the event's selected locale. For each locale it combines the profile, the
 * localized strings, the event settings and the component badge counts into one ordered list, and
 * it drops the previous combination when the locale changes. Badge entries are split into event
 * items and service items, which are then framed by branding images. The other methods read the
 * current event id on each call to check credentials, start login, clear a component's
 * notifications or mark the menu visited.
 */
package com.syrefen.menu

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.syrefen.AppType
import com.syrefen.Theme
import com.syrefen.ProfileNavigator
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.AdministrationComponent
import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.ProfileQrComponent
import com.syrefen.api.content.entities.eventTheme
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthBehaviourMenu
import com.syrefen.auth.service.AuthService
import com.syrefen.badges.BadgeService
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.notifications.NotificationService
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import com.minyushov.adapter.AdapterItem
import app.config.AppConfig
import app.icons.IconResolver
import app.menu.DividerItem
import app.menu.MenuItem2
import app.menu2.ImageItem
import app.menu2.MenuLogoItem
import app.menu2.ResourceImageItem
import app.visits.MenuVisitTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Dependencies are resolved lazily through Koin on first access; the context supplies strings and
 * drawables and is also passed to the login behaviour.
 */
class MenuModel(
	private val context: Context
) : MenuDataSource, KoinComponent {

	private val menuSettings: AppConfig by inject()

	private val eventsRepository: LocaleStore by inject()
	private val eventsSource: EventSettingsRepository by inject()
	private val eventsCache: EventStringsRepository by inject()
	private val authStatusRepository: CredentialsDao by inject()
	private val profileStore: ProfileRepository by inject()
	private val notificationsStorage: NotificationsRepository by inject()
	private val menuVisits: MenuVisitTracker by inject()
	private val eventSession: CurrentEventStore by inject()
	private val notificationBadges: NotificationService by inject()
	private val authService: AuthService by inject()
	private val badgeStore: BadgeService by inject()
	private val sessionStore: ProfileNavigator by inject()
	override val analytics: AnalyticsTracker by inject()

	/**
	 * Not cached: each access asks the event store, so every method below acts on whichever event
	 * is current at call time.
	 */
	override val eventId: Long
		get() = eventSession.getCurrentEventId()

	/**
	 * Stays true until refresh marks the menu visited for the current event.
	 */
	override val isEmpty get() = !menuVisits.isMenuVisited(eventId)

	@OptIn(ExperimentalCoroutinesApi::class)
	override val items: Flow<List<AdapterItem>> get() = eventId.let { id ->
		// The event's id is read once: leaving the event clears the current one while this flow
		// may still be collected.
		eventsRepository.observeSelectedLocale(id)
			.transformLatest { locale ->
				emitAll(
					combine(
						profileStore.observeProfile(id),
						eventsCache.observe(id, locale),
						eventsSource.observe(id, locale),
						badgeStore.getBadges()
					) { profile, strings, settings, badges ->
						val eventItems = mutableListOf<MenuItem2>()
						val serviceItems = mutableListOf<MenuItem2>()

						// Every badge entry except the profile, profile QR and administration
						// components becomes an event item, in the order the badges map iterates.
						val eventComponentsItems = badges.entries.mapNotNull { entry ->
							when (entry.key) {
								is ProfileComponent,
								is ProfileQrComponent,
								is AdministrationComponent -> null
								else -> createBadgeItem(entry)
							}
						}
						eventItems.addAll(eventComponentsItems)

						// Only the first profile entry found is used, and attendee info below
						// depends on it being present.
						val profileItem = badges.entries.find { it.key is ProfileComponent }
							?.let { createBadgeItem(it) }

						profileItem?.let { serviceItems.add(it) }

						val profileQrItem = badges.entries.find { it.key is ProfileQrComponent }
							?.let { createBadgeItem(it) }

						profileQrItem?.let { serviceItems.add(it) }

						// Attendee info needs both a profile whose id is not -1 and a profile
						// component among the badges, so it comes after the profile and QR items.
						if (profile.id != -1L && profileItem != null) {
							// Rich text takes precedence over the plain personal info
							if (!(profile.personalInfoRichText ?: profile.personalInfo).isNullOrEmpty()) {
								// Falls back to the bundled string when the event strings carry no
								// attendee info title.
								val title = strings.attendeeInfo?.title
									?: context.getString(R.string.menu_attendee_info)

								serviceItems.add(
									MenuItem2.AttendeeInfo(
										title,
										AppCompatResources.getDrawable(
											context,
											R.drawable.menu_icon_attendee_info
										)
											?: throw IllegalArgumentException("Unable to find drawable resource"),
										R.drawable.menu_icon_attendee_info
									)
								)
							}
						}

						// Administration is placed after attendee info and before exit.
						val adminMenu = badges.entries.find { it.key is AdministrationComponent }
							?.let { createBadgeItem(it) }

						adminMenu?.let { serviceItems.add(it) }

						// Exit is offered only in multi-event apps and is always the last service
						// item.
						if (menuSettings.appType == AppType.MULTI) {
							serviceItems.add(
								MenuItem2.Exit(
									strings.menu?.exit
										?: context.getString(R.string.menu_exit),
									AppCompatResources.getDrawable(
										context,
										R.drawable.menu_icon_exit
									)
										?: throw IllegalArgumentException("Unable to find drawable resource"),
									R.drawable.menu_icon_exit
								)
							)
						}

						// Final order is header, event items, optional divider, service items,
						// bottom logo, then the Syrefen logo. The header is always first when
						// present.
						val result = mutableListOf<AdapterItem>()

						createMenuHeader(settings)?.run { result.add(this) }

						result.addAll(eventItems)

						// A divider separates the groups only when both have items; for example, 3
						// event items and 0 service items give no divider.
						if (eventItems.isNotEmpty() && serviceItems.isNotEmpty()) {
							result.add(DividerItem())
						}

						result.addAll(serviceItems)

						createMenuLogo(settings)?.run { result.add(this) }

						createSyrefenLogo(settings)?.run { result.add(this) }

						result
					}
				)
			}
			.flowOn(Dispatchers.IO)
	}

	/**
	 * The credentials lookup runs on the IO dispatcher.
	 */
	override suspend fun hasAuthorization(): Boolean = withContext(Dispatchers.IO) {
		authStatusRepository.hasCurrentCredentials(eventId)
	}

	/**
	 * The key built from the view sets where the user is taken after login: the menu for MENU, or
	 * the profile screen of the current event for PROFILE_QR.
	 */
	override suspend fun handleAuthReturn(view: Menu.AuthReturnView): Unit = withContext(Dispatchers.IO) {
		authService
			.createNavigator(
				AuthBehaviourMenu(
					context, eventId, when (view) {
						Menu.AuthReturnView.MENU -> MenuKey()
						Menu.AuthReturnView.PROFILE_QR -> sessionStore.createProfileKeyById(eventId)
					}
				)
			)
			.showLogin()
	}

	/**
	 * The component's notifications are read and passed to subscribe before they are deleted.
	 */
	override suspend fun selectItem(componentId: String): Unit = withContext(Dispatchers.IO) {
		notificationBadges.subscribe(notificationsStorage.getNotifications(componentId))
		notificationsStorage.delete(componentId)
	}

	override fun refresh() {
		menuVisits.markMenuVisited(eventId)
	}

	/**
	 * A header exists only when the branding has a top logo, and its title may be null.
	 */
	private fun createMenuHeader(settings: EventSettings): MenuLogoItem? =
		settings.branding?.topMenuLogo?.let { logo ->
			MenuLogoItem(
				logo.type,
				settings.branding?.title,
				logo.image,
				logo.url
			)
		}

	/**
	 * A bottom logo without an image yields no item, even if it has a url.
	 */
	private fun createMenuLogo(settings: EventSettings): ImageItem? =
		settings.branding?.bottomMenuLogo?.let { logo ->
			logo.image?.let { ImageItem(it, logo.url) }
		}

	/**
	 * Shown only when the branding marks it visible, with the drawable chosen by the event's dark
	 * or light theme.
	 */
	private fun createSyrefenLogo(settings: EventSettings): ResourceImageItem? =
		settings.branding?.syrefenMenuLogo?.takeIf { it.isVisible }?.run {
			ResourceImageItem(
				when (settings.eventTheme()) {
					Theme.DARK -> R.drawable.menu_logo_dark
					Theme.LIGHT -> R.drawable.menu_logo_light
				}
			)
		}

	private fun createBadgeItem(
		entry: Map.Entry<EventComponent, Int>
	): MenuItem2 {
		val component = entry.key
		// Unknown icon names fall back to the default menu icon.
		val iconResId = IconResolver.getIconResId(component.iconName, R.drawable.menu_icon_default)
		// A null component name becomes an empty title, and an icon that cannot be resolved throws
		// instead of leaving the item without an icon.
		return MenuItem2.Component(
			component.id,
			component.name ?: "",
			AppCompatResources.getDrawable(context, iconResId)
				?: throw IllegalArgumentException("Unable to find drawable resource"),
			iconResId,
			// The badge is shown while the component has pending notifications
			entry.value > 0,
			component
		)
	}
}
