package com.belrozo.videobox.confapp;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * Stand-in for the Zoom SDK's conference manager (the SDK is not served here; see
 * us.zoom.sdk.ZoomSDK): the current meeting's status and the leave and end actions, on the
 * stand-in meeting service. The user is never the host, and there is no webinar context.
 */
public final class ConfMgr {

    private static final ConfMgr instance = new ConfMgr();

    private ConfMgr() {
    }

    public static ConfMgr getInstance() {
        return instance;
    }

    /** Null when there is no meeting. */
    public CmmConfStatus getConfStatusObj() {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        return service != null && service.getCurrentRtcMeetingNumber() != 0 ? new CmmConfStatus(false) : null;
    }

    /** Null: the stand-in holds no webinar details. */
    public CmmConfContext getConfContext() {
        return null;
    }

    public void leaveConference() {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        if (service != null) {
            service.leaveCurrentMeeting(false);
        }
    }

    public void endConference() {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        if (service != null) {
            service.leaveCurrentMeeting(true);
        }
    }

    public static final class CmmConfStatus {
        private final boolean host;

        CmmConfStatus(boolean host) {
            this.host = host;
        }

        public boolean isHost() {
            return host;
        }
    }

    public static final class CmmConfContext {
        public MeetingItem getMeetingItem() {
            return null;
        }
    }

    public static final class MeetingItem {
        public String getWebinarRegUrl() {
            return null;
        }
    }
}
