package us.zoom.sdk;

/** Stand-in for the Zoom SDK's chat message (see ZoomSDK). */
public interface InMeetingChatMessage {
    String getContent();
}
