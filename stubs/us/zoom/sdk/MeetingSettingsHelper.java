package us.zoom.sdk;

/** Stand-in for the Zoom SDK's join settings (see ZoomSDK): it keeps what the app sets. */
public class MeetingSettingsHelper {
    /**
     * The join in this stub ignores these, unlike the SDK, which applies them.
     */
    private boolean autoConnectVoIP;
    private boolean muteMyMicrophone;
    private boolean turnOffMyVideo;

    public void setAutoConnectVoIPWhenJoinMeeting(boolean enable) {
        autoConnectVoIP = enable;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean enable) {
        muteMyMicrophone = enable;
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean enable) {
        turnOffMyVideo = enable;
    }

    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled() {
        return autoConnectVoIP;
    }

    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled() {
        return muteMyMicrophone;
    }

    public boolean isTurnOffMyVideoWhenJoinMeetingEnabled() {
        return turnOffMyVideo;
    }
}
