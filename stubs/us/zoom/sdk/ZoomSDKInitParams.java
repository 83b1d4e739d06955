package us.zoom.sdk;

/** Stand-in for the Zoom SDK's init params (see ZoomSDK). */
public class ZoomSDKInitParams {
    public String domain;
    public String appKey;
    public String appSecret;
}
