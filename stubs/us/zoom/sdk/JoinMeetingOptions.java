package us.zoom.sdk;

/** Stand-in for the Zoom SDK's join options (see ZoomSDK); the stand-in only keeps them. */
public class JoinMeetingOptions {
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
    public boolean no_driving_mode;
    public boolean no_webinar_register_dialog;
    public int meeting_views_options;
}
