/*
 * Queued action that holds a user event's type, user id and extra value. When run, it passes only
 * the type to refreshOnPrivilegeChange, which refreshes the dialog for types 0 and 1.
 */
package com.belrozo.videobox.dialog.security;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

final class UserEventTask extends EventAction {

    final long userId;
    final int extra;
    final int type;
    final InMeetingSecurityDialog dialog;

    UserEventTask(InMeetingSecurityDialog dialog, String name, int type, long userId, int extra) {
        super(name);

        this.dialog = dialog;
        this.type = type;
        this.userId = userId;
        this.extra = extra;
    }

    @Override
    public void run(IUIElement target) {
        dialog.refreshOnPrivilegeChange(type);
    }
}
