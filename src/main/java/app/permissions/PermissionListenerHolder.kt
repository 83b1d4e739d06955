/*
 * A single method; the implementer keeps this listener for the coming permission result.
 */
package app.permissions

import com.facebook.react.modules.core.PermissionListener

/**
 * An activity that hands the next permission result to a listener set here.
 */
interface PermissionListenerHolder {
    fun setPermissionListener(listener: PermissionListener)
}
