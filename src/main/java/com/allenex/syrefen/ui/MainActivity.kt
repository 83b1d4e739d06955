/*
 * Hosts the app's Flow navigation inside a single activity and buffers system callbacks until the
 * splash screen is gone. attachBaseContext wraps the base context with the stored locale and
 * installs Flow with the dispatcher, a splash default key and the screen-state services, then adds
 * an inflater wrapper. onCreate inflates the layout, wires the dispatcher and its listeners,
 * restores saved screen state and pending notifications, and watches logout actions so it can open
 * the login flow. While the splash key is on top, notifications, activity results and permission
 * results are queued, and onTraversalEnd delivers them once a non-splash screen is reached.
 * getSystemService hands out the activity and a window service under string names.
 */
package com.allenex.syrefen.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.syrefen.NavigationGuard
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.auth.AuthAction
import com.syrefen.auth.RegistrationKey
import com.syrefen.auth.service.AuthBehaviourLogout
import com.syrefen.auth.service.AuthService
import com.syrefen.auth.service.AuthService2
import com.syrefen.country.CountryCodeModelProvider
import com.syrefen.events.EventBackgroundPresenter
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.flow.Dispatcher
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Navigator
import com.syrefen.flow.ScopeModelProvider
import com.syrefen.flow.ScopeServices
import com.syrefen.flow.ScreenKey
import com.syrefen.flow.TraversalListener
import com.syrefen.language.LanguageSelector
import com.syrefen.meetings.ui.MeetingDetailsKey
import com.syrefen.meetings.ui.MeetingsListKey
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationService
import com.syrefen.ui.dynamic.DynamicValuesManager
import com.syrefen.ui.extensions.CompositeInflaterExtension
import com.syrefen.ui.extensions.OutlineRoundingExtension
import com.syrefen.zoom.ZoomScreen
import com.facebook.react.modules.core.PermissionListener
import com.allenex.syrefen.services.SentryService
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.ui.splash.SplashKey
import com.minyushov.inflater.InflaterContextWrapper.Builder
import app.contextutil.withLocale
import ui.flow.FlowScreenBinding
import flow.Flow
import flow.History
import flow.HistoryFilter
import flow.Traversal
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import app.locale.LocaleProvider
import app.log.Logger2
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.permissions.PermissionListenerHolder
import com.syrefen.schedule.ScheduleStore
import app.flow.services.ActivityService
import app.flow.services.NavigationService
import app.flow.services.WindowService

