package us.zoom.sdk;

/** Stand-in for the Zoom SDK's upgrade prompt kinds (see ZoomSDK). */
public enum FreeMeetingNeedUpgradeType {
    FreeMeetingNeedUpgradeType_NONE,
    FreeMeetingNeedUpgradeType_BY_ADMIN,
    FreeMeetingNeedUpgradeType_BY_GIFTURL
}
