package app.picker.permission;

import com.facebook.react.modules.core.f_2;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface PermissionResultHandler {
    void handleResult(f_2 result);
}
