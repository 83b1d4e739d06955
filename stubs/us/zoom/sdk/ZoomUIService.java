package us.zoom.sdk;

/** Stand-in for the Zoom SDK's UI settings (see ZoomSDK). */
public class ZoomUIService {
    private boolean minimizeMeetingEnabled;

    public void enableMinimizeMeeting(boolean enable) {
        minimizeMeetingEnabled = enable;
    }

    public boolean isMinimizeMeetingEnabled() {
        return minimizeMeetingEnabled;
    }
}
