package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom Meeting SDK's entry point (us.zoom.sdk:mobilertc is not served here, and
 * the SDK is not rebuilt): it keeps the init state and hands out the stand-in services. It joins
 * no real meeting; see MeetingService.
 */
public final class ZoomSDK {

    private static ZoomSDK instance;

    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final ZoomUIService zoomUIService = new ZoomUIService();

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    /**
     * Initialises with the given params and reports the result to the listener: a missing
     * domain is an invalid argument. The credentials are not checked.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        if (context == null || params == null || params.domain == null || params.domain.isEmpty()) {
            listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
            return;
        }
        meetingService.setDomain(params.domain);
        initialized = true;
        listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Null until the SDK is initialised. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return initialized ? inMeetingService : null;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public ZoomUIService getZoomUIService() {
        return initialized ? zoomUIService : null;
    }
}
