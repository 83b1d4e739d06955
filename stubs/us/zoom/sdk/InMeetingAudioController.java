package us.zoom.sdk;

/** Stand-in for the Zoom SDK's audio controller types (see ZoomSDK). */
public interface InMeetingAudioController {
    enum MobileRTCMicrophoneError {
        MobileRTCMicrophoneError_MicMuted,
        MobileRTCMicrophoneError_FeedbackDetected,
        MobileRTCMicrophoneError_MicUnavailable
    }
}
