/*
 * Collects static helpers that read and change the current meeting through the ConfMgr singleton
 * and its managers (audio, share, video, recording, polls, breakout rooms), and turn that state
 * into answers and actions for the conference screens. Many query methods fetch a fresh context,
 * status object or self user on each call and fall back to false, an empty string or null when one
 * is missing, so a negative answer does not prove the state. Audio auto-connect runs
 * handleCallMeByNetwork into shouldAutoCallOut/connectVoIP or autoCallMyPhone and startCallOut,
 * whose ConfDataHelper flags stop a second automatic call. Leaving runs leaveConfWithReason
 * through notifyConfLeaveReason, a broadcast and leaveCall. The rest builds UI pieces: toolbar
 * button masks, participant list categories, the meeting info header and a rotated watermark
 * bitmap.
 */
package com.belrozo.videobox.conf.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.cmmlib.ZoomAppPropData;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.message.JmfMessage;
import com.belrozo.videobox.broadcast.messages.FullJmfParam;
import com.belrozo.videobox.broadcast.messages.NetWorkErrorJmfParam;
import com.belrozo.videobox.broadcast.messages.NormalJmfParam;
import com.belrozo.videobox.common.CommonConfig;
import com.belrozo.videobox.conf.ConfTracer;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos.CmmAudioStatus;
import com.belrozo.videobox.confapp.ConfAppProtos.CmmVideoStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dialog.AudioRouteDialog;
import com.belrozo.videobox.dialog.CallOutDialog;
import com.belrozo.videobox.dialog.RaiseHandDialog;
import com.belrozo.videobox.dialog.RecordingDisclaimerDialog;
import com.belrozo.videobox.fragment.CallMyPhoneFragment;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment.CountryCodeItem;
import com.belrozo.videobox.fragment.NetworkErrorFragment;
import com.belrozo.videobox.fragment.meeting.qa.ChatReaction;
import com.belrozo.videobox.fragment.meeting.qa.QuestionAnswerFragment;
import com.belrozo.videobox.fragment.ChatFragment;
import com.belrozo.videobox.poll.PollingDoc;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.MeetingInfoProtos.AlterHost;
import com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.tracking.MeetingEventTracker;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.util.InviteLinkHelper;
import com.belrozo.videobox.util.PTIPCHelper;
import com.belrozo.videobox.util.LayoutHelper;
import com.belrozo.videobox.util.QABuddyHelper;
import com.belrozo.videobox.util.ConfPolicyConfig;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.ConfTipView;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PListView.StatusPListItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.PListItem;
import com.belrozo.videobox.view.BroadcastTipView;
import com.belrozo.videobox.view.RoomMessageSummary;
import com.belrozo.videobox.view.video.GuestVideoTile;
import com.belrozo.videobox.view.video.VideoTile;
import com.belrozo.videobox.view.video.VideoTileHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.webrtc.voiceengine.VoiceEngineCompat;

import us.belrozo.mdm.ZMPolicyUIHelper;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmPhoneNumberUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Holds no state of its own apart from the log tag, so each answer reflects ConfMgr at the moment
 * of the call.
 */
public class ConfModeHelper {
    /**
     * Log tag for the ZMLog calls here; the audio-option checks log under this tag plus "Audio",
     * while setAttendeeVideoControlMode logs under the class name instead.
     */
    private static final String logTag = "ZmMeetingUtils";

    /**
     * Private constructor: the class only offers static helpers and is not instantiated.
     */
    private ConfModeHelper() {
    }

    /**
     * get Conf Live Stream enabled channel name
     */
    public static String getLiveChannelName() {
        // Scans channels in index order and returns the name of the first one switched on; an
        // empty string comes back when there is no status object, live streaming is off, or no
        // channel is on.
        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (curConfStatus != null && curConfStatus.isLiveOn()) {
            int count = curConfStatus.getLiveChannelsCount();
            for (int i = 0; i < count; i++) {
                if (curConfStatus.isLiveChannelsOn(i)) {
                    return curConfStatus.getLiveChannelsName(i);
                }
            }
        }
        return "";
    }

    /**
     * get Conf Live Stream enabled channel URL
     */
    public static String getLiveChannelUrl() {
        // Uses the same scan order as getLiveChannelName, so the two return data for the same
        // first enabled channel as long as the status does not change between the calls.
        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (curConfStatus != null && curConfStatus.isLiveOn()) {
            int count = curConfStatus.getLiveChannelsCount();
            for (int i = 0; i < count; i++) {
                if (curConfStatus.isLiveChannelsOn(i)) {
                    return curConfStatus.getLiveChannelUrL(i);
                }
            }
        }

        return "";
    }

