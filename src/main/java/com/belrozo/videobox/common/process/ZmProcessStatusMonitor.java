/*
 * Keeps one process-wide listener registry and passes process and activity visibility events on to
 * it. Each notify method invokes the matching callback on every registered listener in HashSet
 * order, which is unspecified. The set is unsynchronized and iterated directly, so a callback that
 * adds or removes a listener makes the iterator throw ConcurrentModificationException.
 */
package com.belrozo.videobox.common.process;

import android.app.Activity;

import java.util.HashSet;

import us.zoom.androidlib.util.ZMLog;

public final class ZmProcessStatusMonitor {
    private static final String TAG = "ZmProcessStatusMonitor";
    private static final ZmProcessStatusMonitor INSTANCE = new ZmProcessStatusMonitor();
    private HashSet<ProcessStatusListener> listeners = new HashSet<>();

    private ZmProcessStatusMonitor() {

    }

    public static ZmProcessStatusMonitor getInstance() {
        return INSTANCE;
    }

    public final void removeListener(ProcessStatusListener listener) {
        listeners.remove(listener);
    }

    public final void notifyProcessMoveToBackground(Activity activity) {
        for (ProcessStatusListener l : listeners) {
            l.onProcessMoveToBackground(activity);
        }
    }

    public final void addListener(ProcessStatusListener listener) {
        listeners.add(listener);
    }

    public final void notifyProcessMoveToFront(Activity activity) {
        // Building the log line calls toString, so a null activity throws before any listener is
        // notified; the background variant logs nothing.
        ZMLog.d(TAG, "onProcessMoveToFront activity=" + activity.toString());
        for (ProcessStatusListener l : listeners) {
            l.onProcessMoveToFront(activity);
        }
    }

    public final void notifyActivityMoveToFront(Activity activity) {
        ZMLog.d(TAG, "onActivityMoveToFront activity=" + activity.toString());
        for (ProcessStatusListener l : listeners) {
            l.onActivityMoveToFront(activity);
        }
    }

    public interface ProcessStatusListener {
        void onProcessMoveToBackground(Activity activity);

        void onProcessMoveToFront(Activity activity);

        void onActivityMoveToFront(Activity activity);
    }
}
