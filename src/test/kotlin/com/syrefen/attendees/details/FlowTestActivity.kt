package com.syrefen.attendees.details

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import app.flow.services.ActivityService
import app.flow.services.NavigationService
import flow.Flow

/**
 * An activity with the app's theme whose context holds a Flow and the activity services, as
 * MainActivity's does; the keys the screens set are kept in [keys] instead of being shown.
 */
class FlowTestActivity : AppCompatActivity(), ActivityService, NavigationService {

    val keys = mutableListOf<Any>()

    override val activity: ComponentActivity get() = this

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(
            Flow.configure(base, this)
                .dispatcher { traversal, callback ->
                    keys += traversal.destination.top<Any>()
                    callback.onTraversalCompleted()
                }
                .defaultKey("start")
                .install()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ru.nashestvie.custom.R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun getSystemService(name: String): Any? = when (name) {
        "syrefen.navigation-service", "syrefen.activity-service" -> this
        else -> super.getSystemService(name)
    }

    override fun addWindowFocusListener(listener: ActivityService.WindowFocusListener) = Unit

    override fun removeWindowFocusListener(listener: ActivityService.WindowFocusListener) = Unit

    override fun setBackPressEnabled(enabled: Boolean) = Unit
}
