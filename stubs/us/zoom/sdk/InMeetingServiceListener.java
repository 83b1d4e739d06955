package us.zoom.sdk;

import java.util.List;

/**
 * Stand-in for the Zoom SDK's in-meeting callbacks (see ZoomSDK): the callbacks the app's
 * listeners implement. The webinar prompts have empty defaults.
 */
public interface InMeetingServiceListener {

    enum VideoStatus { Video_ON, Video_OFF, Video_Mute_ByHost }

    enum AudioStatus { Audio_None, Audio_Muted, Audio_UnMuted, Audio_Muted_ByHost, Audio_UnMuted_ByHost }

    void onUserVideoStatusChanged(long userId, VideoStatus status);

    void onUserAudioStatusChanged(long userId, AudioStatus status);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingUserJoin(List<Long> users);

    void onMeetingActiveVideo(long userId);

    void onMeetingUserLeave(List<Long> users);

    void onSpotlightVideoChanged(boolean isSpotlight);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onUserNetworkQualityChanged(long userId);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onActiveVideoUserChanged(long userId);

    void onActiveSpeakerVideoUserChanged(long userId);

    void onMyAudioSourceTypeChanged(int type);

    void onMeetingCoHostChanged(long userId);

    void onFreeMeetingReminder(boolean isHost, boolean canUpgrade, boolean isFirstGift);

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingLeaveComplete(long reason);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);

    void onMeetingSecureKeyNotification(byte[] key);

    void onChatMessageReceived(InMeetingChatMessage message);

    void onUserNameChanged(long userId, String name);

    void onFreeMeetingUpgradeToGiftFreeTrialStart();

    void onFreeMeetingUpgradeToGiftFreeTrialStop();

    void onFreeMeetingUpgradeToProMeeting();

    void onClosedCaptionReceived(String message);

    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String info);

    void onSinkAllowAttendeeChatNotification(int privilege);

    void onSinkAttendeeChatPriviledgeChanged(int privilege);

    void onSilentModeChanged(boolean inSilentMode);

    void onUserAudioTypeChanged(long userId);

    void onUserAudioStatusChanged(long userId);

    void onUserVideoStatusChanged(long userId);

    void onHostAskUnMute(long userId);

    void onHostAskStartVideo(long userId);

    default void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {
    }

    default void onWebinarNeedRegister() {
    }
}