class MainActivity :
    AppCompatActivity(),
    ActivityService,
    NavigationService,
    TraversalListener,
    PermissionListenerHolder,
    KoinComponent {

    /**
     * Satisfies ActivityService by exposing this same instance.
     */
    override val activity: MainActivity = this
    /**
     * The getter reads the activity's window on each access, so callers always get the current
     * one.
     */
    private val windowService = object : WindowService {
        override val window: Window get() = this@MainActivity.window
    }
    private val notificationSender: NotificationService by inject()
    private val preferences: LocaleProvider by inject()
    private val dynamicValuesManager: DynamicValuesManager by inject()
    private val navigator: Navigator by inject()
    private val authStore: AuthService2 by inject()
    private val eventsRepository: EventSettingsRepository by inject()
    private val languageSelectorFactory: LanguageSelector.Factory by inject()
    private val eventsCache: LocaleStore by inject()
    private val authService: AuthService by inject()
    private val appService: CurrentEventStore by inject()
    private val backgroundPresenter: EventBackgroundPresenter by inject()
    private val appSettings: NavigationGuard by inject()
    /**
     * The lambda reads the injected guard only when the dispatcher invokes it, so resolving the
     * guard is deferred until the first check.
     */
    private val dispatcher = Dispatcher { appSettings.canOpen(it) }
    /**
     * Always false here, so the task-root check in onCreate always applies.
     */
    private val isTest: Boolean by lazy {
        false
    }
    private lateinit var binding: FlowScreenBinding
    private lateinit var languageSelector: LanguageSelector
    /**
     * One-shot: deliverPermissionResult clears it after its first delivery, so each registration
     * receives at most one result.
     */
    private var permissionListener: PermissionListener? = null
    /**
     * These three queues fill while the splash key is on top and are drained in onTraversalEnd, in
     * declaration order.
     */
    private val pendingNotifications = LinkedList<Notification>()
    private val pendingActivityResults = LinkedList<ActivityResult>()
    private val pendingPermissionResults = LinkedList<PermissionResult>()
    private val screenStates = ScreenStates()
    /**
     * addWindowFocusListener keeps this list free of duplicates.
     */
    private val windowFocusListeners = arrayListOf<ActivityService.WindowFocusListener>()

    /**
     * A listener set through setPermissionListener takes precedence over the dispatcher. It is
     * cleared after use, so the next result goes back to the dispatcher.
     */
    private fun deliverPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val listener = permissionListener
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
            permissionListener = null
        } else {
            dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Called from onCreate before the task-root check, so these listeners are added even when the
     * activity finishes at once.
     */
    private fun registerDispatcherListeners() {
        dispatcher.addListener(this)
        dispatcher.addListener(get<EventFlow>())
        dispatcher.addListener(get<ScheduleStore>())
        dispatcher.addListener(get<ZoomScreen>())
        dispatcher.addListener(get<SentryService>())
    }

    /**
     * Reads the top of the installed Flow history, so it is valid only after attachBaseContext has
     * run Flow.configure.
     */
    private fun isSplashShown(): Boolean {
        return Flow.get(this).history.top<Any>() is SplashKey
    }

    /**
     * The saved history gets the splash key on top, pushing a new one only when it is not already
     * the top entry, so a recreated activity routes from the splash again.
     */
    private val splashOnTop = object : HistoryFilter {

        override fun scrubHistory(history: History): History {
            return if (history.top<Any>() is SplashKey) history else history.buildUpon().push(SplashKey()).build()
        }

        // Calls AppCompatActivity's onBackPressed directly, because calling this class's override
        // would route straight back into setBackPressEnabled. If that call throws, the activity
        // finishes with its exit transition instead.
        fun onRootBack() {
            try {
                super@MainActivity.onBackPressed()
            } catch (e: Throwable) {
                supportFinishAfterTransition()
            }
        }
    }

    /**
     * Kept until the next permission result arrives, whether that result is delivered at once or
     * from the queue.
     */
    override fun setPermissionListener(listener: PermissionListener) {
        permissionListener = listener
    }

    /**
     * Runs before onCreate, so the language selector, localized context and Flow all exist by the
     * time onCreate uses them. The recreate callback restarts the activity so a newly chosen
     * language takes effect.
     */
    override fun attachBaseContext(base: Context) {
        languageSelector = languageSelectorFactory.create(
            { ActivityCompat.recreate(this) },
            { onBackPressed() }
        )
        val localizedBase = base.withLocale(this.preferences.currentLocale.locale)
        // Below API level 26, the localized configuration is also applied to the activity as an
        // override configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            applyOverrideConfiguration(localizedBase.resources.configuration)
        }
        // The splash key is the default key, so a fresh start without saved history opens on the
        // splash screen.
        val splash = SplashKey()
        val flowActivityDispatcher = dispatcher
        val rootScreenKey = ScreenKey()
        val flowContextWrapper = Flow.configure(localizedBase, this)
            .keyParceler(rootScreenKey)
            .dispatcher(flowActivityDispatcher)
            .defaultKey(splash)
            .addServicesFactory(ScopeServices(screenStates.getScreens()) { Flow.get(this).history })
            .install()

        // Wraps the Flow context, so views inflated through this activity pass through the
        // dynamic-values listener, outline rounding and CustomViewFactory.
        val inflaterContextWrapper = Builder(flowContextWrapper)
            .addListener(dynamicValuesManager)
            .addListener(CompositeInflaterExtension(listOf(OutlineRoundingExtension())))
            .addInterceptor(CustomViewFactory())
            .build()
        super.attachBaseContext(inflaterContextWrapper)
    }

    /**
     * A listener that is already present is ignored, so it is notified only once per focus change.
     */
    override fun addWindowFocusListener(listener: ActivityService.WindowFocusListener) {
        if (!windowFocusListeners.contains(listener)) {
            windowFocusListeners.add(listener)
        }
    }

    override fun setBackPressEnabled(isEnabled: Boolean) {
        // When the dispatcher does not consume the back press, it is passed on to the flow; at the
        // root of the history it goes to the activity.
        if (!dispatcher.handleBackPressed(isEnabled) && !Flow.get(this).goBack()) {
            splashOnTop.onRootBack()
        }
    }

    /**
     * Nothing is delivered while the destination is still the splash screen. If no language is
     * stored and the selector opens, the method returns and the queues wait for a later traversal.
     */
    override fun onTraversalEnd(traversal: Traversal) {
        if (traversal.destination.top<Any>() is SplashKey) {
            return
        }
        if (preferences.language == null && languageSelector.show(this)) {
            return
        }
        // Drains every queued notification with peek and poll, showing each one in its own
        // coroutine on the IO dispatcher.
        while (pendingNotifications.peek() != null) {
            pendingNotifications.poll()?.let { notification ->
                lifecycleScope.launch(Dispatchers.IO) {
                    notificationSender.show(this@MainActivity, notification)
                }
            }
        }
        // Queued activity results are replayed to the dispatcher in arrival order.
        while (pendingActivityResults.peek() != null) {
            pendingActivityResults.poll()?.let { result ->
                dispatcher.onActivityResult(result.requestCode, result.resultCode, result.data)
            }
        }
        // Queued permission results go through deliverPermissionResult, so a pending one-shot
        // listener still gets the first of them.
        while (pendingPermissionResults.peek() != null) {
            pendingPermissionResults.poll()?.let { result ->
                deliverPermissionResult(result.requestCode, result.permissions, result.grantResults)
            }
        }
    }

    override fun removeWindowFocusListener(listener: ActivityService.WindowFocusListener) {
        windowFocusListeners.remove(listener)
    }

    /**
     * For example, "syrefen.window-service" returns windowService, and
     * "syrefen.navigation-service" returns this activity. Any other name falls through to the
     * platform lookup.
     */
    override fun getSystemService(name: String): Any? {
        return when (name) {
            "syrefen.navigation-service",
            "syrefen.activity-service" -> this
            "syrefen.window-service" -> windowService
            else -> super.getSystemService(name)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // While the splash screen shows, the result is queued for onTraversalEnd instead of
        // reaching the dispatcher.
        if (isSplashShown()) {
            pendingActivityResults += ActivityResult(requestCode, resultCode, data)
        } else {
            dispatcher.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Every system back press goes through the same dispatcher-then-Flow chain as
        // setBackPressEnabled(true).
        setBackPressEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is drawn behind the system bars, so views must handle the window insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = FlowScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        backgroundPresenter.bind(binding.image)
        dispatcher.initViews(binding, navigator)
        registerDispatcherListeners()
        // A launch that is not the task root finishes right away, skipping state restore and the
        // logout observer.
        if (!this.isTaskRoot && !isTest) {
            Logger2.info(TAG, "Launcher activity is not a root of the task")
            finish()
            return
        }
        // Restores the state that onSaveInstanceState wrote, including notifications that were
        // still queued under KEY_NOTIFICATIONS.
        if (savedInstanceState != null) {
            screenStates.restoreScreens(savedInstanceState)
            savedInstanceState.getParcelableArrayList<Notification>(KEY_NOTIFICATIONS)?.let {
                pendingNotifications += it
            }
        }
        // The launch intent's notification is read only on a fresh start. After recreation, the
        // saved queue already holds any notification that was not yet shown.
        if (savedInstanceState == null) {
            intent.getParcelableExtra<Notification>("notification")?.let {
                pendingNotifications += it
            }
        }
        // Reacts only to a logout for an event id other than -1 that matches the current event. A
        // non-silent logout always passes. A silent one passes only if the event's profile
        // component settings have isRequired set to true, and any failure while loading those
        // settings counts as false. For example, a silent logout for the current event whose
        // isRequired is false is dropped.
        authStore.observeAuthState()
            .filter {
                it is AuthAction.LogoutAction &&
                    it.eventId != -1L &&
                    appService.getCurrentEventId() == it.eventId &&
                    (
                    !it.isSilent() || run {
                        try {
                            val defaultLocale = eventsCache.defaultLocale(it.eventId)
                            val eventSettings = eventsRepository.load(it.eventId, defaultLocale)
                            val authSettings = eventSettings.components.findProfileComponent()?.settings
                            (authSettings)?.isRequired == true
                        } catch (e: Throwable) {
                            Logger2.info(TAG, "Unable to get auth settings to perform auth navigation: ${e.message}")
                            false
                        }
                    }
                    )
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // Waits until the activity is started before opening the login navigator for the
                // logged-out event.
                lifecycleScope.launchWhenStarted {
                    authService.createNavigator(
                        AuthBehaviourLogout(this@MainActivity, it.eventId)
                    ).showLogin()
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the dispatcher that onCreate initialized with the views and listeners.
        dispatcher.reset()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent
            .getParcelableExtra<Notification>("notification")
            ?.let {
                // Queued while the splash screen shows; otherwise shown at once on the IO
                // dispatcher.
                if (isSplashShown()) {
                    pendingNotifications += it
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        notificationSender.show(this@MainActivity, it)
                    }
                }
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Same queueing rule as onActivityResult, so the one-shot listener sees results only after
        // the splash screen is gone.
        if (isSplashShown()) {
            pendingPermissionResults += PermissionResult(requestCode, permissions, grantResults)
        } else {
            deliverPermissionResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super so the saved history has the splash key on top, and a restored activity
        // starts from the splash screen again.
        Flow.get(this).setHistoryFilter(splashOnTop)
        super.onSaveInstanceState(outState)
        screenStates.saveScreens(outState)
        // Only queued notifications that were not yet delivered are saved, as a list under
        // KEY_NOTIFICATIONS.
        if (!pendingNotifications.isEmpty()) {
            outState.putParcelableArrayList(KEY_NOTIFICATIONS, ArrayList(pendingNotifications))
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes any open language selector whenever the activity stops.
        languageSelector.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards the change to each registered listener in registration order.
        for (listener in windowFocusListeners) {
            listener.onWindowFocusChanged(hasFocus)
        }
    }

    /**
     * getScreens appends the four providers on every call, so calling it twice would duplicate
     * them. restoreScreens and saveScreens act on whatever the list holds, which is nothing if
     * getScreens has not run.
     */
    private class ScreenStates {

        private val screens = arrayListOf<ScopeModelProvider<*>>()

        fun getScreens(): List<ScopeModelProvider<*>> {
            screens += MeetingsListKey()
            screens += MeetingDetailsKey()
            screens += CountryCodeModelProvider()
            screens += RegistrationKey()
            return screens
        }

        fun restoreScreens(savedState: Bundle) {
            for (screen in screens) {
                screen.restore(savedState)
            }
        }

        fun saveScreens(outState: Bundle) {
            for (screen in screens) {
                screen.save(outState)
            }
        }
    }

    /**
     * Keeps the permission callback's arguments so the result can be delivered after the splash
     * screen closes.
     */
    private class PermissionResult(
        val requestCode: Int,
        val permissions: Array<String>,
        val grantResults: IntArray
    )

    /**
     * Keeps the activity-result arguments so they can be replayed to the dispatcher later.
     */
    private class ActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    companion object {
        private const val TAG = "MainActivity"
        /**
         * The same key is used when saving pending notifications and when restoring them in
         * onCreate.
         */
        private const val KEY_NOTIFICATIONS = "notifications"
    }
}
