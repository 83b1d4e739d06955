/*
 * Single-method callback that is handed a PermissionListener to handle.
 */
package app.picker.permission;

import com.facebook.react.modules.core.PermissionListener;

public interface PermissionResultHandler {
    void handleResult(PermissionListener result);
}
