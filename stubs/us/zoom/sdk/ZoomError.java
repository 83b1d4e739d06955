package us.zoom.sdk;

/** Stand-in for the Zoom SDK's error codes (see ZoomSDK). */
public final class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
    public static final int ZOOM_ERROR_NETWORK_UNAVAILABLE = 3;

    private ZoomError() {
    }
}
