package us.zoom.sdk;

/** Stand-in for the Zoom SDK's init callback (see ZoomSDK). */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
