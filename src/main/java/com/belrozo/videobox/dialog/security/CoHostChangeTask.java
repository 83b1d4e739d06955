/*
 * Queued action that, when run, closes the security settings screen if ConfModeHelper no longer
 * allows it, and otherwise refreshes the dialog's UI; the dialog queues it for user status changes
 * 1, 27 and 48.
 */
package com.belrozo.videobox.dialog.security;

import com.belrozo.videobox.conf.helper.ConfModeHelper;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

final class CoHostChangeTask extends EventAction {

    final InMeetingSecurityDialog dialog;

    CoHostChangeTask(InMeetingSecurityDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void run(IUIElement target) {
        if (!ConfModeHelper.canShowSecuritySettings()) {
            dialog.finishActivity();
        } else {
            dialog.updateUi();
        }
    }
}
