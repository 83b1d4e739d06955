/*
 * Routes service actions and service start and stop requests through the application instance.
 * Action strings are turned into showing or removing the PT notification via NotificationMgr
 * rather than being delivered to a running service. Every method except stopService does nothing
 * while VideoBoxApplication.getInstance() is null. Starting a service builds an explicit Intent
 * from the app's package name and the target class name and hands it to
 * ZmServiceUtils.startService. Along with it go a flag, either derived from whether the app is in
 * front or fixed to false, and the app's multi-process setting.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.PTService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZMBaseService;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmServiceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * some help methods to doAction to the {@link PTService}
 */
public final class ServiceHelper {
    private static final String TAG = "ZMServiceHelper";

    public static void performServiceAction(String serviceActionStr) {
        dispatchServiceAction(serviceActionStr);
    }

    public static void dispatchServiceAction(String serviceActionStr) {
        // Both branches call notifyServiceState, so the outcome is the same on every Android
        // version.
        if (ZmOsUtils.isAtLeastO()) {
            notifyServiceState(serviceActionStr);
        } else {
            notifyServiceState(serviceActionStr);
        }
    }

    static void notifyServiceState(String serviceActionStr) {
        VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        if (videoBoxApplication == null) {
            return;
        }
        // Comparing from the constant side lets a null action fall through both checks without an
        // exception; actions other than these three are ignored.
        if (PTService.ACTION_SHOW_NOTIFICATION.equals(serviceActionStr)) {
            NotificationMgr.showPTNotification(videoBoxApplication, false);
        } else if (PTService.ACTION_HIDE_NOTIFICATION.equals(serviceActionStr)
                || PTService.ACTION_CLEAR_NOTIFICATION.equals(serviceActionStr)) {
            NotificationMgr.removePTNotification(videoBoxApplication);
        }
    }

    public static void startService(String action, Bundle args, Class<? extends ZMBaseService> cls) {
        VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        if (videoBoxApplication == null) {
            return;
        }
        String serviceActionStr = null;

        ZMLog.i(TAG, "SDK model no service.  doServiceAction : " + serviceActionStr);
        if (PTService.ACTION_SHOW_NOTIFICATION.equals(serviceActionStr)) {
            NotificationMgr.showPTNotification(videoBoxApplication, false);
            return;
        }

        if (PTService.ACTION_HIDE_NOTIFICATION.equals(serviceActionStr)
                || PTService.ACTION_CLEAR_NOTIFICATION.equals(serviceActionStr)) {
            NotificationMgr.removePTNotification(videoBoxApplication);
            return;
        }

        // PTService and ConfService are never started through this method; the request is logged
        // as an error and dropped.
        if (cls == PTService.class || cls == ConfService.class) {
            ZMLog.e(TAG, "SDK model no service.  doServiceAction : " + serviceActionStr);
            return;
        }
        Intent serviceIntent = new Intent();
        // The bundle is nested under the action string as a single extra, not set as the intent
        // action. It is dropped when action is empty or args is null.
        if (!ZmStringUtils.isEmptyOrNull(action)) {
            if (args != null) {
                serviceIntent.putExtra(action, args);
            }
        }
        serviceIntent.setClassName(videoBoxApplication.getPackageName(), cls.getName());
        // The third argument is true when the app is not in front.
        ZmServiceUtils.startService(videoBoxApplication, serviceIntent,
                !videoBoxApplication.isAppInFront(), videoBoxApplication.isMultiProcess());
    }

    private static void startServiceIntentForClass(String serviceActionStr, Bundle serviceActionArg, Class cls) {
        VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        if (videoBoxApplication == null) {
            return;
        }
        Intent serviceIntent = new Intent();
        // Unlike startService, the action becomes the intent's action, and the bundle's entries
        // are copied as top-level extras. The flag passed third is always false.
        if (serviceActionStr != null) {
            serviceIntent.setAction(serviceActionStr);
        }
        if (serviceActionArg != null) {
            serviceIntent.putExtras(serviceActionArg);
        }
        serviceIntent.setClassName(videoBoxApplication.getPackageName(), cls.getName());
        ZmServiceUtils.startService(videoBoxApplication, serviceIntent,
                false, videoBoxApplication.isMultiProcess());
    }

    /**
     * Same as startServiceIntentForClass, but the class is limited to ZMBaseService subclasses.
     */
    private static void startServiceIntent(String serviceActionStr, Bundle serviceActionArg,
                                           Class<? extends ZMBaseService> cls) {
        VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        if (videoBoxApplication == null) {
            return;
        }
        Intent serviceIntent = new Intent();
        if (serviceActionStr != null) {
            serviceIntent.setAction(serviceActionStr);
        }
        if (serviceActionArg != null) {
            serviceIntent.putExtras(serviceActionArg);
        }
        serviceIntent.setClassName(videoBoxApplication.getPackageName(), cls.getName());
        ZmServiceUtils.startService(videoBoxApplication, serviceIntent,
                false, videoBoxApplication.isMultiProcess());
    }

    /**
     * Works from explicit package and class names, so it needs no application instance. Any
     * exception from stopService is logged and swallowed, and its boolean result is discarded, so
     * the caller cannot tell whether a service was stopped.
     */
    public static void stopService(Context context, String packageName, String clsName) {
        ZMLog.d(TAG, "stop %s Service", clsName);
        Intent intent = new Intent();
        intent.setClassName(packageName, clsName);
        try {
            context.stopService(intent);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "stop %s Service exception", clsName);
        }
    }

}
