/*
 * Gives empty bodies for every ZmProcessStatusMonitor.ProcessStatusListener callback, so a
 * subclass overrides only the events it handles.
 */
package com.belrozo.videobox.common.process;

import android.app.Activity;

public class ProcessStatusListenerAdapter implements ZmProcessStatusMonitor.ProcessStatusListener {
    @Override
    public void onProcessMoveToBackground(Activity activity) {

    }

    @Override
    public void onProcessMoveToFront(Activity activity) {

    }

    @Override
    public void onActivityMoveToFront(Activity activity) {

    }
}
