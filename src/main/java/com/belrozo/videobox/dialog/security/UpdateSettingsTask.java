/*
 * Queued action that refreshes the security dialog by calling updateUi; the dialog queues it under
 * the key updateMeetingSettings for a group of conference status events.
 */
package com.belrozo.videobox.dialog.security;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

final class UpdateSettingsTask extends EventAction {

    final InMeetingSecurityDialog dialog;

    UpdateSettingsTask(InMeetingSecurityDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void run(IUIElement target) {
        dialog.updateUi();
    }
};
