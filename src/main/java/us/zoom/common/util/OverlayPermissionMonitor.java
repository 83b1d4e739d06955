/*
 * Tracks, in one shared instance, whether this app may draw overlays. startWatchingOverlay reads
 * the current permission and registers an app-ops listener. That listener toggles the cached flag
 * on each reported change to the overlay op for this package. canDrawOverlays returns that flag,
 * and stopWatchingOverlay unregisters the listener.
 */
package us.zoom.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class OverlayPermissionMonitor
{
  private boolean overlayAllowed;
  private AppOpsManager.OnOpChangedListener opChangedListener = null;

  private static final OverlayPermissionMonitor INSTANCE = new OverlayPermissionMonitor();

  private OverlayPermissionMonitor()
  {
  }

  /**
   * True only on API levels 26 and 27.
   */
  public static boolean isOverlayBuggyVersion()
  {
    if (!ZmOsUtils.isAtLeastM()) {
      return false;
    }
    int i = Build.VERSION.SDK_INT;
    return (i == 26) || (i == 27);
  }

  public final boolean canDrawOverlays()
  {
    return this.overlayAllowed;
  }

  public final void stopWatchingOverlay(Context paramContext)
  {
    // With no listener registered this does nothing. If the AppOpsManager is unavailable, the
    // listener is kept and stays registered.
    if (this.opChangedListener == null) {
      return;
    }
    AppOpsManager appOpsManager = (AppOpsManager)paramContext.getSystemService("appops");
    if (appOpsManager == null) {
      return;
    }
    appOpsManager.stopWatchingMode(this.opChangedListener);
    this.opChangedListener = null;
  }

  /**
   * Each call replaces any listener registered earlier and keeps the new reference for
   * stopWatchingOverlay.
   */
  public final void startWatchingOverlay(Context paramContext) {
    AppOpsManager appOpsManager = (AppOpsManager) paramContext.getSystemService(Context.APP_OPS_SERVICE);
    if (appOpsManager == null) {
      return;
    }
    if (this.opChangedListener != null) {
      appOpsManager.stopWatchingMode(this.opChangedListener);
      this.opChangedListener = null;
    }
    // The flag is read before registering, and also when the package name is empty; in that case
    // no listener is added and the flag never updates later.
    this.overlayAllowed = Settings.canDrawOverlays(paramContext);
    String pkgName = paramContext.getPackageName();
    if (ZmStringUtils.isEmptyOrNull(pkgName)) {
      return;
    }
    // Each change of the overlay op for this package flips the cached state
    this.opChangedListener = new AppOpsManager.OnOpChangedListener() {
      @Override
      public void onOpChanged(String op, String packageName) {
        if (pkgName.equals(packageName) && AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op)) {
          OverlayPermissionMonitor.this.overlayAllowed = !OverlayPermissionMonitor.this.overlayAllowed;
        }
      }
    };
    // The watch is registered with a null package, so the listener filters callbacks by package
    // name itself.
    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, opChangedListener);
  }

  public static OverlayPermissionMonitor getInstance() {
    return INSTANCE;
  }
}
