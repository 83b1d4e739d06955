/*
 * Process-wide broadcaster of SSO cloud changes. Listeners register through the single lazily
 * created instance, and notifyCloudSwitchChanged passes the new cloud value to each registered
 * listener in registration order. Registration skips duplicates.
 */
package com.belrozo.videobox.login.helper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public final class SsoCloudSwitchNotifier {

    private static String logTag = "ZmSsoCloudSwitchNotify";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SsoCloudSwitchNotifier instance;
    private List<CloudSwitchListener> listeners = new ArrayList();

    public interface CloudSwitchListener {
        void onCloudSwitchChanged(int i);
    }

    public static SsoCloudSwitchNotifier getInstance() {
        if (instance == null) {
            instance = new SsoCloudSwitchNotifier();
        }
        return instance;
    }

    /**
     * Removes the first equal entry; the size check only skips the call on an empty list.
     */
    public final void removeListener(CloudSwitchListener cloudSwitchListener) {
        if (this.listeners.size() > 0) {
            this.listeners.remove(cloudSwitchListener);
        }
    }

    /**
     * The contains check keeps each listener registered at most once, so it receives one callback
     * per notification.
     */
    public final void addListener(CloudSwitchListener cloudSwitchListener) {
        if (!this.listeners.contains(cloudSwitchListener)) {
            this.listeners.add(cloudSwitchListener);
        }
    }

    public final void notifyCloudSwitchChanged(int i) {
        String str = logTag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onCloudSwitchChange ssocloud==");
        stringBuilder.append(i);
        ZMLog.d(str, stringBuilder.toString(), new Object[0]);
        // A listener may add or remove listeners during the callback; the loop
        // runs over a snapshot of the list taken before notifying.
        if (this.listeners.size() > 0) {
            for (CloudSwitchListener listener : new ArrayList<CloudSwitchListener>(this.listeners)) {
                listener.onCloudSwitchChanged(i);
            }
        }
    }
}
