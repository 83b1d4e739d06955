/*
 * Gives access to the host ComponentActivity and lets callers register and unregister window-focus
 * listeners. The nested interfaces define callbacks for activity results, focus changes and
 * permission results.
 */
package app.flow.services

import android.content.Intent
import androidx.activity.ComponentActivity

interface ActivityService {

    val activity: ComponentActivity

    fun addWindowFocusListener(listener: WindowFocusListener)

    fun removeWindowFocusListener(listener: WindowFocusListener)

    interface ActivityResultListener {

        fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        )
    }

    interface WindowFocusListener {

        fun onWindowFocusChanged(hasFocus: Boolean)
    }

    /**
     * The permissions and grantResults arrays are parallel: each grant code belongs to the
     * permission at the same index.
     */
    interface PermissionResultListener {
        fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        )
    }
}
