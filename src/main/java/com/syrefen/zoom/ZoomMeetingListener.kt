/*
 * Gives a no-op implementation of every InMeetingServiceListener callback. Because the class is
 * open, subclasses can override only the events they care about. Each body here is empty, so an
 * unmodified instance receives SDK meeting events and discards them all. Nothing is stored, and no
 * state is shared between callbacks.
 */
package com.syrefen.zoom

import us.zoom.sdk.FreeMeetingNeedUpgradeType
import us.zoom.sdk.InMeetingAudioController
import us.zoom.sdk.InMeetingChatMessage
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingServiceListener

internal open class ZoomMeetingListener : InMeetingServiceListener {

    /**
     * Video and audio status changes each have two overloads, one with a status argument and one
     * with only the user id. Both are empty, so a subclass must override whichever form the SDK
     * invokes.
     */
    override fun onUserVideoStatusChanged(userId: Long, status: InMeetingServiceListener.VideoStatus) {
    }

    override fun onUserAudioStatusChanged(userId: Long, status: InMeetingServiceListener.AudioStatus) {
    }

    override fun onLowOrRaiseHandStatusChanged(userId: Long, isRaiseHand: Boolean) {}

    override fun onMeetingUserJoin(users: MutableList<Long>) {
    }

    override fun onMeetingActiveVideo(userId: Long) {}

    override fun onMeetingUserLeave(users: MutableList<Long>) {
    }

    override fun onSpotlightVideoChanged(isSpotlight: Boolean) {
    }

    override fun onMeetingUserUpdated(userId: Long) {}

    override fun onMeetingHostChanged(userId: Long) {
    }

    override fun onUserNetworkQualityChanged(userId: Long) {

    }

    override fun onMicrophoneStatusError(error: InMeetingAudioController.MobileRTCMicrophoneError) {

    }

    override fun onActiveVideoUserChanged(userId: Long) {}

    override fun onActiveSpeakerVideoUserChanged(userId: Long) {}

    override fun onMyAudioSourceTypeChanged(type: Int) {}
    override fun onMeetingCoHostChanged(userId: Long) {}

    override fun onFreeMeetingReminder(isHost: Boolean, canUpgrade: Boolean, isFirstGift: Boolean) {
    }

    /**
     * The failure codes are dropped here; MeetingStatusInfo can carry the same two codes if a
     * subclass wants to report them.
     */
    override fun onMeetingFail(errorCode: Int, internalErrorCode: Int) {
    }

    override fun onMeetingLeaveComplete(reason: Long) {
    }

    /**
     * The handler argument is not used, so no choice about the other meeting is sent back from
     * here.
     */
    override fun onMeetingNeedColseOtherMeeting(handler: InMeetingEventHandler) {
    }

    /**
     * No password or display name is supplied through the handler here, so a subclass has to do
     * that if joining needs them.
     */
    override fun onMeetingNeedPasswordOrDisplayName(
        needPassword: Boolean,
        needDisplayName: Boolean,
        handler: InMeetingEventHandler
    ) {
    }

    /**
     * The key bytes are discarded unless a subclass overrides this.
     */
    override fun onMeetingSecureKeyNotification(key: ByteArray) {
    }

    override fun onChatMessageReceived(message: InMeetingChatMessage) {
    }

    override fun onUserNameChanged(userId: Long, name: String?) {
    }

    override fun onFreeMeetingUpgradeToGiftFreeTrialStart() {
    }

    override fun onFreeMeetingUpgradeToGiftFreeTrialStop() {
    }

    override fun onFreeMeetingUpgradeToProMeeting() {
    }

    override fun onClosedCaptionReceived(message: String?) {
    }

    override fun onFreeMeetingNeedToUpgrade(type: FreeMeetingNeedUpgradeType, info: String?) {
    }

    override fun onSinkAllowAttendeeChatNotification(privilege: Int) {
    }

    override fun onSinkAttendeeChatPriviledgeChanged(privilege: Int) {
    }

    override fun onSilentModeChanged(inSilentMode: Boolean) {
    }

    override fun onUserAudioTypeChanged(userId: Long) {
    }

    override fun onUserAudioStatusChanged(userId: Long) {
    }

    override fun onUserVideoStatusChanged(userId: Long) {
    }

    override fun onHostAskUnMute(userId: Long) {
    }

    override fun onHostAskStartVideo(userId: Long) {
    }
}