    /**
     * obtain the status of silent mode
     * @return whether the conf context is in silent mode
     */
    public static boolean isInSilentMode() {
        // A missing conf context counts as not silent, so a caller cannot tell "no meeting
        // context" apart from "not in silent mode".
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return false;
        }
        return curConfContext.inSilentMode();
    }

    /**
     * Obtain client type of DirectShare.
     * @return true if this is a direct share client
     */
    public static boolean isDirectShareClient() {
        // Without a conf context the client is reported as a normal client, not a direct share
        // one.
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return false;
        }
        return curConfContext.isDirectShareClient();
    }

    /**
     * @return false if share is not active or there is no video merged on share
     */
    public static boolean isVideoMergedOnShare() {

        // A missing share manager reads as no merged video; countVideoMergedUsers relies on this
        // to return 0 before touching the user list.
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return false;
        }

        return mgr.isVideoMergedOnShare();
    }

    /**
     * check whether the screen sharing session is active
     *
     * @return true if the share status is 1 or 2
     */
    public static boolean isShareActive() {
        // Status 1 and 2 count as active while status 3 does not, so a remote-controlled share is
        // detected by isShareRemoteControlled instead; a missing manager gives false.
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return false;
        }
        return (2 == mgr.getShareStatus()
                || 1 == mgr.getShareStatus());
    }

    /**
     * check if share is remote controlled
     *
     * @return true if the share status is 3
     */
    public static boolean isShareRemoteControlled() {
        // Status 3 is also the gate hasRemoteControlPrivilege checks before asking about a
        // specific user.
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return false;
        }
        return 3 == mgr.getShareStatus();
    }

    /**
     * if there is a ppt sharing sender
     *
     * @return true if the share is a ppt share
     */
    public static boolean isPptShareActive() {
        // A missing share manager means no PPT share is reported.
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return false;
        }
        return mgr.isPPTShare();
    }

    /**
     * disable the conference audio
     */
    public static boolean disableConfAudio() {
        // Returns false without touching audio when the audio manager or the self user is missing;
        // once both exist the method returns true whatever happens below.
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioObj();
        if (audioSessionMgr == null) {
            ZMLog.e(logTag, "disableConfAudio: get audioMgr failed");
            return false;
        }
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        // Falls back to 2 when no audio status exists, the same fallback getAudioType uses, so the
        // inner event below still gets a value.
        long audoiType = 2L;
        if (audioStatus != null) {
            audoiType = audioStatus.getAudiotype();
        }

        // Only audio type 0 drops the microphone selection before the session state is updated.
        if (audoiType == 0L) {
            audioSessionMgr.unSelectMicrophone();
        }

        // updateAudioSessionState reads the audio type again on its own: type 0 turns the audio
        // session off and type 1 hangs up the call.
        updateAudioSessionState();

        // The long audio type is narrowed to int and passed with inner event id 2, so the UI layer
        // learns which type was active when audio was disabled.
        ConfUI.getInstance().handleConfInnerEvent(2, (int) audoiType);

        return true;
    }

    /**
     * check and set the audio session state according to the audio type
     */
    public static void updateAudioSessionState() {
        // Missing self or audio status makes this a no-op.
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }

        long audiotype = audioStatus.getAudiotype();
        // Type 0 and type 1 take different teardown paths; any other type is left as it is.
        if (0L == audiotype) {
            turnOnOffAudioSession(false);
        } else if (1L == audiotype) {
            CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
            if (confStatusObj != null) {
                confStatusObj.hangUp();
            }
        }
    }

    /**
     * get the audio type of user
     *
     * @return the audio type, 2 if it is unknown
     */
    public static long getAudioType() {
        // Each missing piece (not connected, no self, no status) yields 2, so a caller sees the
        // same value for "not connected" as for a real type 2.
        if (!ConfMgr.getInstance().isConfConnected()) {
            return 2L;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return 2L;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return 2L;
        }

        return audioStatus.getAudiotype();
    }

    /**
     * determine whether allow the participant to rename their screen names
     * @return whether allow the participant to rename their screen names
     */
    public static boolean isParticipantRenameAllowed() {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj == null) {
            return false;
        }
        return confStatusObj.isAllowParticipantRename();
    }

    /**
     * Get the real host's name
     * @return the host's name, or empty if it is not available
     */
    public static String getMeetingHostName() {
        // Covers a missing context, a missing meeting item and a null host name with an empty
        // string, so the result is never null.
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return "";
        }

        MeetingInfoProto meetingItem = curConfContext.getMeetingItem();
        if (meetingItem == null) {
            return "";
        }

        String hostName = meetingItem.getMeetingHostName();
        return hostName != null ? hostName : "";
    }

    /**
     * check if there is enough(>=2) video users
     *
     * @return false if there is only 1 or no video user
     */
    public static boolean hasEnoughVideoUsers() {
        // A share that ShareUtils reports as active, or a view-only meeting, means not enough
        // video users whatever the counts are.
        if (ShareUtils.isShareActive() || ConfMgr.getInstance().isViewOnlyMeeting()) {
            return false;
        }

        // Two settings drive the count: whether users without video are hidden from the wall, and
        // whether my own video is shown in the gallery.
        boolean isHideNoVideoUsers = isHideNoVideoUsers();
        boolean isShowSelfVideo = ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView();
        if (isHideNoVideoUsers) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            ConfMgr confMgr = ConfMgr.getInstance();
            int videoUserCount = confMgr.getVideoUserCount();
            CmmUser sDK = confMgr.getMyself();
            if ((!ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView()
                    && sDK != null)
                    && isVideoSending(sDK) && videoUserCount > 1) {
                videoUserCount--;
            }

            // Worked cases with hidden no-video users and only me sending video: shown in gallery,
            // 1 is not at least 2 so false; hidden from gallery, the decrement is skipped because
            // the count is not above 1, and 1 > 0 gives true.
            if (isVideoSending(myself)) {
                return (isShowSelfVideo && videoUserCount >= 2)
                        || (!isShowSelfVideo && videoUserCount > 0);
            } else {
                // Without my own video the raw count alone must reach 2.
                return videoUserCount >= 2;
            }

        } else {
            // When users without video stay visible, the total user count decides, counting users
            // with or without video.
            CmmUserList userList = ConfMgr.getInstance().getUserList();
            return userList != null && userList.getUserCount() >= 2;
        }
    }

    /**
     * check if Voip is enabled
     *
     * @return true if Voip is enabled
     */
    public static boolean isVoIPEnabled2() {
        // A missing context only logs and falls through to true, so VoIP is assumed available
        // before the context exists; a context without a meeting item also ends in true.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            ZMLog.d(logTag, "isVoIPEnabled() confContext==null");
        } else {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag+"Audio", "isVoIPEnabled() meetingItem.getVoipOff()==" + meetingItem.getVoipOff()
                        + " ZMPolicyUIHelper.isDisableDeviceAudio()==" + ZMPolicyUIHelper.isDisableDeviceAudio());
                // Both the meeting's VoIP-off flag and the device-audio policy must allow VoIP.
                return (!meetingItem.getVoipOff() && !ZMPolicyUIHelper.isDisableDeviceAudio());
            }
        }

        return true;
    }

    /**
     * check if dial-in is enabled
     *
     * @return true if dial-in is enabled
     */
    public static boolean isDialInEnabled2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext == null) {
            ZMLog.d(logTag, "isDialInEnabled() confContext==null");
            // Like isVoIPEnabled2, a missing context reports the option as available.
            return true;
        }

        // Telephony support is checked first; only then does the meeting's call-in support decide.
        if (!confContext.notSupportTelephony()) {
            return confContext.isSupportCallIn();
        } else {
            return false;
        }
    }

    /**
     * check if "call me" is enabled
     *
     * @return true if "call me" is enabled
     */
    public static boolean isCallMeEnabled2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            ZMLog.d(logTag, "isCallMeEnabled() confContext==null");
            // A missing context defaults to true, matching the other two audio-option checks.
            return true;
        }
        MeetingInfoProto meetingItem = confContext.getMeetingItem();
        // A missing meeting item does not block here; it only makes hasSupportedCallout false
        // further down.
        if (meetingItem != null && meetingItem.getTelephonyOff()) {
            ZMLog.d(logTag, "isCallMeEnabled() getTelephonyOff");
            return false;
        }

        // The app context param "no_dial_out_to_phone" vetoes call-me even when the meeting
        // supports call-out.
        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone",
                false)) {
            ZMLog.d(logTag, "isCallMeEnabled() ConfParams.CONF_PARAM_NO_DIAL_OUT");
            return false;
        }

        if (!confContext.notSupportTelephony()) {
            // Call-me is offered when the meeting supports any call-out type, or when a stored
            // user phone number is flagged as not matching call-out; the second condition is the
            // same one isPstnPhoneNumberMismatched computes.
            boolean hasSupportedCallout = meetingItem != null
                    && meetingItem.getSupportCallOutType() != 0;

            boolean hasPhoneNumberNotInCallOut =
                    getUserPhoneInfo() != null && isPstnPhoneNumberNotMatchCallout();

            // View-only attendees also need attendee toll-free call-out enabled, so supported
            // call-out with that flag off gives false here but true for a normal attendee.
            if (ConfMgr.getInstance().isViewOnlyMeeting()) {
                return (hasSupportedCallout || hasPhoneNumberNotInCallOut)
                        && confContext.isAttendeeTollFreeCallOutEnabled();
            } else {
                return hasSupportedCallout || hasPhoneNumberNotInCallOut;
            }
        } else {
            return false;
        }
    }

    /**
     * check if no audio option is available
     *
     * @return true if neither VoIP, dial-in nor "call me" is available
     */
    public static boolean isNoAudioOptionAvailable() {
        // Each of the three checks returns true without a conf context, so this is false when no
        // context exists; "no audio option" is only reported once the context says so.
        return !isVoIPEnabled2() && !isDialInEnabled2()
                && !isCallMeEnabled2();
    }

    /**
     * check if PSTN only with its own phone number
     *
     * @return true if PSTN only uses telephone and uses its own phone number
     */
    public static boolean isPstnOnlyWithOwnPhoneNumber() {

        // The result is true only when the meeting item sets both the PSTN-only-telephone flag and
        // the use-own-number flag; a missing context or meeting item gives false.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        boolean isPSTNUseOwnPhoneNumber = false;
        boolean isPSTNOnlyUseTelephone = false;
        if (confContext != null) {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag +"Audio", "isPSTNOnlyUseTelephone()==" + meetingItem.getPstnOnlyUseTelephone());
                isPSTNOnlyUseTelephone = meetingItem.getPstnOnlyUseTelephone();
            }
        }

        if (isPSTNOnlyUseTelephone) {
            // The context and meeting item are fetched again for the second flag, so the two flags
            // come from separate reads.
            confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null) {
                MeetingInfoProto meetingItem = confContext.getMeetingItem();
                if (meetingItem != null) {
                    ZMLog.d(logTag +"Audio", "isPSTNUseOwnPhoneNumber()==" + meetingItem.getPstnUseOwnPhoneNumber());
                    isPSTNUseOwnPhoneNumber = meetingItem.getPstnUseOwnPhoneNumber();
                }
            }

            return isPSTNUseOwnPhoneNumber;
        }
        return false;
    }

    /**
     * check if user phone number set is mismatched with call-out option for pstn
     *
     * @return true if there is a user phone number and it does not match call-out
     */
    public static boolean isPstnPhoneNumberMismatched() {
        // True only with at least one stored user phone entry and the meeting's not-match-call-out
        // flag set.
        return getUserPhoneInfo() != null && isPstnPhoneNumberNotMatchCallout();
    }

    /**
     * check if invite by phone is hidden for pstn
     *
     * @return true if invite by phone is hidden
     */
    public static boolean isPstnHideInviteByPhone() {
        // Defaults to false when the context or meeting item is missing.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag +"Audio", "isPSTNHideInviteByPhone()==" + meetingItem.getPstnHideInviteByPhone());
                return meetingItem.getPstnHideInviteByPhone();
            }
        }

        return false;
    }

    /**
     * get the first user phone number info
     *
     * @return the first user phone number info
     */
    public static MeetingInfoProtos.UserPhoneInfo getUserPhoneInfo() {
        // Returns only the first entry; null when there is no context, no phone list, or an empty
        // list.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProtos.UserPhoneInfoList userPhoneInfoList = confContext.getUserPhoneInfos();
            if (userPhoneInfoList == null) {
                ZMLog.d(logTag + "Audio", "isPSTNgetUserPhoneInfo()== null");
                return null;
            }

            List<MeetingInfoProtos.UserPhoneInfo> userPhoneInfos = userPhoneInfoList.getUserPhoneInfosList();
            if (userPhoneInfos == null || userPhoneInfos.size() == 0) {
                return null;
            }

            ZMLog.d(logTag + "Audio", "getUserPhoneInfo==" + userPhoneInfos.size()
                    + " " + userPhoneInfos.get(0).getCountryCode()
                    + " " + userPhoneInfos.get(0).getCountryId()
                    + " " + userPhoneInfos.get(0).getPhoneNumber());

            return userPhoneInfos.get(0);
        }
        return null;
    }

    /**
     * to check if audio is connected or any audio option is available
     *
     * @return true if the audio selection can be offered
     */
    public static boolean isAudioSwitchable() {
        // Every missing piece gives false, so audio is never offered as switchable outside a
        // connected meeting.
        if (!ConfMgr.getInstance().isConfConnected()) {
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return false;
        }

        // Any audio type other than 2 alone makes audio switchable; with type 2, at least one of
        // VoIP, call-me or dial-in must be available.
        return 2L != audioStatus.getAudiotype() ||
                (isVoIPEnabled2() || isCallMeEnabled2() || isDialInEnabled2());
    }

    /**
     * check whether in video companion mode
     *
     * @return true if in video companion mode
     */
    public static boolean isInVideoCompanionMode() {
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        return curConfContext != null && curConfContext.isInVideoCompanionMode();
    }

    /**
     * check the reason of disabling receiving video
     *
     * @return true if the disable reason is 0
     */
    public static boolean isReceivingVideoDisabled() {
        // A missing context reports receiving video as not disabled.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        int reason = confContext.getDisableRecvVideoReason();
        return (reason == 0
                || (reason & 0)
                > 0);
    }

    public static boolean isAudioOff() {
        // While a call-out is in progress audio is never reported as off, even if the current type
        // is 0.
        if(ConfMgr.getInstance().isCallingOut()){
            return false;
        }
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        // Here "off" means audio type 0 alone, not the mute state; isListeningToInterpretation
        // builds on this definition.
        return (0L == audioStatus.getAudiotype());
    }

    /**
     * check if the user has the remote control privilege
     *
     * @return true if the user has the remote control privilege
     */
    public static boolean hasRemoteControlPrivilege() {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return false;
        }
        // Remote control privilege exists only while the share status is 3; for any other status
        // the per-user check is skipped.
        if (mgr.getShareStatus() != 3) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.getMyself() == null) {
            return false;
        }
        // My node id is handed to the share manager, which decides the privilege per user.
        long userId = confMgr.getMyself().getNodeId();
        return mgr.hasRemoteControlPrivilegeWithUserId(userId);
    }

    public static boolean isFeatureDisabled() {
        // Returns false unconditionally; no state is consulted.
        return false;
    }

    /**
     * check if the user is breakout room controller
     *
     * @return true if the user is breakout room controller
     */
    public static boolean isBOControllerActive() {
        // The expression reduces to isInBOController() && (isInBOMeeting() || getBOControlStatus()
        // == 2): a controller outside a room is active only with control status 2, and a
        // non-controller is never active.
        return (BOUtil.isInBOMeeting()
                || (BOUtil.isInBOController() && BOUtil.getBOControlStatus()
                == 2))
                && BOUtil.isInBOController();
    }

    /**
     * get meeting topic
     *
     * @return real meeting topic or a topic built from my screen name
     */
    public static String getMeetingTopic2() {
        // A non-empty real topic wins; otherwise the topic is built from the format resource with
        // my screen name, or is empty when myself is missing.
        String topic = ConfMgr.getInstance().getMeetingTopic();
        if (!ZmStringUtils.isEmptyOrNull(topic)) {
            return topic;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return "";
        }

        return ZmStringUtils.safeString(String.format(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_mi_meeting_topic_name_105983),
                myself.getScreenName()));
    }

    /**
     * get meeting number
     *
     * @return formatted meeting number
     */
    public static String getMeetingNumberText() {
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return "";
        }

        // Missing context or meeting item gives an empty string; otherwise the raw number goes
        // through formatConfNumber and safeString.
        MeetingInfoProto meetingItem = curConfContext.getMeetingItem();
        if (meetingItem == null) {
            return "";
        }

        return ZmStringUtils.safeString(ZmStringUtils.formatConfNumber(meetingItem.getMeetingNumber()));
    }

    /**
     * get raw meeting password
     *
     * @return raw meeting password
     */
    public static String getRawMeetingPassword() {
        // no password is given inside a breakout room
        if (BOUtil.isInBOMeeting()) {
            return "";
        }
        // Outside breakout rooms, a missing context also gives an empty password.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        return ZmStringUtils.safeString(confContext.getRawMeetingPassword());
    }

    /**
     * get join meeting url
     *
     * @return join meeting url
     */
    public static String getJoinMeetingUrl() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        // Empty string when the context or meeting item is missing; the invite join URL is passed
        // through safeString.
        MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return "";
        }

        return ZmStringUtils.safeString(meetingItem.getJoinMeetingUrlForInvite());
    }

    /**
     * get my attendee id
     *
     * @return my attendee id
     */
    public static String getAttendeeId() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return "";
        }
        // The attendee id is stringified, so a missing self gives "" while a real id of 0 gives
        // "0".
        return String.valueOf(myself.getAttendeeID());
    }

    /**
     * get my saved country code
     *
     * @return my saved country code
     */
    public static String getSavedCountryCode() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        // Unlike the neighbouring getters, the value is logged and returned as the context gives
        // it, without safeString.
        String savedCountryId = confContext.getSavedCountryCode();
        ZMLog.i(logTag, "getSavedCountryCode: savedCountryId: " + savedCountryId);
        return savedCountryId;
    }

    /**
     * check if Webinar Practice session is active
     *
     * @return true if Webinar Practice session is active
     */
    public static boolean isWebinarPracticeSessionActive() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        // Requires a webinar, a status object, self as host or co-host, the practice-session
        // feature and an active practice session; any failing condition returns false.
        if (!confContext.isWebinar()) {
            return false;
        }

        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (curConfStatus == null) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null
                && (myself.isHost() || myself.isCoHost())
                && confContext.isPracticeSessionFeatureOn()
                && curConfStatus.isInPracticeSession();
    }

    /**
     * check whether show Annotation button in the toolbar or not
     *
     * @return true if show the button
     */
    public static boolean canShowAnnotation() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        // Annotation needs a share manager, annotation not switched off in the context, a share
        // active per ShareUtils, and senderSupportAnnotation(0L) returning true.
        return mgr != null
                && !confContext.isAnnoationOff()
                && ShareUtils.isShareActive()
                && mgr.senderSupportAnnotation(0L);
    }

    /**
     * check whether enable No-Video meeting UI or not
     *
     * @return true if enable No-Video meeting UI
     */
    public static boolean isNoVideoMeetingUiEnabled() {
        // Both the meeting type flag and the context's no-video UI switch must be on.
        if (!ConfMgr.getInstance().isNoVideoMeeting()) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        return confContext.isNoVideoMeetingUIEnable();
    }

    private static boolean isViewOnlyAndNotMmr() {
        // True for view-only meetings unless this client is the view-only client on MMR.
        return ConfMgr.getInstance().isViewOnlyMeeting() && !ConfMgr.getInstance().isViewOnlyClientOnMMR();
    }

    /**
     * count the users whose video is merged on the shared document
     *
     * @return the count of those users
     */
    private static int countVideoMergedUsers() {
        // Counts nothing unless video is merged on share; then counts users flagged as merged on
        // the shared document, skipping null entries.
        if (!isVideoMergedOnShare()) {
            return 0;
        }

        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList == null) {
            return 0;
        }

        int nSize = userList.getUserCount();
        int nCount = 0;
        for (int i = 0; i < nSize; i++) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.isVideoMergedOnSharingDoc()) {
                nCount++;
            }
        }
        return nCount;
    }

    /**
     *
     * @return true if should auto call out.
     */
    private static boolean shouldAutoCallMyPhone() {
        // Each guard logs its reason and returns false; joining without audio is checked first.
        if (ConfMgr.getInstance().isJoinWithOutAudio()) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone isJoinWithOutAudio=%b",
                    ConfMgr.getInstance().isJoinWithOutAudio());
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        // isPTLogin must be true for an automatic phone call.
        if (!confContext.isPTLogin()) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone no login");
            return false;
        }
        // Launch reason 1 together with a call that is not share-only stops the automatic phone
        // call here, while shouldAutoCallOut lets calls and launch reason 1 proceed.
        if (confContext.getLaunchReason() == 1
                && confContext.isCall() && !confContext.isShareOnlyMeeting()) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone launchReason=%d isCall=%b isShareOnlyMeeting=%b",
                    confContext.getLaunchReason(), confContext.isCall(), confContext.isShareOnlyMeeting());
            return false;
        }

        // The same "no_dial_out_to_phone" veto that isCallMeEnabled2 applies.
        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone", false)) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone CONF_PARAM_NO_DIAL_OUT is true");
            return false;
        }

        MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone meetingItem is null");
            return false;
        }

        if (meetingItem.getTelephonyOff()) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone meetingItem Telephony is Off");
            return false;
        }

        // The meeting must support call-out and list at least one call-out country code before a
        // saved number is dialled.
        if (meetingItem.getSupportCallOutType() == 0) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone not support call out");
            return false;
        }

        if (meetingItem.getCalloutCountryCodesCount() == 0) {
            ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone call out country number is 0");
            return false;
        }
        ZMLog.i(logTag, "checkIfNeedAutoCallMyPhone isViewOnlyMeeting=%b inSilentMode=%b",
                ConfMgr.getInstance().isViewOnlyMeeting(),
                confContext.inSilentMode());
        // View-only meetings and silent mode are the last two blockers.
        return !ConfMgr.getInstance().isViewOnlyMeeting()
                && !confContext.inSilentMode();
    }


    /**
     * get my saved call me phone number
     * @return null if there is no saved phone number, or return the saved phone number
     */
    private static String getSavedCallMePhoneNumber() {
        // Reads the saved number and country from preferences under "callme.phone_number" and
        // "callme.select_country"; if either is missing or empty the result is null, otherwise the
        // number formatted for that country code.
        String phoneNumber = PreferenceUtil.readStringValue(
                "callme.phone_number", null);
        if (ZmStringUtils.isEmptyOrNull(phoneNumber)) {
            return null;
        }
        CountryCodeItem countryCodeItem = CountryCodeItem.readFromPreference(
                "callme.select_country");
        if (countryCodeItem == null
                || ZmStringUtils.isEmptyOrNull(countryCodeItem.countryCode)) {
            return null;
        } else {
            return ZmPhoneNumberUtils.formatNumber(phoneNumber, countryCodeItem.countryCode);
        }
    }

    private static int getVideoUserCountExcludingSelf() {
        ConfMgr confMgr = ConfMgr.getInstance();
        int videoUserCount = confMgr.getVideoUserCount();
        CmmUser myself = confMgr.getMyself();
        // Same self-exclusion as inside hasEnoughVideoUsers: my own sending video is subtracted
        // only when hidden from the gallery and more than one video user is counted, so 2 becomes
        // 1 but 1 stays 1.
        if ((!ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView())
                && myself != null
                && isVideoSending(myself) && videoUserCount > 1) {
            videoUserCount--;
        }
        return videoUserCount;
    }

    /**
     * check if PSTN only uses Telephone
     *
     * @return true if PSTN only uses Telephone
     */
    private static boolean isPstnOnlyUseTelephone() {
        // Reads the meeting item's PSTN-only-telephone flag; false when the context or meeting
        // item is missing.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag+"Audio", "isPSTNOnlyUseTelephone()==" + meetingItem.getPstnOnlyUseTelephone());
                return meetingItem.getPstnOnlyUseTelephone();
            }
        }

        return false;
    }

    /**
     * check if PSTN uses own phone number
     *
     * @return true if PSTN uses its own phone number
     */
    private static boolean isPstnUseOwnPhoneNumber() {
        // Reads the meeting item's use-own-number flag; false when the context or meeting item is
        // missing.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag+"Audio", "isPSTNUseOwnPhoneNumber()==" + meetingItem.getPstnUseOwnPhoneNumber());
                return meetingItem.getPstnUseOwnPhoneNumber();
            }
        }

        return false;
    }

    /**
     * check if user phone number does not match call-out
     *
     * @return true if call-out does not match the user phone number
     */
    private static boolean isPstnPhoneNumberNotMatchCallout() {
        // Reads the meeting item's not-match-call-out flag; false when the context or meeting item
        // is missing.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d(logTag+"Audio", "isPSTNPhoneNumberNotMatchCallout()==" + meetingItem.getPstnPhoneNumberNotMatchCallout());
                return meetingItem.getPstnPhoneNumberNotMatchCallout();
            }
        }

        return false;
    }

    /**
     * check if the audio is muted
     */
    public static boolean isAudioMuted() {
        // The audio manager is only checked for presence; the mute state comes from my audio
        // status object, false when any piece is missing.
        if (ConfMgr.getInstance().getAudioObj() == null) {
            ZMLog.e(logTag, "isAudioMuted: get audioMgr failed");
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        return audioStatus.getIsMuted();
    }

    /**
     * check if the audio is unmuted
     */
    public static boolean isAudioUnMuted() {
        if (ConfMgr.getInstance().getAudioObj() == null) {
            ZMLog.e(logTag, "isAudioUnMuted: get audioMgr failed");
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        // Unmuted also needs an audio type other than 2, so with type 2 and the muted flag clear,
        // both isAudioMuted and this method return false.
        return audioStatus != null
                && audioStatus.getAudiotype()
                != 2L && !audioStatus.getIsMuted();
    }

    /**
     * try connect the VoIP.
     */
    public static boolean connectVoIP() {
        // Returns false without side effects when the manager, self or audio status is missing.
        if (ConfMgr.getInstance().getAudioObj() == null) {
            ZMLog.e(logTag, "connectVoIP: get audioMgr failed");
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        long audioType = audioStatus.getAudiotype();
        // Type 0 returns false without change; type 1 hangs up the phone call first; every other
        // type, including 2, goes straight to turning the audio session on, and that result is
        // returned.
        if (0L != audioType) {
            if (1L == audioType) {
                CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
                if (confStatusObj != null) {
                    confStatusObj.hangUp();
                }
            }
            return turnOnOffAudioSession(true);
        } else {
            return false;
        }
    }

    public static boolean shouldShowUserJoinLeaveTip() {
        boolean isSupportFeature = false;
        // Boolean policy 269 decides support; a failed query is logged and treated as unsupported,
        // which hides the tip.
        ZMPolicyDataHelper.BooleanQueryResult result = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(269);
        if (!result.isSuccess()) {
            ZMLog.e(logTag, "queryBooleanPolicy failed");
        } else {
            isSupportFeature = result.getResult();
        }
        if (!isSupportFeature) {
            // not support join/leave tips display
            return false;
        }

        // skip hold
        if (ConfMgr.getInstance().isPutOnHoldOnEntryOn()) {
            return false;
        }

        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            return false;
        }

        // A view-only self also hides the tip, even in a meeting not flagged as view-only.
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self != null && self.isViewOnlyUser()) {
            return false;
        }

        if (isDirectShareClient()) {
            return false;
        }
        // The preference "no_user_join_or_leave_tip" can switch the tip off; when it is unset the
        // tip is shown.
        return !PreferenceUtil.readBooleanValue("no_user_join_or_leave_tip", false);
    }

    public static boolean canAdmitParticipants() {
        CmmUser self = ConfMgr.getInstance().getMyself();
        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (self == null || curConfStatus == null) {
            return false;
        }

        boolean needAdmit = false;
        // Host or co-host may admit unless in silent mode; otherwise the status object can still
        // allow admitting others when there is no host.
        if (self.isHostCoHost() && !self.inSilentMode()) {
            needAdmit = true;
        } else if (curConfStatus.canIAdmitOthersWhenNoHost()) {
            needAdmit = true;
        }
        return needAdmit;
    }

    public static boolean isInBOMeeting() {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        // A missing breakout manager counts as being outside a breakout room.
        return mgr != null && mgr.isInBOMeeting();
    }

    /**
     * mute the audio
     */
    public static void muteAudio() {
        // Without an audio manager nothing happens; without a context the mute flag is left
        // untouched.
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioObj();
        if (audioSessionMgr == null) {
            ZMLog.e(logTag, "muteAudio: get audioMgr failed");
            return;
        }

        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext != null) {
            // The conf option is captured before the flag changes so getOldMuteMyselfFlag can
            // rebuild the earlier flag value from it.
            long oldOption = curConfContext.getConfOption();
            // The flag is set before command 55 is sent. Without a context nothing is sent.
            audioSessionMgr.setMutebySelfFlag(true);
            // restore the old flag if the command fails
            if (!ConfMgr.getInstance().handleUserCmd(55, 0L)) {
                audioSessionMgr
                        .setMutebySelfFlag(curConfContext.getOldMuteMyselfFlag(oldOption));
            }
        }
    }

    /**
     * check if there are users in the waiting room that can be handled
     *
     * @return true if there are such users
     */
    public static boolean hasUsersInWaitingRoom() {
        ConfMgr instance = ConfMgr.getInstance();
        CmmConfContext curConfContext = instance.getConfContext();
        CmmUser self = ConfMgr.getInstance().getMyself();
        BOMgr boMgr = instance.getBOMgr();
        CmmUserList userList = instance.getUserList();
        if (curConfContext == null || userList == null
                || self == null || boMgr == null) {
            // Any missing context, user list, self or breakout manager gives false.
            return false;
        }
        boolean isMeetingsModel = curConfContext.isWebinar();
        boolean isHost = self.isHostCoHost();
        boolean isBoMeeting = boMgr.isInBOMeeting();
        boolean isMmrSupport = curConfContext.isMMRSupportWaitingRoomMsg();
        boolean isSupportFeature = curConfContext.supportPutUserinWaitingListUponEntryFeature();
        int silentModeUserCount = userList.getSilentModeUserCount();
        // All six conditions must hold: not a webinar, not in a breakout room, self host or
        // co-host, the put-in-waiting-list-on-entry feature, MMR support for waiting room
        // messages, and at least one silent-mode user in the list.
        return !isMeetingsModel && !isBoMeeting && isHost && isSupportFeature && isMmrSupport
                && silentModeUserCount > 0;

    }

    public static boolean isViewOnlyMeetingWithoutTalk() {
        // True only for view-only meetings in which self cannot talk.
        boolean noNeed = ConfMgr.getInstance().isViewOnlyMeeting() &&
                !isViewOnlyUserAbleToTalk();
        return noNeed;
    }

    public static boolean isMultiClientOrNotCallingOut() {
        ConfMgr instance = ConfMgr.getInstance();
        // True with two or more client users, or whenever no call-out is running.
        return instance.getClientUserCount() >= 2 ||
                !instance.isCallingOut();
    }

    public static boolean isViewOnlyUserAbleToTalk() {
        CmmUser self = ConfMgr.getInstance().getMyself();
        return self != null && self.isViewOnlyUserCanTalk();
    }

    public static boolean isHideNoVideoUsers() {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoObj();
        // Hiding comes from the video manager's wall view setting, or is forced on for a view-only
        // client on MMR.
        return (videoSessionMgr != null && videoSessionMgr.hideNoVideoUserInWallView())
                || ConfMgr.getInstance().isViewOnlyClientOnMMR();
    }

    public static boolean isFollowHostVideoOrder() {
        // Following the host's video order needs all of: outside a breakout room, a host in the
        // user list, a host client that supports drag group layout, and the status flag set.
        if (isInBOMeeting()) {
            return false;
        }

        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList == null) {
            return false;
        }

        CmmUser host = userList.getHostUser();
        if (host == null) {
            return false;
        }

        if (!host.clientSupportDragGroupLayout()) {
            return false;
        }

        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (curConfStatus == null) {
            return false;
        }

        return curConfStatus.getFollowHostVideoOrder();
    }

    /**
     * check if send chat is possible or not
     *
     * @return true if send chat is possible
     */
    public static boolean canChat() {
        CmmUser self = ConfMgr.getInstance().getMyself();
        // View-only meetings block chat even for hosts; otherwise host and co-host can chat
        // regardless of the chat settings.
        if (self == null || ConfMgr.getInstance().isViewOnlyMeeting()) {
            return false;
        }
        if (self.isHost() || self.isCoHost()) {
            return true;
        }

        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        // Everyone else needs both general chat and private chat switched on.
        return curConfContext != null
                && !curConfContext.isChatOff()
                && !curConfContext.isPrivateChatOFF();
    }

    /**
     * check whether self is host, co-host or breakout room moderator
     *
     * @return true if self is host, co-host or breakout room moderator
     */
    public static boolean isHostOrModerator() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // Unlike isHostOrCoHost, breakout room moderators also count here.
        return myself != null && (myself.isHost() || myself.isCoHost() || myself.isBOModerator());
    }

    public static boolean isBOModerator() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && (myself.isBOModerator());
    }

    /**
     * check whether self is normal host or co-host
     *
     * @return true if self is normal host or co-host
     */
    public static boolean isHostOrCoHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && (myself.isHost() || myself.isCoHost());
    }

    /***
     * Check whether the user currently displayed as host
     *
     * @return true The current user is as host
     */
    public static boolean isMyselfDisplayedAsHost() {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user != null) {
            // Asks ConfUI by my node id rather than reading the user's own host flag.
            return ConfUI.getInstance().isDisplayAsHost(user.getNodeId());
        }
        return false;
    }

    /**
     * check whether self is co-host
     *
     * @return true if the user is co-host
     */
    public static boolean isCoHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && myself.isCoHost();
    }

    /**
     * check if it's webinar
     *
     * @return true if it's webinar
     */
    public static boolean isWebinar() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isWebinar();
    }

    /**
     * check if the user is guest
     *
     * @return true if the user is guest
     */
    public static boolean isGuest() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.amIGuest();
    }

    /**
     * get my audio status object
     *
     * @return audio status object
     */
    public static CmmAudioStatus getMyAudioStatus() {
        // Returns null when not connected or without self, so callers must check for null.
        if (!ConfMgr.getInstance().isConfConnected()) {
            return null;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return null;
        }

        return self.getAudioStatusObj();
    }

    public static boolean startCloudRecording() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        // canStartCMR is checked before startCMR, and the toggle is tracked only when the start
        // succeeds.
        if (recordMgr != null
                && recordMgr.canStartCMR()
                && recordMgr.startCMR()) {
            MeetingEventTracker.trackRecordToggle(true, true);
            return true;
        }

        return false;
    }

    public static boolean resumeCloudRecording() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return false;
        }

        // Resume needs a record manager and control rights; the resume result is returned.
        if (recordMgr.canControlCMR() && recordMgr.canControlCMR()) {
            return recordMgr.resumeCMR();
        }

        return false;
    }

    public static boolean pauseCloudRecording() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        // Pausing needs a record manager and control rights; no tracking is done here.
        return recordMgr != null
                && recordMgr.canControlCMR()
                && recordMgr.pauseCMR();
    }

    public static void endOtherMeeting() {
        ZMLog.i(logTag, "endOtherMeeting");
        // Sends conf command 69 without any other checks.
        ConfMgr.getInstance().handleConfCmd(69);
    }

    /**
     * get watermark text
     *
     * @return the watermark text to be displayed
     */
    public static String getConfidentialWatermarkText() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        StringBuffer strBuffer = new StringBuffer();
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // Text is returned only when the context supports confidential watermarks and the status
        // has the watermark on; otherwise, or when the stored text is empty, the result is "",
        // which createWatermarkBitmap takes as "draw nothing".
        if (confContext != null && confContext.isSupportConfidentialWaterMarker()
                && confStatus != null && confStatus.isWatermarkOn()) {
            String waterMark = confContext.getConfidentialWaterMarker();
            if (!ZmStringUtils.isEmptyOrNull(waterMark)) {
                strBuffer.append(waterMark);
            }
        }
        return strBuffer.toString();
    }

    /**
     * check if need show presenter name to water mark
     *
     * @return true if need show presenter name to water mark
     */
    public static boolean shouldShowPresenterNameInWatermark() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.needShowPresenterNameToWaterMark();
    }

    /**
     * get alternate hosts cache
     *
     * @return alternate hosts cache
     */
    public static Set<String> getAlternateHosts() {
        ZoomAppPropData data = ZoomAppPropData.getInstance();
        if (data != null) {
            // Reads the alternate-host emails that saveAlternateHosts stores as a JSON array
            // string; null when the property store, the key or the text is missing, or when
            // parsing throws.
            String emails = data.queryWithKey("android.alternate.host.cache", null);
            if (!ZmStringUtils.isEmptyOrNull(emails)) {
                try {
                    Set<String> hosts = new HashSet<>();
                    JSONArray jsonArray = new JSONArray(emails);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // Each element is stringified into a HashSet, so duplicates collapse and
                        // array order is not kept.
                        hosts.add(jsonArray.get(i).toString());
                    }
                    return hosts;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * update toolbar buttons
     *
     * @param toolbar
     */
    public static void updateToolbarButtons(final ConfToolbar toolbar, CmmUser self) {
        // The button mask is built as bit flags and handed to setButtons once at the end.
        int buttons;
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isConfConnected()) {
            final CmmConfContext curConfContext = confMgr.getConfContext();
            if (curConfContext == null) {
                return;
            }

            // update microphone button
            if (self != null) {
                CmmAudioStatus audioStatus = self.getAudioStatusObj();
                if (audioStatus != null) {
                    // Type 2 starts from 450, other types from 480, or 482 when self is a
                    // view-only user who can talk; a missing self or status starts from 448. Since
                    // 448 is 0x1C0, every start value carries the 0x40, 0x80 and 0x100 bits
                    // cleared below.
                    if (audioStatus.getAudiotype() == 2L) {
                        buttons = 450;
                    } else  {
                        if (self.isViewOnlyUserCanTalk()) {
                            buttons = 482;
                        } else {
                            buttons = 480;
                        }
                    }
                } else {
                    buttons = 448;
                }
            } else {
                buttons = 448;
            }

            // update Q&A button
            if (curConfContext.isQANDAOFF()) {
                // Worked example: a connected meeting with type 2, Q&A off and chat off gives 450
                // & ~0x80 = 322, then 322 & ~0x100 = 66.
                buttons &= ~0x80;
            }

            // update Chat button
            if (curConfContext.isChatOff()) {
                buttons &= ~0x100;
            } else {
                // The chat badge is the length of the unread index array; it is updated only while
                // chat is on and the array is not null.
                int[] unreadChatMessageIndexes = confMgr.getUnreadChatMessageIndexes();
                if (unreadChatMessageIndexes != null) {
                    toolbar.setChatsButton(unreadChatMessageIndexes.length);
                }
            }

            // The preference clears the chat bit even when the meeting allows chat.
            if (PreferenceUtil.readBooleanValue("sdk_no_chat", false)) {
                // the preference to hide chat
                buttons &= ~0x100;
            }

            CmmConfStatus curConfStatus = confMgr.getConfStatusObj();
            // The raise-hand bit is cleared when the status forbids raising hands; a missing
            // status leaves it set.
            if (curConfStatus != null
                    && !curConfStatus.isAllowRaiseHand()) {
                buttons &= ~0x40;
            }
        } else {
            // Not connected: 448 is used with no clearing steps, so all three bits stay set.
            buttons = 448;
        }

        toolbar.setButtons(buttons);
    }

    public static boolean isUserTalking(long linkId) {
        // False for an unknown id or a missing audio status.
        CmmUser user = ConfMgr.getInstance().getUserById(linkId);
        if (user != null) {
            CmmAudioStatus audioStatus = user.getAudioStatusObj();
            if (audioStatus != null && audioStatus.getIsTalking()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCallInOnlyAudio(Context context) {
        // Only non-phone devices can qualify; phones always get false.
        if (ZmUIUtils.isPhone(context)) {
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }

        // Qualifies only when my audio type is 2 and my own telephony is not on.
        boolean audioOnlyPSTN = audioStatus.getAudiotype() == 2L
                && !meetingItem.getIsSelfTelephonyOn();

        if (audioOnlyPSTN) {
            // The pure call-in count is used, with the view-only telephony count added only for
            // webinars whose first count is 0; 0 pure call-in and 3 view-only phone users in a
            // webinar give 3 and true. raiseHandIfNeeded repeats this check inline.
            int callInOnlyUserCount = ConfMgr.getInstance().getPureCallinUserCount();
            if (callInOnlyUserCount == 0 && isWebinar()) {
                callInOnlyUserCount += ConfMgr.getInstance().getViewOnlyTelephonyUserCount();
            }
            return callInOnlyUserCount > 0;
        }
        return false;
    }

    /**
     * set the loud speaker
     *
     * @param is_loud_speaker
     */
    private static void setLoudSpeaker(boolean is_loud_speaker) {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioObj();
        if (audioSessionMgr == null) {
            return;
        }
        // true maps to preference 1 and false to 0; checkOpenLoudSpeaker then applies the
        // preference.
        audioSessionMgr.setPreferedLoudSpeakerStatus(is_loud_speaker ? 1 : 0);
        ConfUI.getInstance().checkOpenLoudSpeaker();
        MeetingEventTracker.trackShareToggle(is_loud_speaker);
    }

    public static void saveAlternateHosts(List<AlterHost> hosts, Set<String> manualHostSet) {
        // Nothing is stored for null or empty input, and only emails also present in manualHostSet
        // are kept, so manualHostSet must be non-null once hosts is non-empty.
        if (hosts == null || hosts.isEmpty()) {
            return;
        }

        Set<String> needAddedEmails = new HashSet<>();
        for (AlterHost host : hosts) {
            String email = host.getEmail();
            if (manualHostSet.contains(email)) {
                needAddedEmails.add(email);
            }
        }
        if (needAddedEmails.isEmpty()) {
            return;
        }

        ZoomAppPropData data = ZoomAppPropData.getInstance();
        if (data != null) {
            // Kept emails are merged with the existing cache so earlier entries survive: cache {a}
            // plus new manual {b} is written back as a JSON array holding a and b in HashSet
            // order.
            Set<String> oldEmails = ConfModeHelper.getAlternateHosts();
            if (oldEmails != null && !oldEmails.isEmpty()) {
                needAddedEmails.addAll(oldEmails);
            }
            try {
                JSONArray jsonArray = new JSONArray(needAddedEmails);
                // Errors while building or storing the JSON are logged and not rethrown.
                data.setKeyValue("android.alternate.host.cache", jsonArray.toString());
            } catch (Exception e) {
                ZMLog.e(logTag, e.toString());
            }
        }
    }

    private static boolean isGuestBuddyById(long username) {
        ZoomQABuddy buddy = QABuddyHelper.getQABuddyById(username);
        // True only when a Q&A buddy exists for the id and passes the guest highlight rule.
        return buddy != null && isHighlightGuestBuddy(buddy);
    }

    /**
     * leave meeting and notify the leave reason
     * @param hostActivity
     */
    public static void leaveMeetingAndNotify(final ConfActivity hostActivity) {
        // Status 8 or 9 sends leave reason "10" and any other status "1"; the reason is sent even
        // when hostActivity is null, although leaveCall then does nothing.
        int status = ConfMgr.getInstance().getConfStatus();
        if (status == 8
                || status == 9) {
            ConfMgr.getInstance().notifyConfLeaveReason("10", true);
        } else {
            ConfMgr.getInstance().notifyConfLeaveReason("1", true);
        }
        leaveCall(hostActivity);
    }

    public static void endCall(final ConfActivity hostActivity) {
        // A null activity makes this a no-op, so the conference is not ended either; the activity
        // is finished before endConference is called.
        if (hostActivity != null) {
            ZMLog.i(logTag, "endCall");
            hostActivity.finish(true);
            ConfMgr.getInstance().endConference();
        }
    }

    private static void setAttendeeVideoControlMode(int videoControlMode) {
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return;
        }

        // Only the host changes the mode; others return silently. The logged value is read back
        // from the status after setting it.
        if (self.isHost()) {
            CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
            if (curConfStatus != null) {
                curConfStatus.setAttendeeVideoControlMode(videoControlMode);

                ZMLog.e(ConfModeHelper.class.getName(),
                        "setAttendeeVideoControlMode: ====videoControlMode=%d",
                        curConfStatus.getAttendeeVideoControlMode());
            }
        }
    }

    private static boolean shouldAutoCallOut(boolean ignoreCallOutOption) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // VoIP support and the call-out-for-call-me policy are checked first.
        if (confContext == null || confContext.notSupportVoIP()) {
            return false;
        }

        if (ZMPolicyUIHelper.isDisableCallOutForCallMe()) {
            return false;
        }

        // Unless ignoreCallOutOption is set, the conference must be a call or have launch reason
        // 1; handleCallMeByNetwork passes true only for network type 1 in mode 3.
        if (!confContext.isCall()
                && confContext.getLaunchReason() != 1
                && !ignoreCallOutOption) {
            return false;
        }

        MeetingInfoProto meetingItem = confContext.getMeetingItem();
        // The action taken is connectVoIP, and only when my own telephony is not on; the return
        // value is that call's result.
        if (meetingItem != null && !meetingItem.getIsSelfTelephonyOn()) {
            if (connectVoIP()) {
                return true;
            }
        }

        return false;
    }

    /**
     *  connect audio according to the auto connect mode
     */
    public static boolean handleCallMeByNetwork(ZMActivity hostActivity) {
        // Modes 0 and 1 both try shouldAutoCallOut with the call-type check; mode 2 tries the
        // saved phone; mode 3 picks by data network type, type 1 connecting without the call-type
        // check, type 2 calling the phone, others doing nothing. Unknown modes return false.
        int autoCallType = ConfPolicyConfig.getAudioAutoConnectMode();
        if (autoCallType == 0) {
            return shouldAutoCallOut(false);
        } else if (autoCallType == 1) {
            return shouldAutoCallOut(false);
        } else if (autoCallType == 2) {
            return autoCallMyPhone(hostActivity);
        } else if (autoCallType == 3) {
            // depends on the data network type
            int networkType = ZmNetworkUtils.getDataNetworkType(hostActivity);
            if (networkType == 1) {
                return shouldAutoCallOut(true);
            } else if (networkType == 2) {
                return autoCallMyPhone(hostActivity);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * check if current user can control target user
     *
     * @param self can I control
     * @param target who can I control
     * @return whether can control
     */
    public static boolean canControlUser(CmmUser self, CmmUser target) {
        // Both arguments must be non-null; roles are checked from strongest down and the first
        // match wins.
        if (self.isHost()) {
            // without any condition
            return true;
        }

        // A co-host whose target is host or co-host is not refused here; the checks below still
        // run and can allow control as master conference host.
        if (self.isCoHost()) {
            // co-host can control anyone but host and co-host
            if (!target.isHostCoHost()) {
                return true;
            }
        }

        // A missing status object ends in false.
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return false;
        }

        // Past the master-host check, only a breakout room moderator can control, and only targets
        // that are neither moderators nor the master conference host.
        if (status.isMasterConfHost(self.getNodeId())) {
            // master conference host can control
            return true;
        }

        // breakout room moderator can control
        return self.isBOModerator()
                && !target.isBOModerator()
                && !status.isMasterConfHost(target.getNodeId());
    }

    /**
     * check if user is myself or retained user
     * @param hostActivity
     * @param user The user we want to query
     * @return True if user is myself or retained user
     */
    public static boolean isMyselfOrRetainedUser(final ConfActivity hostActivity, long user) {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        boolean isRetainedUser = false;
        // A missing status object is treated as a match and returns true.
        if (confStatusObj == null) return true;
        if (confStatusObj.isMyself(user)) {
            isRetainedUser = true;
        }
        if (!isRetainedUser) {
            // An id that is not mine still matches when it is the same user as the open chat
            // fragment's session; hostActivity must be non-null on this path.
            ChatFragment fragment = ChatFragment.find(hostActivity.getSupportFragmentManager());
            if (fragment != null) {
                isRetainedUser = confStatusObj.isSameUser(user, fragment.getSessionId());
            }
        }
        return isRetainedUser;
    }

    public static void showQuestionAnswer(final ConfActivity hostActivity) {
        // View-only meetings show the Q&A fragment; others show ChatReaction.
        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            QuestionAnswerFragment.show(hostActivity);
        } else {
            ChatReaction.show(hostActivity);
        }
    }

    public static void launchCallMyPhone(ZMActivity activity) {
        // Tries an implicit action built from the package name plus ".intent.action.CallMyPhone";
        // if an activity handles it, it is launched for result with request code 1008 and a launch
        // exception is only logged, otherwise the built-in fragment is shown.
        Intent intent = new Intent(activity.getPackageName() + ".intent.action.CallMyPhone");
        if (ZmMimeTypeUtils.hasActivityForIntent(activity, intent)) {
            try {
                ActivityLauncher.launchForResult(activity, intent,
                        1008);
            } catch (Exception e) {
                ZMLog.w(logTag, e, "");
            }
        } else {
            CallMyPhoneFragment.show(activity);
        }
    }

    /**
     *
     * @return true if auto call out.
     */
    private static boolean autoCallMyPhone(ZMActivity hostActivity) {
        ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
        // Once a call was started automatically or cancelled, the flag set by startCallOut or
        // handleCallOutStatusChanged stops this from dialling again.
        if (confDataHelper.ismIsAutoCalledOrCanceledCall()) {
            return false;
        }
        if (shouldAutoCallMyPhone()) {
            String phoneNumber = getSavedCallMePhoneNumber();
            // Dialling needs shouldAutoCallMyPhone plus a saved, formatted number, and both self
            // and its audio status must exist.
            if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                CmmUser self = ConfMgr.getInstance().getMyself();
                if (self == null) {
                    return false;
                }

                CmmAudioStatus audioStatus = self.getAudioStatusObj();
                if (audioStatus == null) {
                    return false;
                }

                long audioType = audioStatus.getAudiotype();
                // Audio type 0 turns the audio session off before the phone call starts.
                if (0L == audioType) {
                    turnOnOffAudioSession(false);
                }
                startCallOut(hostActivity,phoneNumber);
                // Returns true once startCallOut is called, even if that call-out then fails to
                // start.
                return true;
            }
        }
        return false;
    }

    /**
     * check if the audio is connected
     */
    public static boolean isAudioConnected() {
        // Connected means an audio type other than 2; a missing manager, self or status gives
        // false.
        if (ConfMgr.getInstance().getAudioObj() == null) {
            ZMLog.e(logTag, "isAudioConnected: get audioMgr failed");
            return false;
        }

        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        CmmAudioStatus audioStatus = self.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        return 2L != audioStatus.getAudiotype();
    }

    /**
     * check if the user id is myself
     *
     * @param userId
     * @return true if the user id is myself
     */
    public static boolean isMyself(long userId) {
        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
        return curConfStatus != null && curConfStatus.isMyself(userId);
    }

    /**
     * show the disclaimer when it is needed, otherwise start cloud recording
     * @param hostActivity
     */
    public static void startRecordingWithDisclaimer(ZMActivity hostActivity) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // With an activity, a context and a required disclaimer, the dialog is shown with type 3
        // and this method does not start recording; with no disclaimer info nothing starts. In
        // every other case, including a null activity, recording starts at once with no prompt.
        if (!(hostActivity == null || confContext == null || !confContext.needPromptStartRecordingDisclaimer())) {
            CustomizeInfo strRecordingDisclaimer = confContext.getStartRecordingDisclaimer();
            if (null != strRecordingDisclaimer) {
                strRecordingDisclaimer.setType(3);
                RecordingDisclaimerDialog.show(hostActivity, strRecordingDisclaimer);
                return;
            }
            return;
        }
        ConfModeHelper.startCloudRecording();
    }

    /**
     * check if interpretation is running, self is not an interpreter
     * and {@link #isAudioOff()} holds
     *
     * @param itprMgr
     * @return
     */
    public static boolean isListeningToInterpretation(InterpretationMgr itprMgr) {
        // False when the manager is missing, interpretation is disabled or not started, or self is
        // an interpreter.
        if (itprMgr == null
                || !itprMgr.isInterpretationEnabled()
                || !itprMgr.isInterpretationStarted()
                || itprMgr.isInterpreter()) {
            return false;
        }

        // Listening reduces to isAudioOff, so a running call-out makes it false.
        return ConfModeHelper.isAudioOff();
    }

    /**
     * Check whether the reason to disable send video is the reason passed in
     *
     * @param reason
     * @return
     */
    public static boolean isSendVideoDisabledByReason(int reason) {
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return false;
        }
        int disabledReason = curConfContext.getDisableSendVideoReason();
        // Matches on equality or on any shared bit: reason 4 against disabled 6 gives 4 & 6 = 4 >
        // 0, true; reason 0 matches only a disabled value of 0.
        return disabledReason == reason
                || (reason & disabledReason) > 0;
    }

    /**
     * turn on/off the audio session
     *
     * @param turnOnOrOff
     * @return true if turning on or off the audio session is successful
     */
    public static boolean turnOnOffAudioSession(boolean turnOnOrOff) {
        boolean isPhoneDisabled = false;
        try {
            // Phone audio is disabled through PTIPCHelper only when turning on; an exception there
            // is logged and counts as not disabled.
            if (turnOnOrOff) {
                PTIPCHelper.getInstance();
                isPhoneDisabled = PTIPCHelper.disablePhoneAudio();
            }
        } catch (Exception e) {
            ZMLog.e(logTag, e, "disablePhoneAudio");
        }

        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance()
                .getAudioObj();
        // When the manager is missing, false is returned even though phone audio may already have
        // been disabled above.
        if (audioSessionMgr == null) {
            ZMLog.e(logTag, "turnOnOffAudioSession: get audioMgr failed");
            return false;
        }

        boolean bRet = audioSessionMgr.turnOnOffAudioSession(turnOnOrOff);
        // After turning the session on, the microphone is retrieved only if phone audio was
        // actually disabled first.
        if (turnOnOrOff && isPhoneDisabled) {
            ConfUI.getInstance().tryRetrieveMicrophone();
        }
        return bRet;
    }

    /**
     * return to pList
     *
     * @param context
     */
    public static void returnToPList(Context context) {
        // Brings the class from getConfActivityClass to the front with the
        // return-to-participant-list action; unlike returnToConf it never adds
        // FLAG_ACTIVITY_NEW_TASK. context must be non-null.
        ZMLog.i(logTag,
                "returnToPList, context=%s", context.toString());
        Intent i = new Intent(context,
                getConfActivityClass(context));
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.setAction(ZMConfIntentParam.ACTION_RETURN_TO_PLIST);
        ActivityLauncher.launch(context, i);
        MeetingEventTracker.trackMeetingStart();
    }

    /**
     * open integration activity
     *
     * @param context
     */
    public static void openIntegrationActivity(Context context) {
        // Starts IntegrationActivity with its integration action through ActivityLauncher.
        Intent intent = new Intent(context, IntegrationActivity.class);
        intent.setAction(IntegrationActivity.ACTION_INTEGRATION);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * get conf activity class
     *
     * @param context
     * @return conf activity class
     */
    public static Class<?> getConfActivityClass(Context context) {
        // The class name comes from the zm_config_conf_activity string resource; any loading
        // failure is logged and ConfActivityNormal is used, so the result is never null.
        ConfTracer.trace("getConfActivityImplClass");
        Class<?> clsConfActivity = null;
        String clsName = context
                .getString(R.string.zm_config_conf_activity);
        try {
            clsConfActivity = Class.forName(clsName);
        } catch (Exception e) {
            ZMLog.e(logTag, e, null);
        }
        if (clsConfActivity == null) {
            clsConfActivity = ConfActivityNormal.class;
        }
        return clsConfActivity;
    }

    /**
     * stop recording
     *
     * @param isLocal
     * @return true if there is a record manager
     */
    public static boolean stopRecording(boolean isLocal) {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr != null) {
            // The in-progress state is captured before stopping so the tracker reports the state
            // before the stop.
            boolean inPorgress = recordMgr.isCMRInProgress()
                    || recordMgr.isCMRPaused();
            // Passes true when local stop was asked or cloud recording is in progress; tracking
            // happens only if the stop succeeds, while the method returns true whenever a record
            // manager exists.
            if (recordMgr.stopRecord(isLocal
                    || recordMgr.isCMRInProgress())) {
                MeetingEventTracker.trackRecordToggle(false, inPorgress);
            }
            return true;
        }
        return false;
    }

    /**
     * save country code to local
     *
     * @param strCountryCode
     */
    public static void saveCountryCode(String strCountryCode) {
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        // Without a context the code is not saved.
        if (curConfContext == null) {
            return;
        }
        ZMLog.i(logTag, "saveCountryCodeToLocal: country: " + strCountryCode);
        curConfContext.saveCountryCodeToLocal(strCountryCode);
    }

    /**
     * show audio route fragment
     *
     * @param hostActivity
     */
    public static void showAudioRouteDialog(final ZMActivity hostActivity) {
        // With both Bluetooth and wired headsets on, a route dialog is shown; otherwise the
        // loudspeaker is toggled directly through updateLoudSpeakerStatus.
        if (HeadsetUtil.getInstance().isBTAndWiredHeadsetsOn()) {
            AudioRouteDialog.show(hostActivity.getSupportFragmentManager());
        } else {
            updateLoudSpeakerStatus(hostActivity);
        }
    }

    /**
     * get invite link with passcode
     *
     * @param defaultInviteLink
     * @return
     */
    public static String getInviteLinkWithPasscode(String defaultInviteLink) {
        // With a context the default is ignored and the context builds the link with the localized
        // passcode label; the default is used only without a context.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            return confContext.getJoinMeetingUrlForInviteCopy(
                    VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_passcode_171920)
            );
        }
        return defaultInviteLink;
    }

    public static void handleCallOutLaunch(ConfActivity hostActivity, long confNumber) {
        // Acts only when the activity exists, confNumber is non-zero, and it equals the current
        // conference number.
        if (hostActivity == null) {
            return;
        }
        if (confNumber == 0) {
            return;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        if (confNumber != confContext.getConfNumber()) {
            return;
        }
        int reason = confContext.getLaunchReason();
        // Calls with launch reason 1 end the conference for the original host and only leave it
        // for others; any other combination does nothing.
        if (confContext.isCall()
                && reason == 1) {
            if (confContext.getOrginalHost()) {
                // for host, end the conf
                endCall(hostActivity);
            } else {
                // for attendee, leave the conf
                leaveCall(hostActivity);
            }
        }
    }

    /**
     * update the loud speaker status
     *
     * @param context
     */
    public static void updateLoudSpeakerStatus(Context context) {
        AudioSessionMgr confMgr = ConfMgr.getInstance().getAudioObj();
        if (confMgr == null) {
            return;
        }

        // inNormalMode holds when this value is 0, or when it is negative while the call is off
        // hook.
        int audioMode = org.webrtc.voiceengine.a_2.a();
        boolean inNormalMode = audioMode == 0
                || (audioMode < 0 && ConfUI.getInstance().isCallOffHook());
        boolean supportCall = VoiceEngineCompat.isFeatureTelephonySupported(context);
        boolean hasHeadSet = HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                || HeadsetUtil.getInstance().isWiredHeadsetOn();
        // Stops when not in normal mode, or when the device lacks telephony and no headset is
        // connected.
        if (!inNormalMode || (!supportCall && !hasHeadSet)) {
            return;
        }

        // Changes the speaker only while the call is off hook or the audio type is 0.
        if ((ConfUI.getInstance().isCallOffHook()
                || ConfModeHelper.getAudioType() == 0L)) {
            boolean loudspeakerStatus = confMgr.getLoudSpeakerStatus();
            // Turns the loudspeaker on when it is currently off, or when Bluetooth SCO is on and
            // supported; otherwise turns it off.
            if (!loudspeakerStatus || (HeadsetUtil.getInstance().isBluetoothScoAudioOn()
                    && VoiceEngineCompat.isBluetoothScoSupported())) {
                setLoudSpeaker(true);
            } else {
                setLoudSpeaker(false);
            }
        }
    }

    /**
     * leave conf with reason
     *
     * @param hostActivity
     */
    public static void leaveWithReason(final ConfActivity hostActivity, int reason) {
        // Delegates without the leave reason description.
        leaveConfWithReason(hostActivity, reason, false);
    }

    /**
     * leave meeting
     * @param hostActivity
     */
    public static void leaveCall(final ConfActivity hostActivity) {
        // A null activity does nothing; otherwise the activity finishes before leaveConference is
        // called.
        if (hostActivity != null) {
            ZMLog.i(logTag, "leaveCall");
            hostActivity.finish(true);
            ConfMgr.getInstance().leaveConference();
        }
    }

    /**
     * change audio output route
     */
    public static void changeAudioOutputRoute(Context context, long state, int route) {
        AudioSessionMgr confMgr = ConfMgr.getInstance().getAudioObj();
        if (confMgr == null) {
            return;
        }

        // Same mode and telephony gate as updateLoudSpeakerStatus.
        int audioMode = org.webrtc.voiceengine.a_2.a();
        boolean inNormalMode = audioMode == 0
                || (audioMode < 0 && ConfUI.getInstance().isCallOffHook());
        boolean supportCall = VoiceEngineCompat.isFeatureTelephonySupported(context);
        boolean hasHeadSet = HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                || HeadsetUtil.getInstance().isWiredHeadsetOn();
        if (!inNormalMode || (!supportCall && !hasHeadSet)) {
            return;
        }

        // A non-zero state is accepted only while the call is off hook.
        if (state != 0 && !ConfUI.getInstance().isCallOffHook()) {
            return;
        }

        // Routes 1 and 2, and route 3 while a Bluetooth headset is on, set the preferred
        // loudspeaker to 0; every other route sets 1, so route 3 without a Bluetooth headset
        // prefers the loudspeaker. ConfUI then switches output to the route.
        if ((route == 3 &&
                HeadsetUtil.getInstance().isBluetoothHeadsetOn()) ||
                route == 2 ||
                route == 1) {
            confMgr.setPreferedLoudSpeakerStatus(0);
        } else {
            confMgr.setPreferedLoudSpeakerStatus(1);
        }

        ConfUI.getInstance().changeAudioOutput(route);
    }

    public static void handleCallOutStatusChanged(final ZMActivity hostActivity, long ret) {
        ZMLog.d(logTag, "handleCallOutStatusChanged ret=" + ret);

        // handle callout dialog
        boolean isShowCallMyPhoneFragment = false;
        // Codes 0 and 4 through 16 open CallOutDialog and set the auto-called flag, so
        // autoCallMyPhone will not dial again; other codes skip this.
        switch ((int) ret) {
            case 0:
                isShowCallMyPhoneFragment = true;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                isShowCallMyPhoneFragment = true;
                break;
            default:
                break;
        }
        if (isShowCallMyPhoneFragment) {
            CallOutDialog.show(hostActivity.getSupportFragmentManager());
            ConfDataHelper.getInstance().setmIsAutoCalledOrCanceledCall(true);
        }

        // Some codes also show an alert with the saved number: 5 offers to change it through
        // launchCallMyPhone, 4, 7 and 9 offer a retry through startCallOut, and 12, 14 and 15 show
        // a fixed message; alerts with a number are skipped when none is saved.
        switch ((int) ret) {
            case 5: {
                String phoneNumber = getSavedCallMePhoneNumber();
                if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                    DialogUtils.showAlertDialog(hostActivity, hostActivity.getString(
                            R.string.zm_title_fail_to_call_41171),
                            phoneNumber,
                            R.string.zm_btn_modify_41171, R.string.zm_btn_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    launchCallMyPhone(hostActivity);
                                }
                            });
                }
                break;

            }
            case 4://fall through
            case 7://fall through
            case 9: {
                String phoneNumber = getSavedCallMePhoneNumber();
                if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                    DialogUtils.showAlertDialog(hostActivity, hostActivity.getString(
                            R.string.zm_title_fail_to_call_41171),
                            phoneNumber,
                            R.string.zm_btn_retry, R.string.zm_btn_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startCallOut(hostActivity, phoneNumber);
                                }
                            });
                }
                break;

            }
            case 12://fall through
            case 14://fall through
            case 15: {
                DialogUtils.showAlertDialog(hostActivity,
                        R.string.zm_msg_number_not_support_41171, R.string.zm_btn_ok);
                break;
            }
            default:
                break;
        }
    }

    public static void showMutedTip(ConfActivity hostActivity, int cmd) {
        // Commands 5 to 8 each show a 3000 ms tip keyed by its TipMessageType name; other values
        // show nothing.
        if (cmd == 5) {
            ConfTipView.show(hostActivity.getSupportFragmentManager(), TipMessageType.TIP_AUDIO_MUTED_BY_HOST.name(), hostActivity.getString(R.string.zm_msg_muted_by_host_150992), 3000L);
        } else if (cmd == 6) {
            ConfTipView.show(hostActivity.getSupportFragmentManager(), TipMessageType.TIP_AUDIO_MUTED_BY_HOST_MUTEALL.name(), hostActivity.getString(R.string.zm_msg_muted_by_host_mute_all_150992), 3000L);
        } else if (cmd == 7) {
            ConfTipView.show(hostActivity.getSupportFragmentManager(), TipMessageType.TIP_AUDIO_UNMUTED_BY_HOST.name(), hostActivity.getString(R.string.zm_msg_unmuted_by_host_150992), 3000L);
        } else if (cmd == 8) {
            ConfTipView.show(hostActivity.getSupportFragmentManager(), TipMessageType.TIP_AUDIO_UNMUTED_BY_HOST_UNMUTEALL.name(), hostActivity.getString(R.string.zm_msg_unmuted_by_host_unmute_all_150992), 3000L);
        }
    }

    private static void startCallOut(ZMActivity hostActivity, String phoneNumber) {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null) {
            // Both flags are set before startCallOut and reset on failure, so a failed start
            // leaves autoCallMyPhone free to try again; without a status object nothing happens
            // and the flags are unchanged.
            ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
            confDataHelper.setmIsAutoCalledOrCanceledCall(true);
            confDataHelper.setmIsNeedHandleCallOutStatusChangedInMeeting(true);
            if (confStatus.startCallOut(phoneNumber)) {
                CallOutDialog.show(hostActivity, phoneNumber);
            } else {
                confDataHelper.setmIsAutoCalledOrCanceledCall(false);
                confDataHelper.setmIsNeedHandleCallOutStatusChangedInMeeting(false);
            }

        }
    }

    public static void setLiveLayoutMode(int nLayoutMode) {
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return;
        }

        // Only the host may change the layout; a current attendee layout mode equal to nLayoutMode
        // skips the call.
        if (self.isHost()) {
            CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();
            if (curConfStatus != null && curConfStatus
                    .getAttendeeVideoLayoutMode() == nLayoutMode) {
                return;
            }
            if (curConfStatus != null) {
                // Mode 0 maps to true and any other mode to false.
                boolean isLiveLayoutMode = nLayoutMode == 0 ? true : false;
                curConfStatus.setLiveLayoutMode(isLiveLayoutMode);
            }
        }
    }

    public static boolean isPollingActive(String pollingId) {
        PollingMgr pollingMgr = ConfMgr.getInstance().getPollObj();
        if (pollingMgr == null) {
            return false;
        }
        PollingDoc pollDoc = pollingMgr.getPollingDocById(pollingId);
        // Only polling state 3 counts as active; an unknown id or a missing poll manager gives
        // false.
        return pollDoc != null
                && pollDoc.getPollingState() == 3;
    }

    /***
     * Whether the user is displayed as host or co-host
     *
     * @param userId userId The user might be host or co-host
     * @return true The user is displayed as host or co-host
     */
    public static boolean isDisplayAsHostOrCoHost(long userId) {
        return ConfUI.getInstance().isDisplayAsHost(userId) ||
                ConfUI.getInstance().isDisplayAsCohost(userId);
    }

    public static boolean hasRaisedHand(String userId) {
        ZoomRaiseHandInWebinar raiseHandInWebinar = ConfMgr.getInstance().getRaiseHandAPIObj();
        boolean handRaised = false;
        // Without the raise-hand API object the hand is reported as not raised.
        if (raiseHandInWebinar != null) {
            handRaised = raiseHandInWebinar.getRaisedHandStatus(userId);
        }
        return handRaised;
    }

    /***
     * Whether the user video is sending
     * use {@link CmmVideoStatus#getIsSending}
     * @param user
     * @return
     */
    public static boolean isVideoSending(CmmUser user) {
        // MMR users, pure call-in users and users in silent mode never count as sending, whatever
        // their video status says.
        if (user != null
                && !user.isMMRUser()
                && !user.isPureCallInUser()
                && !user.inSilentMode()) {
            CmmVideoStatus videoStatus = user.getVideoStatusObj();
            if (videoStatus != null && videoStatus.getIsSending()) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if the user should be highlighted as guest.
     *
     * @param user the user to check
     * @return true if the user is highlighted as guest.
     */
    public static boolean isHighlightGuest(CmmUser user) {
        if (user == null) {
            return false;
        }

        // A view-only user who can talk is judged by their Q&A buddy entry instead of the user
        // object.
        if (user.isViewOnlyUserCanTalk()) {
            ZoomQABuddy buddy = QABuddyHelper.getQABuddyById(user.getNodeId());
            return buddy != null && isHighlightGuestBuddy(buddy);
        }

        CmmConfContext ctx = ConfMgr.getInstance().getConfContext();
        // Otherwise the feature must be enabled, the user a guest, and self not a guest, so a
        // guest viewer sees no one highlighted.
        return ctx != null
                && ctx.isHighlightGuestFeatureEnabled()
                && user.isGuest()
                && !ctx.amIGuest();
    }

    /**
     * join conf with passcode
     *
     * @param hostActivity
     * @param password
     */
    public static void joinConfWithPassword(ConfActivity hostActivity, String password, String screenName) {
        // With a password, the screen name is saved only when non-empty, and both are submitted
        // together.
        if (!ZmStringUtils.isEmptyOrNull(password)) {
            if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                PreferenceUtil.saveStringValue("screen_name", screenName);
            }
            ConfMgr.getInstance().onUserInputPassword(password, screenName, false);
        } else {
            // Without a password, the screen name is saved as given and joining is confirmed; the
            // view switches to CONF_VIEW only when the retained fragment is ready and no call-out
            // runs. hostActivity must be non-null on this path.
            PreferenceUtil.saveStringValue("screen_name", screenName);
            ConfMgr.getInstance().onUserConfirmToJoin(true, screenName);
            if (hostActivity.getRetainedFragment().isReady()
                    && !ConfMgr.getInstance().isCallingOut()) {
                hostActivity.switchViewTo(ZMConfEnumViewMode.CONF_VIEW);
            }
        }
    }

    /**
     * check if the buddy should be highlighted as guest.
     *
     * @param buddy the buddy to check
     * @return true if the buddy is highlighted as guest.
     */
    public static boolean isHighlightGuestBuddy(ZoomQABuddy buddy) {
        if (buddy == null) {
            return false;
        }

        CmmConfContext ctx = ConfMgr.getInstance().getConfContext();
        // Same rule as isHighlightGuest, applied to a Q&A buddy.
        return ctx != null
                && ctx.isHighlightGuestFeatureEnabled()
                && buddy.isGuest()
                && !ctx.amIGuest();
    }

    /**
     * create watermark bitmap
     *
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createWatermarkBitmap(int width, int height, int res) {
        String text = ConfModeHelper.getConfidentialWatermarkText();
        // Empty watermark text means no bitmap, so null is returned.
        if (ZmStringUtils.isEmptyOrNull(text)) {
            return null;
        }

        // Portrait sizes are scaled by height/width, keeping the aspect ratio: 1080x1920 becomes
        // width 1920 and height 1920*1920/1080 = 3413 with integer division; width is still below
        // height afterwards, so the sine branch below handles portrait.
        if (width < height) {
            int newHeight = height * height / width;
            width = height;
            height = newHeight;
        }

        TextPaint paint = new TextPaint();
        ContextWrapper contextWrapper = VideoBoxApplication.getNonNullInstance();
        paint.setTypeface((new TextView(contextWrapper)).getTypeface());
        // Text is drawn at 36sp in the default TextView typeface, filled and anti-aliased, in the
        // colour resource res.
        paint.setTextSize(ZmUIUtils.sp2px(contextWrapper, 36.0f));
        paint.setColor(contextWrapper.getResources().getColor(res));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int textWidth = (int) (paint.measureText(text) / 1.0f);
        // The layout's width is the measured text width; its height becomes textHeight for the
        // size math below.
        StaticLayout layout = new StaticLayout(text, paint,
                textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f,
                0.0f, false);
        int textHeight = layout.getHeight();

        int bitmapWidth;

        // The width is the text run plus its height stretched by the aspect ratio, projected onto
        // the diagonal: 1920x1080 with text 400x50 gives atan(0.5625) about 0.512 rad and
        // (50*1.778 + 400) * 0.872, about 426.
        if (width >= height) {
            double degree = Math.atan((float) height / (float) width);
            bitmapWidth = (int) ((textHeight * ((double) width / (double) height) + textWidth) * Math.cos(degree));
        } else {
            double degree = Math.atan((float) width / (float) height);
            bitmapWidth = (int) ((textHeight * ((double) height / (double) width) + textWidth) * Math.sin(degree));
        }

        // Height keeps the area's aspect: 1080*426/1920 = 239. A zero or negative size makes
        // createBitmap throw, which returns null here.
        int bitmapHeight = height * bitmapWidth / width;
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // The canvas rotates about the centre by minus the bitmap's diagonal angle, about 29.3
        // degrees for 426x239, so the text rises from lower left to upper right; the translate
        // then centres the text block.
        matrix.setRotate(-((float) Math.toDegrees(Math.atan((float) bitmapHeight / (float) bitmapWidth))),
                bitmapWidth / 2, bitmapHeight / 2);
        canvas.setMatrix(matrix);
        canvas.translate((float) ((bitmapWidth - textWidth) / 2), (float) ((bitmapHeight - textHeight) / 2));
        layout.draw(canvas);
        // Unless high text contrast is on, the text is drawn again as a translucent black outline
        // (ARGB 0x1A000000) with a hairline stroke over the fill.
        if (!ZmAccessibilityUtils.isHighTextContrastEnabled(contextWrapper)) {
            paint.setColor(0x1A000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(0.0f);
            layout = new StaticLayout(text, paint,
                    textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f,
                    0.0f, false);
            layout.draw(canvas);
        }

        return bitmap;
    }

    /**
     * check if self is an interpreter while interpretation is active
     *
     * @param itprMgr
     * @return
     */
    public static boolean isInterpreterOn(InterpretationMgr itprMgr) {
        // False without a manager or while interpretation is not active; otherwise the interpreter
        // flag decides.
        if(itprMgr == null) {
            return false;
        }

        if (!isInterpretationActive(itprMgr)) {
            return false;
        }

        return itprMgr.isInterpreter();
    }

    /**
     * return to conf
     *
     * @param context
     */
    public static void returnToConf(Context context) {
        ZMLog.i(logTag,
                "returnToConf, context=%s", context.toString());
        Intent i = new Intent(context,
                getConfActivityClass(context));
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        i.setAction(ZMConfIntentParam.ACTION_RETURN_TO_CONF);
        ActivityLauncher.launch(context, i);
        MeetingEventTracker.trackMeetingStart();
    }

    /**
     * toggle raise hand state
     *
     * @param hostActivity
     * @param view
     */
    public static void toggleRaiseHand(final ZMActivity hostActivity, View view) {
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return;
        }
        // With the hand raised, command 41 is sent for my node id and, on success, spoken feedback
        // announces the lowered hand.
        if (self.getRaiseHandState()) {
            if (ConfMgr.getInstance().handleUserCmd(41, self.getNodeId())) {
                if (view != null
                        && ZmAccessibilityUtils.isSpokenFeedbackEnabled(hostActivity)) {
                    ZmAccessibilityUtils.announceForAccessibilityCompat(view,
                            R.string.zm_description_msg_myself_already_lower_hand_17843);
                }
            }
        } else if (hostActivity != null && !raiseHandIfNeeded(hostActivity,view)) {
            RaiseHandDialog.show(hostActivity, self.getNodeId());
        }
    }

    /**
     * open chat from fragment
     *
     * @param fragment
     * @param sessionId
     */
    public static void openChatFromFragment(ZMFragment fragment, long sessionId) {
        if (fragment == null) {
            return;
        }

        // The fragment's activity is cast to ZMActivity; a detached fragment returns early.
        ZMActivity hostActivity = (ZMActivity) fragment.getActivity();
        if (hostActivity == null) {
            return;
        }

        openChat(hostActivity, sessionId);
    }

    /**
     * open chat from activity
     *
     * @param hostActivity
     * @param sessionId
     */
    public static void openChat(ZMActivity hostActivity, long sessionId) {
        if (PreferenceUtil.readBooleanValue("sdk_no_chat", false)) {
            // the preference to hide the conf chat
            return;
        }

        if (hostActivity == null) {
            return;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A non-zero session id is refused without a context or with private chat off; session 0
        // is still opened.
        if (sessionId != 0L && (confContext == null || confContext.isPrivateChatOFF())) {
            return;
        }

        // Tablet layouts show the chat through the activity's fragment manager; phones open it
        // with request code 0.
        if (LayoutHelper.isTabletLayout(hostActivity)) {
            ChatFragment.show(hostActivity.getSupportFragmentManager(), sessionId);
        } else {
            ChatFragment.show(hostActivity, 0, sessionId);
        }
    }

    /**
     * whether meeting at schedule item is active right now.
     */
    public static boolean isScheduledMeetingActive(ScheduledMeetingItem meetingItem) {
        boolean isActive = false;
        PTApp ptApp = PTApp.getInstance();
        // Active only with an active call and the conf process running.
        if (ptApp.hasActiveCall() && VideoBoxApplication.getInstance().isConfProcessRunning()) {
            isActive = true;
        }

        // fall back to comparing the active call id
        if (isActive) {
            // Then the active meeting number must match, or failing that the active call id must
            // equal the item's id.
            isActive = ptApp.getActiveMeetingNo() == meetingItem.getMeetingNo();
            if (!isActive) {
                String confId = ptApp.getActiveCallId();
                isActive = confId != null && confId.equals(meetingItem.getId());
            }
        }
        return isActive;
    }

    /**
     * get alternate host names from meeting number
     * @param context
     * @param meetingNo
     * @return
     */
    private static String getAlternateHostNameByNumber(Context context, long meetingNo) {
        // Null when the context, the meeting helper or the meeting for that number is missing;
        // otherwise buildAlternateHostNames decides.
        if (context == null) {
            return null;
        }

        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return null;
        }

        MeetingInfoProto meeting = meetingHelper.getMeetingItemByNumber(meetingNo);
        if (meeting == null) {
            return null;
        }

        return buildAlternateHostNames(context, meeting.getAlterHostList());
    }

    /**
     * builds the name (or email) of the first alternate host,
     * followed by the count of the remaining ones if there are more
     * @param context
     * @param altHosts
     * @return
     */
    public static String buildAlternateHostNames(Context context, List<AlterHost> altHosts) {
        if (altHosts == null || altHosts.isEmpty()) {
            return null;
        }

        StringBuilder hostNames = new StringBuilder();
        // Only the first non-null host is used; the loop breaks after it.
        for (AlterHost host : altHosts) {
            if (host == null) {
                continue;
            }
            // First and last name are joined with a space; the email is used when first and last
            // name are both empty.
            String firstName = host.getFirstName();
            if (ZmStringUtils.isEmptyOrNull(firstName)) {
                firstName = host.getLastName();
            } else {
                hostNames.append(firstName);
                if (!ZmStringUtils.isEmptyOrNull(host.getLastName())) {
                    hostNames.append(" ");
                    hostNames.append(host.getLastName());
                }
            }
            if (ZmStringUtils.isEmptyOrNull(firstName)) {
                hostNames.append(host.getEmail());
            }
            break;
        }

        // With more hosts the zm_desc_alterhost_21201 format adds the count of the rest: three
        // hosts whose first reads "First Last" pass "First Last" and 2.
        if (altHosts.size() > 1) {
            return context.getString(R.string.zm_desc_alterhost_21201, hostNames.toString(), altHosts.size() - 1);
        }
        return hostNames.toString();
    }

    public static List<AlterHost> buildAlternateHostList(List<IMAddrBookItem> altHostsInputEmail, Set<String> manualAltHostSet) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Null or empty input gives a new empty list, never null.
        List<AlterHost> alternateHosts = new ArrayList<>();
        if (altHostsInputEmail == null || altHostsInputEmail.isEmpty()) {
            return alternateHosts;
        }
        for (IMAddrBookItem item : altHostsInputEmail) {
            AlterHost.Builder builder = AlterHost.newBuilder();
            String email = ZmStringUtils.safeString(item.getAccountEmail());
            // Manually entered items add their email to manualAltHostSet, which saveAlternateHosts
            // later uses as its filter; the set must be non-null when any item is manual.
            if (item.isManualInput()) {
                manualAltHostSet.add(email);
            }
            String jid = item.getJid();
            builder.setEmail(email);
            builder.setPmi(item.getPmi());
            // The screen name is the first name unless a messenger buddy is found for the JID,
            // which then supplies host id, first and last name.
            builder.setFirstName(ZmStringUtils.safeString(item.getScreenName()));
            // Without a messenger the item is added with only email, PMI and screen name.
            if (messenger == null) {
                alternateHosts.add(builder.build());
                continue;
            }
            if (!ZmStringUtils.isEmptyOrNull(jid)) {
                ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
                if (buddy != null) {
                    builder.setHostID(jid);
                    builder.setFirstName(ZmStringUtils.safeString(buddy.getFirstName()));
                    builder.setLastName(ZmStringUtils.safeString(buddy.getLastName()));
                }
            }
            alternateHosts.add(builder.build());
        }
        return alternateHosts;
    }

    /**
     * leave conf with reason and broadcast it
     *
     * @param hostActivity
     */
    public static void leaveConfWithReason(final ConfActivity hostActivity, int reason,
                                           boolean includeReasonDesc) {
        final boolean isNeedReportProblem = ConfMgr.getInstance().isNeedReportProblem();
        CmmConfContext confContext;
        NormalJmfParam jmfParam = null;
        LeaveReasonErrorDesc leaveReasonErrorDesc = null;
        // Reason 10 leaves the conference first, broadcasts message 16 with a plain param and
        // finishes, without sending a leave reason.
        if (reason == 10) {
            ZMLog.i(logTag, "leaveAndUpdate");
            ConfMgr.getInstance().leaveConference();
            NormalJmfParam normalJmfParam = new NormalJmfParam(
                    isNeedReportProblem, reason, null);
            ZmPtBroadCastReceiver.sendMessage(hostActivity
                    , new JmfMessage<>(16, normalJmfParam));
            hostActivity.finish(true);
            return;
        }

        // Reason 23 sends leave code 29 from getLeaveReasonCode, broadcasts and finishes, without
        // calling leaveConference here; hostActivity must be non-null on both early paths.
        if (reason == 23) {
            ZMLog.i(logTag, "leaveAndLogin");
            ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(getLeaveReasonCode(reason)),
                    true,false);
            NormalJmfParam normalJmfParam = new NormalJmfParam(
                    isNeedReportProblem, reason, null);
            ZmPtBroadCastReceiver.sendMessage(hostActivity
                    , new JmfMessage<>(16, normalJmfParam));
            hostActivity.finish(true);
            return;

        }
        confContext = ConfMgr.getInstance().getConfContext();
        // The error description is fetched only when asked for and a context exists; it travels as
        // JSON.
        if (includeReasonDesc && confContext != null) {
            leaveReasonErrorDesc = confContext.getLeaveReasonErrorDesc();
        }
        if (confContext != null) {
           // Reason 9 builds a full param with the participant limit and, for webinars, a
           // non-empty live stream view URL; reason 1 builds a network error param with the last
           // network error code. Other reasons, and every reason without a context, use the normal
           // param below.
           if (reason == 9) {
                jmfParam = new FullJmfParam(
                        isNeedReportProblem, reason, leaveReasonErrorDesc ==
                        null ? null : leaveReasonErrorDesc.toJson());
                ((FullJmfParam) jmfParam).setParticipantLimits(confContext.getParticipantLimit());
                if (confContext.isWebinar()) {
                    String wlsUrl = confContext.getLiveStreamViewUrl();
                    if (!ZmStringUtils.isEmptyOrNull(wlsUrl)) {
                        ((FullJmfParam) jmfParam).setWlsUrl(wlsUrl);
                    }
                }
            } else if (reason == 1) {
                jmfParam = new NetWorkErrorJmfParam(isNeedReportProblem, reason, leaveReasonErrorDesc == null ? null : leaveReasonErrorDesc.toJson());
                ((NetWorkErrorJmfParam) jmfParam).setLastNetworkErrorCode(ConfMgr.getInstance()
                        .getLastNetworkErrorCode());

            }
        }

        // The third argument is true only for reason 1; reason 9, for example, is reported as code
        // 13.
        ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(
                getLeaveReasonCode(reason)),true,reason == 1);

        jmfParam = jmfParam == null ? new NormalJmfParam(
                isNeedReportProblem, reason, leaveReasonErrorDesc == null ? null
                : leaveReasonErrorDesc.toJson()) : jmfParam;
        // The broadcast goes out before leaveCall finishes the activity and leaves the conference.
        ZmPtBroadCastReceiver.sendMessage(hostActivity, new JmfMessage<>(16, jmfParam));
        leaveCall(hostActivity);
    }

    /**
     * leave current meeting
     */
    public static void leaveMeetingAndNotifyByStatus(final ConfActivity hostActivity) {
        // Same status mapping as leaveMeetingAndNotify: 8 or 9 send "10", anything else "1".
        int status = ConfMgr.getInstance().getConfStatus();
        if (status == 8
                || status == 9) {
            ConfMgr.getInstance().notifyConfLeaveReason("10", true);
        } else {
            ConfMgr.getInstance().notifyConfLeaveReason("1", true);
        }
        leaveCall(hostActivity);
    }

    /**
     * end conf dialog
     * @param hostActivity
     */
    public static void showEndCallDialog(final ConfActivity hostActivity, String title, String message) {
        // The dialog cannot be cancelled; its only button leaves through leaveCall.
        final ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(hostActivity)
                .setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(us.zoom.androidlib.R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveCall(hostActivity);
                    }
                });
        builder.create().show();
    }

    /**
     * get conf type
     * @param curConfContext
     * @return
     */
    public static int getConfType(CmmConfContext curConfContext) {
        // curConfContext must be non-null. Audio-only calls give 0 and non-calls 3; share-only
        // calls 2 and non-calls 4; other calls 1 and non-calls 3. Audio-only wins when both flags
        // are set.
        boolean isAudioOnlyMeeting = curConfContext.isAudioOnlyMeeting();
        boolean isShareOnlyMeeting = curConfContext.isShareOnlyMeeting();
        boolean isCall = curConfContext.isCall();
        ZMLog.d(logTag, "getZoomConfType, isAudioOnlyMeeting=%b, isShareOnlyMeeting=%b, isCall=%b", isAudioOnlyMeeting, isShareOnlyMeeting, isCall);
        if (isAudioOnlyMeeting) {
            if (isCall) {
                return 0;
            }
            return 3;
        } else if (isShareOnlyMeeting) {
            if (isCall) {
                return 2;
            }
            return 4;
        }
        if (isCall) {
            return 1;
        }
        return 3;
    }

    /**
     * check if param id same user
     */
    public static boolean isSameUser(long id1, long id2) {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        // Unlike isMyselfOrRetainedUser, a missing status object gives false.
        if (confStatusObj == null) return false;
        return confStatusObj.isSameUser(id1, id2);
    }

    public static boolean raiseHandIfNeeded(final ZMActivity hostActivity, View view) {
        CmmUser self = ConfMgr.getInstance().getMyself();
        if (self == null) {
            return false;
        }

        // On non-phone devices, audio type 2 without own telephony plus at least one call-in-only
        // user (view-only phone users added for webinars with zero) returns false without raising;
        // the check mirrors isCallInOnlyAudio.
        if (!ZmUIUtils.isPhone(hostActivity)) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself != null) {
                CmmAudioStatus audioStatus = myself.getAudioStatusObj();
                if (audioStatus != null) {
                    CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
                    if (confContext != null) {
                        MeetingInfoProto meetingItem = confContext.getMeetingItem();
                        if (meetingItem != null) {
                            boolean audioOnlyPSTN = audioStatus.getAudiotype() == 2L
                                    && !meetingItem.getIsSelfTelephonyOn();

                            if (audioOnlyPSTN) {
                                int callInOnlyUserCount = ConfMgr.getInstance().getPureCallinUserCount();
                                if (callInOnlyUserCount == 0 && isWebinar()) {
                                    callInOnlyUserCount += ConfMgr.getInstance().getViewOnlyTelephonyUserCount();
                                }
                                if (callInOnlyUserCount > 0) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Command 40 is sent for my node id; the announcement runs only on success, but true is
        // returned either way.
        if (ConfMgr.getInstance().handleUserCmd(40, self.getNodeId())) {
            if (view != null
                    && ZmAccessibilityUtils.isSpokenFeedbackEnabled(hostActivity)) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(view,
                        R.string.zm_description_msg_myself_already_raise_hand_17843);
            }
        }
        return true;
    }

    /**
     * check if interpretation is actived
     * @param itprMgr
     * @return
     */
    public static boolean isInterpretationActive(InterpretationMgr itprMgr) {
        // Enabled and started must both hold, and a null manager gives false.
        return itprMgr != null
                && itprMgr.isInterpretationEnabled()
                && itprMgr.isInterpretationStarted();
    }

    public static void muteAudioSession(AudioSessionMgr audioSessionMgr) {
        // Same restore pattern as muteAudio but stops audio directly; nothing happens without a
        // context, and audioSessionMgr must be non-null when a context exists.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            long oldOption = confContext.getConfOption();
            // mute self
            audioSessionMgr.setMutebySelfFlag(true);
            if (!audioSessionMgr.stopAudio()) {
                audioSessionMgr
                        .setMutebySelfFlag(confContext.getOldMuteMyselfFlag(oldOption));
            }
        }
    }

    /**
     * need to check and show network error dialog
     * @param fragment
     * @return false if need show network error dialog
     */
    public static boolean checkNetworkConnected(Fragment fragment) {
            // Only the data-network check decides; the error dialog needs a fragment manager, but
            // false is returned even when none is attached.
            if (!ZmNetworkUtils.hasDataNetwork(VideoBoxApplication.getInstance())) {
                FragmentManager fm = fragment.getFragmentManager();
                if (fm != null) {
                    NetworkErrorFragment.newInstance(R.string.zm_alert_network_disconnected)
                            .show(fm, NetworkErrorFragment.class.getName());
                }
                return false;
            }
        return true;
    }

    public static void classifyParticipant(PListItem item, CmmUser user, ConfUI ui,
                                           HashMap<String, List<PListItem>> categories, CmmConfStatus
                                                   curConfStatus) {
        // Categories are tried in this order and the first match wins: displayed host, pure
        // computer audio sharer, interpreter, displayed co-host, raised hand, myself, then unmuted
        // audio versus everyone else.
        if (ui.isDisplayAsHost(item.nodeId)) {
            // Each category list is created on first use and stored under its StatusPListItem
            // name.
            List<PListItem> hosts = categories.get(StatusPListItem.Host.name());
            if (hosts == null) {
                hosts = new ArrayList<>();
                categories.put(StatusPListItem.Host.name(), hosts);
            }
            hosts.add(item);
        } else if (user.isSharingPureComputerAudio()) {
            List<PListItem> computerAudios = categories.get(StatusPListItem.ComputerAudio.name());
            if (computerAudios == null) {
                computerAudios = new ArrayList<>();
                categories.put(StatusPListItem.ComputerAudio.name(), computerAudios);
            }
            computerAudios.add(item);
        } else if (user.isInterpreter()) {
            List<PListItem> interpreters = categories.get(StatusPListItem.Interpreter.name());
            if (interpreters == null) {
                interpreters = new ArrayList<>();
                categories.put(StatusPListItem.Interpreter.name(), interpreters);
            }
            interpreters.add(item);
        } else if (ui.isDisplayAsCohost(item.nodeId)) {
            List<PListItem> cohosts = categories.get(StatusPListItem.Cohost.name());
            if (cohosts == null) {
                cohosts = new ArrayList<>();
                categories.put(StatusPListItem.Cohost.name(), cohosts);
            }
            cohosts.add(item);
        } else if (user.getRaiseHandState()) {
            List<PListItem> raisedHands = categories.get(StatusPListItem.RaisedHands.name());
            if (raisedHands == null) {
                raisedHands = new ArrayList<>();
                categories.put(StatusPListItem.RaisedHands.name(), raisedHands);
            }
            raisedHands.add(item);
        } else if (curConfStatus != null && curConfStatus.isMyself(item.nodeId)) {
            List<PListItem> myself = categories.get(StatusPListItem.MySelf.name());
            if (myself == null) {
                myself = new ArrayList<>();
                categories.put(StatusPListItem.MySelf.name(), myself);
            }
            myself.add(item);
        } else {
            CmmAudioStatus audioStatus = user.getAudioStatusObj();
            // Others collects users with no audio status, audio type 2, or muted audio; unmuted
            // users with audio go to UnmuteAudio.
            if ((audioStatus == null || audioStatus.getAudiotype() == 2L) || audioStatus.getIsMuted()) {
                List<PListItem> others = categories.get(StatusPListItem.Others.name());
                if (others == null) {
                    others = new ArrayList<>();
                    categories.put(StatusPListItem.Others.name(), others);
                }
                others.add(item);
            } else {
                List<PListItem> unmuteAudios = categories.get(StatusPListItem.UnmuteAudio.name());
                if (unmuteAudios == null) {
                    unmuteAudios = new ArrayList<>();
                    categories.put(StatusPListItem.UnmuteAudio.name(), unmuteAudios);
                }
                unmuteAudios.add(item);
            }
        }
    }

    public static int getParticipantStatus(PListItem elem) {
        // Falls back to looking the user up by node id when the item carries none.
        CmmUser user = elem.user;
        if (user == null) {
            user = ConfMgr.getInstance().getUserById(elem.nodeId);
        }
        return getParticipantStatusIndex(elem, user);
    }

    public static int getParticipantStatusIndex(PListItem elem, CmmUser user) {
        ConfUI ui = ConfUI.getInstance();
        CmmConfStatus curConfStatus = ConfMgr.getInstance().getConfStatusObj();

        // Order here: myself, host, then with a user only computer audio, raised hand, co-host,
        // interpreter, unmuted audio; everything else, including a null user, is Others. The
        // result is the StatusPListItem ordinal.
        if (curConfStatus != null && curConfStatus.isMyself(elem.nodeId)) {
            return StatusPListItem.MySelf.ordinal();
        } else if (ui.isDisplayAsHost(elem.nodeId)) {
            return StatusPListItem.Host.ordinal();
        } else if (user != null) {
            if (user.isSharingPureComputerAudio()) {
                return StatusPListItem.ComputerAudio.ordinal();
            } else if (user.getRaiseHandState()) {
                return StatusPListItem.RaisedHands.ordinal();
            } else if (ui.isDisplayAsCohost(elem.nodeId)) {
                return StatusPListItem.Cohost.ordinal();
            } else if (user.isInterpreter()) {
                return StatusPListItem.Interpreter.ordinal();
            } else {
                CmmAudioStatus audioStatus = user.getAudioStatusObj();
                if ((audioStatus != null && audioStatus.getAudiotype() != 2L) && !audioStatus.getIsMuted()) {
                    return StatusPListItem.UnmuteAudio.ordinal();
                }
            }
        }
        return StatusPListItem.Others.ordinal();
    }

    public static void distributeParticipants(HashMap<String, List<PListItem>> participants,
                                              List<PListItem> attendees, List<PListItem> tmpAttendees) {
        // Categories are walked in StatusPListItem declaration order, filling attendees up to
        // CommonConfig.MAX_PLIST_ITEMS and spilling the rest into tmpAttendees.
        StatusPListItem[] itemArray = StatusPListItem.values();
        boolean overloadFlag = false;

        for (StatusPListItem item : itemArray) {
            List<PListItem> items = participants.get(item.name());
            if (items != null && !items.isEmpty()) {
                if (overloadFlag) {
                    tmpAttendees.addAll(items);
                } else {
                    // For a cap of 10 with 8 attendees and a category of 5: 13 > 10 sets the flag,
                    // leftCount 2 puts two items in attendees and three in tmpAttendees, and each
                    // later category goes wholly to tmpAttendees. Reaching the cap exactly does
                    // not set the flag; the next non-empty category then spills with leftCount 0.
                    overloadFlag = (attendees.size() + items.size()) > CommonConfig.MAX_PLIST_ITEMS;
                    if (overloadFlag) {
                        int leftCount = CommonConfig.MAX_PLIST_ITEMS - attendees.size();
                        if (leftCount > 0) {
                            attendees.addAll(items.subList(0, leftCount));
                        }
                        if (leftCount < items.size()) {
                            tmpAttendees.addAll(items.subList(leftCount, items.size()));
                        }
                    } else {
                        attendees.addAll(items);
                    }
                }
            }
        }
    }

    /**
     * Share is disabled when there is no conf context, when screen share is
     * disabled for the conf, or when the share button is disabled
     */
    public static boolean isShareEnabled(ConfParams confParams) {
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return false;
        }

        // global share disable policy
        if (curConfContext.isScreenShareDisabled()) {
            return false;
        }

        // With share allowed by the context, the share button setting decides; confParams must be
        // non-null.
        return !confParams.isShareButtonDisabled();
    }

    public static boolean isVideoRenderingActive(VideoTileHost host) {
        if (host == null) {
            return false;
        }

        VideoTile tile = host.getVideoTile();
        // True only for a GuestVideoTile that reports itself highlighted; other tile types and a
        // null host give false.
        if (!(tile instanceof GuestVideoTile)) {
            return false;
        }

        return ((GuestVideoTile) tile).isHighlighted();
    }

    /**
     * return to conf with share action
     *
     * @param context
     */
    public static void returnToConfShare(Context context, String urlAction) {
        // Like returnToConf but with the share action and the urlAction string as an extra.
        ZMLog.i(logTag, "returnToConf, context=%s", context.toString());
        Intent i = new Intent(context,
                getConfActivityClass(context));
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        i.setAction(ZMConfIntentParam.ACTION_RETURN_TO_CONF_SHARE);
        i.putExtra("urlAction", urlAction);
        ActivityLauncher.launch(context, i);
        MeetingEventTracker.trackMeetingStart();
    }

    public static void showCopyInviteLinkTip(final ZMActivity hostActivity,
                                             final boolean isSupportCancel, boolean isNeedImmediately) {
        // Needs an activity and auto-copy enabled for it; otherwise nothing is shown.
        if (hostActivity == null) {
            return;
        }

        if (!InviteLinkHelper.isAutoCopyEnabled(hostActivity)) {
            return;
        }

        final String ltString = hostActivity
                .getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);

        // Immediate mode shows a long toast and skips the deferred tip.
        if (isNeedImmediately) {
            Toast.makeText(hostActivity, ltString, Toast.LENGTH_LONG).show();
            return;
        }

        // Otherwise a task keyed "copyInviteLinkAndShowTip" is queued on the activity's event task
        // manager; when it runs it shows a 4000 ms tip and announces it to spoken feedback.
        hostActivity.getNonNullEventTaskManagerOrThrowException().pushLater("copyInviteLinkAndShowTip",
                new EventAction("copyInviteLinkAndShowTip") {
                    @Override
                    public void run(IUIElement listener) {
                        ZMLog.i(logTag, "copyInviteLinkAndShowTip");
                        if (hostActivity != null) {
                            BroadcastTipView.show(hostActivity.getSupportFragmentManager(),
                                    ltString, 4000L, isSupportCancel);
                            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(hostActivity)) {
                                ZmAccessibilityUtils.announceForAccessibilityCompat(
                                        hostActivity.getWindow().getDecorView(),
                                        R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
                            }
                        }
                    }
                });
    }

    public static void showBroadcastingTip(final ZMActivity hostActivity,
                                           final boolean isSupportCancel) {
        if (hostActivity == null) {
            return;
        }
        final String ltString = hostActivity
                .getString(R.string.zm_msg_tip_webinar_practice_is_live_166972);
        // Same deferred pattern under the key "showBroadcastingTip", with a 5000 ms tip carrying
        // the webinar practice live message.
        hostActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("showBroadcastingTip", new EventAction("copyInviteLinkAndShowTip") {
                    @Override
                    public void run(IUIElement iUIElement) {
                        ZMLog.i(logTag, "showBroadcastingTip");
                        if (hostActivity != null) {
                            BroadcastTipView.show(hostActivity.getSupportFragmentManager(), ltString, 5000L, isSupportCancel);
                            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(hostActivity)) {
                                ZmAccessibilityUtils.announceForAccessibilityCompat(
                                        hostActivity.getWindow().getDecorView(),
                                        R.string.zm_msg_tip_webinar_practice_is_live_166972);
                            }
                        }
                    }
                });
    }

    public static void updateMeetingInfoView(final ZMActivity hostActivity, View infoView, boolean isLightUI) {
        // Uses an empty meeting name, no ConfParams and no drop-down or click action.
        updateMeetingInfoWithParams(hostActivity, infoView, "", null, false, isLightUI);
    }

    /**
     * update meeting info view
     * title, encryption icon, gov icon, drop down icon & description
     * @param hostActivity
     * @param infoView
     * @param meetingName title shown outside of a breakout room
     * @param confParams
     * @param showMeetingInfo true to show the drop down and open the meeting info on click
     * @param isLightUI true to use the icons without the "on dark" variant
     */
    public static void updateMeetingInfoWithParams(final ZMActivity hostActivity,
                                                   View infoView, String meetingName,
                                                   ConfParams confParams, boolean showMeetingInfo,
                                                   boolean isLightUI) {
        // Needs an activity, an info view and a conf context; the view must contain all four child
        // views looked up below.
        if (hostActivity == null || infoView == null) {
            return;
        }
        CmmConfContext curConfContext = ConfMgr.getInstance().getConfContext();
        if (curConfContext == null) {
            return;
        }

        TextView numberTextView = (TextView) infoView.findViewById(R.id.txtMeetingNumber);
        ImageView imgEncryption = (ImageView) infoView.findViewById(R.id.encryption);
        ImageView imgGov = (ImageView) infoView.findViewById(R.id.govMark);
        ImageView imgDropDown = (ImageView) infoView.findViewById(R.id.dropDown);

        // When params disable the meeting id text, all four views are hidden and nothing else is
        // set.
        if (confParams != null && confParams.isMeetingIdTextDisabled()) {
            numberTextView.setVisibility(View.GONE);
            imgEncryption.setVisibility(View.GONE);
            imgGov.setVisibility(View.GONE);
            imgDropDown.setVisibility(View.GONE);
            return;
        }

        numberTextView.setVisibility(View.VISIBLE);
        // E2E meetings show a fixed title at 14sp; otherwise the title is the given name, the
        // default meeting title, or the breakout room name, at 16sp.
        if (curConfContext.isE2EEncMeeting()) {
            numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            numberTextView.setText(R.string.zm_e2e_meeting_title_171869);
        } else {
            if (!BOUtil.isInBOMeeting()) {
                if (!ZmStringUtils.isEmptyOrNull(meetingName)) {
                    numberTextView.setText(meetingName);
                } else {
                    numberTextView.setText(R.string.zm_meeting_title);
                }
                numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                numberTextView.setText(BOUtil.getMyBOMeetingName(2));
            }
        }

        StringBuilder description = new StringBuilder();
        // The content description starts with the title the view now shows, then optional meeting
        // info labels, then the encryption and gov labels appended below.
        description.append(numberTextView.getText()).append(", ");

        if(showMeetingInfo){
            description.append(hostActivity.getString(R.string.zm_lbl_meeting_info)).append(", ")
                    .append(hostActivity.getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657)).append(", ");
        }

        int drop_down_drawable = R.drawable.ic_drop_down_on_dark;
        int encryption_ecb_drawable = R.drawable.ic_encryption_ecb_on_dark;
        int encryption_gcm_drawable = R.drawable.ic_encryption_gcm_on_dark;
        int encryption_e2e_drawable = R.drawable.ic_encryption_e2e_on_dark;
        int fedramp_drawable = R.drawable.ic_fedramp_icon;
        // Light UI switches to the plain icon set; before Android N the ECB and GCM icons are
        // replaced by icon_ecb and icon_gcm in either theme.
        if (isLightUI) {
            drop_down_drawable = R.drawable.ic_drop_down;
            encryption_ecb_drawable = R.drawable.ic_encryption_ecb;
            encryption_gcm_drawable = R.drawable.ic_encryption_gcm;
            encryption_e2e_drawable = R.drawable.ic_encryption_e2e;
            fedramp_drawable = R.drawable.ic_fedramp_im_icon;
        }

        if (!ZmOsUtils.isAtLeastN()) {
            encryption_ecb_drawable = R.drawable.icon_ecb;
            encryption_gcm_drawable = R.drawable.icon_gcm;
        }

        // Without showMeetingInfo a transparent drawable is used, so the drop-down view stays
        // visible but blank.
        Drawable down = hostActivity.getDrawable(showMeetingInfo ? drop_down_drawable : R.drawable.zm_transparent);

        if (down != null) {
            down.setBounds(0, 0,down.getMinimumWidth(), down.getMinimumHeight());
        }

        Drawable encryption;
        // E2E meetings use their own icon and label; otherwise algorithm 1 picks ECB and 2 picks
        // GCM, and any other value gets a transparent icon with no label.
        if (ConfMgr.getInstance().getConfContext() != null
                ? ConfMgr.getInstance().getConfContext().isE2EEncMeeting() : false) {
            encryption = hostActivity.getDrawable(encryption_e2e_drawable);
            description.append(hostActivity.getString(R.string.zm_e2e_meeting_encryption_msg_171869));
        } else {
            int encryptionAlg = curConfContext.getConfEncryptionAlg();
            if (encryptionAlg == 1) {
                encryption = hostActivity.getDrawable(encryption_ecb_drawable);
                description.append(hostActivity.getString(R.string.zm_lbl_encryption_ecb_155209));
            } else if (encryptionAlg == 2) {
                encryption = hostActivity.getDrawable(encryption_gcm_drawable);
                description.append(hostActivity.getString(R.string.zm_lbl_encryption_gcm_155209));
            } else {
                encryption = hostActivity.getDrawable(R.drawable.zm_transparent);
            }
        }
        if (encryption != null) {
            encryption.setBounds(0, 0,encryption.getMinimumWidth(), encryption.getMinimumHeight());
        }
        imgEncryption.setVisibility(View.VISIBLE);
        imgEncryption.setBackground(encryption);
        // A gov environment shows the gov icon and adds its label; otherwise the icon is hidden.
        if (curConfContext.isGovEnvironment()) {
            imgGov.setVisibility(View.VISIBLE);
            imgGov.setBackgroundResource(fedramp_drawable);
            description.append(hostActivity.getString(R.string.zm_text_usertype_gov_151328));
        } else {
            imgGov.setVisibility(View.GONE);
        }
        imgDropDown.setVisibility(View.VISIBLE);
        imgDropDown.setBackground(down);
        // Tapping opens RoomMessageSummary only when showMeetingInfo is set.
        if (showMeetingInfo) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomMessageSummary.show(hostActivity.getSupportFragmentManager());
                }
            });
        }
        infoView.setContentDescription(description.toString());
    }


    /**
     * announce the selected country code
     *
     * @param view
     * @param country
     */
    public static void announceCountryCode(final View view, String country) {
        // Announces only with a non-null view, country and context while spoken feedback is on.
        if (view == null || country == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (!ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            return;
        }
        ZmAccessibilityUtils.announceForAccessibilityCompat(view,
                context.getString(R.string.zm_accessibility_region_country_code_selected_46328, country));
    }

    public static void openChatFromBundle(Activity hostActivity, Bundle bundle,
                                          FragmentManager fm) {
        if (hostActivity == null) {
            return;
        }
        // The webinar flag is read only while connected; otherwise it stays false.
        boolean isWebinar = false;
        if (ConfMgr.getInstance().isConfConnected()) {
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null && confContext.isWebinar()) {
                isWebinar = true;
            }
        }
        long sessionId = 0;
        if (bundle != null) {
            long sender = bundle.getLong("sender");
            long receiver = bundle.getLong("receiver");
            // The session is the sender when in a webinar or when the receiver is non-zero, else
            // 0: sender 7 and receiver 0 outside a webinar give 0, receiver 9 gives 7. Missing
            // keys read as 0.
            sessionId = (isWebinar || receiver != 0) ? sender : 0;
        }
        // Tablet layouts show the chat in the given fragment manager; phones open it with request
        // code 1002.
        if (LayoutHelper.isTabletLayout(hostActivity)) {
            ChatFragment.show(fm, sessionId);
        } else {
            ChatFragment.show((ZMActivity) hostActivity, 1002, sessionId);
        }
    }

    /**
     * place the view above the conf toolbar when the toolbar is shown
     */
    public static void alignAboveToolbar(ConfActivity hostActivity, View view) {
        // The toolbar view must exist and the view's layout params must be MarginLayoutParams; the
        // bottom margin becomes the toolbar height plus zm_margin_large, and a toolbar not yet
        // laid out has height 0.
        LinearLayout toolbar = (ConfToolbar) hostActivity.findViewById(R.id.confToolbar);
        if (toolbar.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = toolbar.getHeight()
                    + hostActivity.getResources().getDimensionPixelSize(R.dimen.zm_margin_large);
            view.setLayoutParams(layoutParams);
        }
    }

    public static PTAppProtos.InvitationItem getInvitationItemFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // Reads the "invitation" byte extra; any exception while parsing is logged and yields
            // null.
            return PTAppProtos.InvitationItem.parseFrom(intent.getByteArrayExtra("invitation"));
        } catch (Exception e) {
            ZMLog.w(logTag, "getInvitationItemFromIntent: Exception " + e);
            return null;
        }
    }

    public static int getLeaveReasonCode(int reason) {
        int leaveReason;
        // Maps a leave reason to the code passed to notifyConfLeaveReason; unlisted reasons such
        // as 2, 4 or 10 give 34, and 9 gives 13.
        switch (reason) {
            case 1:
                leaveReason = 14;
                break;
            case 3:
                leaveReason = 15;
                break;
            case 5:
                leaveReason = 22;
                break;
            case 6:
                leaveReason = 17;
                break;
            case 8:
                leaveReason = 18;
                break;
            case 9:
                leaveReason = 13;
                break;
            case 11:
                leaveReason = 16;
                break;
            case 12:
                leaveReason = 23;
                break;
            case 13:
                leaveReason = 20;
                break;
            case 14:
                leaveReason = 21;
                break;
            case 15:
                leaveReason = 7;
                break;
            case 16:
                leaveReason = 31;
                break;
            case 19:
                leaveReason = 24;
                break;
            case 20:
                leaveReason = 25;
                break;
            case 21:
                leaveReason = 26;
                break;
            case 22:
                leaveReason = 27;
                break;
            case 23:
                leaveReason = 29;
                break;
            default:
                leaveReason = 34;
                break;
        }

        return leaveReason;
    }

    /**
     * snap an orientation in degrees to 0, 90, 180 or 270
     *
     * @return the snapped orientation, or -1 if it is not close to any of them
     */
    public static int getRoundedOrientation(int orientation) {
        // Each target accepts a window of 10 degrees on either side, bounds excluded: 355 and 5
        // give 0, 95 gives 90, while 10, 100 or 300 give -1. Anything below 10, negatives
        // included, snaps to 0.
        if (orientation > 350 || orientation < 10) {
            return 0;
        }
        if (orientation > 80 && orientation < 100) {
            return 90;
        }
        if (orientation > 170 && orientation < 190) {
            return 180;
        }
        if (orientation > 260 && orientation < 280) {
            return 270;
        }
        return -1;
    }
}
