package us.zoom.sdk;

/** Stand-in for the Zoom SDK's meeting status callback (see ZoomSDK). */
public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}
