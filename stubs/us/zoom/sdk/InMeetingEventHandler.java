package us.zoom.sdk;

/** Stand-in for the Zoom SDK's answer to in-meeting prompts (see ZoomSDK). */
public interface InMeetingEventHandler {
    boolean setRegisterWebinarInfo(String name, String email, boolean cancel);
}
