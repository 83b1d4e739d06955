package us.zoom.sdk;

/** Stand-in for the Zoom SDK's join params (see ZoomSDK). */
public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
