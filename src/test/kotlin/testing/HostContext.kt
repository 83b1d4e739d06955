/*
 * Lets a screen that expects the app's main activity run inside any test ComponentActivity. It
 * applies AppTheme and answers three getSystemService names with local objects for the activity,
 * its window and back handling. Focus listeners and the back-press switch are accepted and
 * ignored. Every other name falls through to the wrapped activity.
 */
package testing

import android.view.ContextThemeWrapper
import androidx.activity.ComponentActivity
import app.flow.services.ActivityService
import app.flow.services.NavigationService
import app.flow.services.WindowService
import ru.nashestvie.custom.R

/**
 * The services the app's main activity hands its screens (activity, window, back handling), for a screen
 * shown in a test activity; back presses are counted.
 */
class HostContext(private val host: ComponentActivity) : ContextThemeWrapper(host, R.style.AppTheme) {
    /**
     * Starts at 0 and is raised only by the navigation service's onBackPressed, so a test can
     * check that a screen asked to go back.
     */
    var backPresses = 0

    private val activityService = object : ActivityService {
        override val activity: ComponentActivity = host
        override fun addWindowFocusListener(listener: ActivityService.WindowFocusListener) = Unit
        override fun removeWindowFocusListener(listener: ActivityService.WindowFocusListener) = Unit
    }

    private val navigationService = object : NavigationService {
        override fun setBackPressEnabled(enabled: Boolean) = Unit
        override fun onBackPressed() {
            backPresses++
        }
    }

    private val windowService = object : WindowService {
        override val window = host.window
    }

    override fun getSystemService(name: String): Any? = when (name) {
        "syrefen.activity-service" -> activityService
        "syrefen.navigation-service" -> navigationService
        "syrefen.window-service" -> windowService
        else -> super.getSystemService(name)
    }
}
