package testing

import android.view.ContextThemeWrapper
import androidx.activity.ComponentActivity
import app.flow.services.ActivityService
import app.flow.services.NavigationService
import ru.nashestvie.custom.R

/**
 * The services the app's main activity hands its screens (activity, back handling), for a screen
 * shown in a test activity; back presses are counted.
 */
class HostContext(private val host: ComponentActivity) : ContextThemeWrapper(host, R.style.AppTheme) {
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

    override fun getSystemService(name: String): Any? = when (name) {
        "syrefen.activity-service" -> activityService
        "syrefen.navigation-service" -> navigationService
        else -> super.getSystemService(name)
    }
}
